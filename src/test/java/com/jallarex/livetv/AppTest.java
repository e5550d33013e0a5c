package com.jallarex.livetv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * What the tests share: the server replacement serving a folder that holds one video, MainActivity
 * started as the device would, waits for the app's network replies, and the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The server takes the digits after /video/ as the id and the name after @ as unique_id, so
     * this link is served from the 42.* files below; the query is not part of either.
     */
    static final String LINK = "https://www.tiktok.com/@alice/video/42?lang=en";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpsServer server;

    @Before
    public void startServer() throws Exception {
        Path root = folder.getRoot().toPath();
        // 3 MiB of zeros, so the server reports 3.00 MB; the audio's 2048 bytes give 2.0 KB.
        Files.write(root.resolve("42.mp4"), new byte[3 * 1024 * 1024]);
        Files.write(root.resolve("42.mp3"), new byte[2048]);
        // A real picture, unlike the zero-filled media, so the cover and avatar can be decoded and
        // shown.
        Files.copy(new File("stubs/sample/avatar.png").toPath(), root.resolve("42.png"));
        Files.writeString(root.resolve("42.properties"), "title=Cats at play\nnickname=Alice A.\navatar=42.png\n");
        server = ApiServer.start(folder.getRoot());
    }

    @After
    public void stopServer() {
        // A delay of 0 frees port 443 at once, so the next test's server can bind it.
        server.stop(0);
    }

    /**
     * Starts MainActivity, the device starting the app's content providers first, and lets its
     * interstitial load.
     */
    static MainActivity launch(Intent intent) {
        return start(intent).get();
    }

    /** As launch, but hands over the controller, so a test can take the app through its end. */
    static ActivityController<MainActivity> start(Intent intent) {
        // Set up before the activity is built, as a device starts content providers before any
        // activity.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // One second covers the interstitial's load, which takes 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return app;
    }

    /** Looks the test's video up on the Download tab; its details dialog. */
    static Dialog lookUpVideo(MainActivity activity) throws InterruptedException {
        ((TextView) activity.findViewById(R.id.urlInput)).setText(LINK);
        activity.findViewById(R.id.downloadButton).performClick();
        // Waits for the dialog holding the title, not any other dialog shown meanwhile.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.titleTextView) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Shows MainActivity's tab at the position; its fragment's view. */
    static View showTab(MainActivity activity, int position) throws InterruptedException {
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(position, false);
        // FragmentStateAdapter tags each fragment "f" plus its item id, which is the position
        // here.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + position) != null);
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position).requireView();
    }

    /** Runs the main looper, its clock moving, until done holds or ten seconds pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make ten seconds. The sleep gives the app's network threads real
        // time, which the looper's clock does not.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The texts shown in the view's tree, one a line; an empty field shows its hint in brackets. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Hidden or gone views and everything under them are left out.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
                if (shown != null && shown.length() > 0) {
                    // Brackets mark a hint only in an EditText; any other TextView's hint is given
                    // as is.
                    out.append(view instanceof EditText && text.length() == 0 ? "[" + shown + "]" : shown).append('\n');
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
