/*
 * Checks MainActivity's first screen: the two tab titles, the drawer header's version text, and
 * the Download tab's field and button.
 */
package com.jallarex.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The class runs on its own runner rather than extending AppTest, so no server or sample folder is
 * set up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityShowsTheTwoTabs() {
        // setupActivity takes the activity to resumed, and by then the Download tab's field and
        // button can be found through the activity.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Download", tabs.getTabAt(0).getText());
        assertEquals("Info", tabs.getTabAt(1).getText());
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertEquals("Version 1.0", ((TextView) drawer.getHeaderView(0).findViewById(R.id.app_version)).getText().toString());
        assertNotNull(activity.findViewById(R.id.urlInput));
        assertEquals("Download", ((Button) activity.findViewById(R.id.downloadButton)).getText().toString());
    }
}
