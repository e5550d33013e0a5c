/*
 * Checks the app's jobs after a look-up, each test starting with the server replacement and folder
 * that AppTest prepares. The tests cover history kept across two launches and deleted from a row's
 * menu, and the player dialog for video and music releasing its player on dismissal. They also
 * cover DownloadManager requests ending completed, failed or removed, the paste icon on both tabs
 * accepting only TikTok links, shared text reaching the download field, and the drawer's share and
 * about items. The tests drive the screen with clicks and touch events and wait through
 * AppTest.idleUntil.
 */
package com.jallarex.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class JobsTest extends AppTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device: the title is cut short
    public void historyIsKeptAcrossStartsAndRowsAreDeleted() throws Exception {
        // 12 copies of the 13-character phrase, less the last space, give a 155-character title
        // that is long enough to be cut short in the row; it has no regex metacharacters, so the
        // assertion below can embed it in a pattern as it is.
        String title = "Cats at play ".repeat(12).trim();
        // Overwrites the properties that AppTest.startServer wrote before any look-up, so the
        // server reports the long title.
        Files.writeString(folder.getRoot().toPath().resolve("42.properties"), "title=" + title + "\nnickname=A\navatar=42.png\n");
        // The first launch only looks the video up, which records it in history; the dialog is
        // dismissed and this activity is not used again.
        lookUpVideo(launch(new Intent(Intent.ACTION_MAIN))).dismiss();

        // A second, fresh activity must show the row, which it can only have read back from
        // storage.
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        ListView history = activity.findViewById(R.id.downloadsListView);
        idleUntil(() -> history.getChildCount() == 1);
        View row = history.getChildAt(0);
        // texts takes each view's full text, not what is drawn, so the whole title appears even
        // when cut short; the date is matched as dd-dd-dddd followed by anything.
        assertTrue(texts(row).matches(title + "\nShow more\nDownloaded on: \\d\\d-\\d\\d-\\d{4} .*\n"));
        TextView showMore = row.findViewById(R.id.showMore);
        showMore.performClick();
        // Show more has expanded the title once the title spans more than one line.
        idleUntil(() -> ((TextView) row.findViewById(R.id.videoTitle)).getLineCount() > 1);
        assertEquals("Show less", showMore.getText().toString());

        row.findViewById(R.id.optionsMenu).performClick();
        // Runs the popup's Delete item as if chosen, without drawing the menu.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_delete, 0);
        idleUntil(() -> history.getChildCount() == 0);
        assertEquals("Download deleted", ShadowToast.getTextOfLatestToast());
        // After its only entry is removed, the stored list reads []; the empty default would show
        // instead if the key were gone.
        assertEquals("[]", activity.getSharedPreferences("downloads", Context.MODE_PRIVATE).getString("downloads", ""));
    }

    @Test
    public void playAndMusicPlayInADialogAndReleaseThePlayer() throws Exception {
        Dialog details = lookUpVideo(launch(new Intent(Intent.ACTION_MAIN)));
        for (int button : new int[] {R.id.playButton, R.id.musicButton}) {
            details.findViewById(button).performClick();
            Dialog playerDialog = ShadowDialog.getLatestDialog();
            // The player dialog's custom frame holds the PlayerView as its first child.
            ExoPlayer player = (ExoPlayer) ((PlayerView) ((ViewGroup) playerDialog.findViewById(android.R.id.custom)).getChildAt(0)).getPlayer();
            assertEquals(button == R.id.playButton ? "https://api-host.example/42.mp4" : "https://api-host.example/42.mp3",
                    player.getCurrentMediaItem().localConfiguration.uri.toString());
            // The playback thread is taken while the player is live, so the test can check after
            // the dialog closes that the thread has ended.
            Thread playback = player.getPlaybackLooper().getThread();
            playerDialog.dismiss();
            idleUntil(() -> !playback.isAlive());
            // idleUntil returns without failing after ten seconds, so the condition is asserted
            // again here.
            assertFalse(playback.isAlive());
        }
    }

    @Test
    public void videoAndAudioDownloadsEndCompletedFailedOrCancelled() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        Dialog details = lookUpVideo(activity);
        // The shadow keeps requests in enqueue order: 0 is the video, 1 the audio and 2 the second
        // video.
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));

        details.findViewById(R.id.videodawnload).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        ShadowDownloadManager.ShadowRequest video = shadowOf(downloads.getRequest(0));
        assertEquals("https://api-host.example/42.mp4", video.getUri().toString());
        // The file goes to the public Downloads folder under a fixed name, not under the
        // video_download name the server reply gives.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "videotiktokshitol.mp4")), video.getDestination());
        video.setStatus(DownloadManager.STATUS_RUNNING);
        video.setTotalSize(4000);
        video.setBytesSoFar(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 1000 of 4000 bytes is 1000 × 100 / 4000 = 25 percent; moving the main looper's clock 500
        // ms lets the app's progress update run.
        assertEquals(25, ((ProgressBar) ((ViewGroup) progress.findViewById(android.R.id.custom)).getChildAt(0)).getProgress());
        video.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(progress.isShowing());
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.adiodawonload).performClick();
        ShadowDownloadManager.ShadowRequest audio = shadowOf(downloads.getRequest(1));
        assertEquals("https://api-host.example/42.mp3", audio.getUri().toString());
        assertEquals("musictiktok.mp3", audio.getDestination().getLastPathSegment());
        audio.setStatus(DownloadManager.STATUS_FAILED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.videodawnload).performClick();
        progress = ShadowDialog.getLatestDialog();
        // Request 2 is removed and never given a status, and the progress dialog must still close.
        activity.getSystemService(DownloadManager.class).remove(2); // cancelled from its notification
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(progress.isShowing());
    }

    @Test
    public void pasteIconPastesOnlyTikTokLinks() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Position 0 is the Download tab and position 1 the Info tab, and each tab has its own
        // urlInput field.
        for (int position : new int[] {0, 1}) {
            EditText field = showTab(activity, position).findViewById(R.id.urlInput);
            // The link has the right path on another host, so the paste check must look at more
            // than the path.
            clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://example.com/@alice/video/42"));
            tapPasteIcon(field);
            assertEquals("Not a valid TikTok link!", ShadowToast.getTextOfLatestToast());
            clipboard.setPrimaryClip(ClipData.newPlainText("link", LINK));
            tapPasteIcon(field);
            assertEquals("TikTok link pasted!", ShadowToast.getTextOfLatestToast());
            assertEquals(LINK, field.getText().toString());
            clipboard.setPrimaryClip(ClipData.newRawUri("picture", Uri.parse("content://media/external/images/1")));
            tapPasteIcon(field);
            assertEquals("Not a valid TikTok link!", ShadowToast.getTextOfLatestToast());
        }
    }

    /** A finger down and up on the right-hand end of the field, where its paste icon is. */
    private static void tapPasteIcon(EditText field) {
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // The point lies 4 px inside the field's right edge, halfway down, in window coordinates
        // as the root view expects.
        float x = at[0] + field.getWidth() - 4;
        float y = at[1] + field.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The events are dispatched from the root view so they travel down the hierarchy to the
        // field as a real tap would; down and up share one timestamp.
        field.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        field.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void sharedTextStartsTheAppWithItInTheDownloadField() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, LINK)
                .setPackage("com.jallarex.livetv");
        // setPackage limits resolution to this app, so the lookup proves that its manifest routes
        // a plain-text share to MainActivity.
        ResolveInfo receiver = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0);
        assertEquals(MainActivity.class.getName(), receiver.activityInfo.name);
        MainActivity activity = launch(share);
        assertEquals(LINK, ((TextView) activity.findViewById(R.id.urlInput)).getText().toString());
    }

    @Test
    public void drawerSharesTheStoreLinkAndOpensAbout() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.jallarex.livetv", share.getStringExtra(Intent.EXTRA_TEXT));

        drawer.getMenu().performIdentifierAction(R.id.nav_about, 0);
        // Robolectric only records started intents, so the About activity is built and set up from
        // the recorded intent.
        Activity about = Robolectric.buildActivity(developerinfo.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }
}
