/*
 * Checks the update check that MainActivity runs at start against App/version.json on the server
 * replacement. A newer versionCode brings a dialog; tapping update downloads the apk into external
 * files as update.apk and hands it to the installer as a content URI of the app's provider. An
 * optional update gives a cancelable dialog, a forced one gives a dialog without cancel, and a
 * plain http apk URL ends in a failure toast.
 */
package com.jallarex.livetv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends AppTest {
    /**
     * Any bytes will do, since the saved update.apk is compared with them byte for byte.
     */
    private static final byte[] APK = "PK a newer build".getBytes();

    /**
     * Serves a version file naming the version code, the update's URL and its type; MainActivity
     * started and waited on until it shows a new dialog, or ten seconds.
     */
    private MainActivity startWithVersion(int versionCode, String apkUrl, String updateType) throws Exception {
        Files.createDirectories(folder.getRoot().toPath().resolve("App"));
        Files.write(folder.getRoot().toPath().resolve("App/app.apk"), APK);
        // The JSON is built by concatenation with unescaped values, so the arguments must not hold
        // quotes.
        Files.writeString(folder.getRoot().toPath().resolve("App/version.json"),
                "{\"versionCode\": " + versionCode + ", \"apkUrl\": \"" + apkUrl + "\", \"updateType\": \"" + updateType + "\"}");
        // The latest alert is kept across launches within one test, so a new alert is told apart
        // from the old one by identity.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        // Where no dialog comes, as for a version that isn't newer, this waits the full ten
        // seconds.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return activity;
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // 2 is newer than the installed version code and 1 is not, as updateBranches shows.
        MainActivity activity = startWithVersion(2, "https://appserver.example/App/app.apk", "optional");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.download_area).getVisibility());
        // The started installer intent marks the end of the download.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_percent)).getText().toString());
        assertFalse(dialog.isShowing());
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The app's provider offers the file as a content URI, and the flag grants the installer
        // read permission on it.
        assertEquals("com.jallarex.livetv.provider", installer.getData().getAuthority());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(installer.getData().getPath().endsWith("/update.apk"));
        assertArrayEquals(APK, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "update.apk").toPath()));
    }

    @Test
    public void updateBranches() throws Exception {
        startWithVersion(1, "https://appserver.example/App/app.apk", "optional");
        assertNull("not newer than the installed version", ShadowAlertDialog.getLatestAlertDialog());

        startWithVersion(3, "https://appserver.example/App/app.apk", "force");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());

        startWithVersion(3, "http://appserver.example/App/app.apk", "optional");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_update).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download failed!", ShadowToast.getTextOfLatestToast());
    }
}
