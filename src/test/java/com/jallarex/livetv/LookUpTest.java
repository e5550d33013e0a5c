/*
 * Checks what a look-up shows and how it fails, against the video that AppTest serves. The tests
 * cover the Download tab's details dialog and history row and the Info tab's author card. They
 * also cover the toasts and alerts for a bad link, a missing video, no network and an interstitial
 * that has not loaded yet, and check that nothing surfaces once the activity is destroyed mid-job.
 */
package com.jallarex.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LookUpTest extends AppTest {
    @Test
    public void downloadTabShowsTheVideoAndKeepsItInHistory() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        Dialog details = lookUpVideo(activity);
        // The 3 × 1024 × 1024-byte mp4 shows as 3.00 MB; the 2048-byte mp3 is under 1 MB, so it
        // shows as 2048 / 1024 = 2.0 KB.
        assertEquals("Cats at play\nSize: 3.00 MB\n3.00 MB\n2.0 KB\nPlay\nMusic\nDownload video\nDownload audio\n",
                texts(details.getWindow().getDecorView()));
        ListView history = activity.findViewById(R.id.downloadsListView);
        idleUntil(() -> history.getChildCount() == 1);
        assertEquals("Cats at play", ((TextView) history.getChildAt(0).findViewById(R.id.videoTitle)).getText().toString());
        ImageView cover = details.findViewById(R.id.coverImageView);
        // Covers load after the dialog shows; the assert follows because idleUntil never fails by
        // itself.
        idleUntil(() -> isPicture(cover));
        assertTrue(isPicture(cover));
    }

    @Test
    public void infoTabShowsTheAuthor() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        View tab = showTab(activity, 1);
        ((TextView) tab.findViewById(R.id.urlInput)).setText(LINK);
        tab.findViewById(R.id.downloadButton).performClick();
        TextView name = tab.findViewById(R.id.userName);
        idleUntil(() -> name.length() > 0);

        // The second line is the @alice part of the link, and the nickname comes from the
        // properties file.
        assertEquals("Alice A.\nalice\nSearch another\n", texts(tab));
        ImageView avatar = tab.findViewById(R.id.profile_image);
        ImageView cover = tab.findViewById(R.id.coverPhoto);
        idleUntil(() -> isPicture(avatar) && isPicture(cover));
        assertTrue(isPicture(avatar) && isPicture(cover));
        tab.findViewById(R.id.searchanother).performClick();
        // Search another brings back the link form, with the typed link kept in the field.
        assertEquals(LINK + "\nDownload\nSearch another\n", texts(tab));
    }

    @Test
    public void lookUpErrorsAnswerAsTheCodeSays() throws Exception {
        // The activity is built without launch's PicassoProvider setup and one-second idle, so the
        // first tap comes before the stub interstitial, posted 500 ms after it is asked for, has
        // loaded.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View download = showTab(activity, 0);
        lookUp(download, LINK);
        assertEquals("Ad Blocker Detected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the interstitial loads

        View info = showTab(activity, 1);
        for (View tab : new View[] {download, info}) {
            assertEquals("Please enter a valid URL", lookUp(tab, " "));
            // The folder holds no files for video 99, so the server answers 404.
            assertEquals("Video not found", lookUp(tab, "https://www.tiktok.com/@alice/video/99"));
            // A link with no /video/ part gets a server reply without data, which the app reports
            // as an invalid format.
            assertEquals("Invalid response format.", lookUp(tab, "https://www.tiktok.com/@alice"));
        }

        // With no active network, the alert appears on the click itself, with no looper idle.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (View tab : new View[] {download, info}) {
            tab.findViewById(R.id.downloadButton).performClick();
            assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
    }

    @Test
    public void leavingTheAppMidLookUpOrDownloadShowsNothingAfter() throws Exception {
        ActivityController<MainActivity> app = start(new Intent(Intent.ACTION_MAIN));
        // Starts download request 0 from the details dialog.
        lookUpVideo(app.get()).findViewById(R.id.videodawnload).performClick();
        for (int position : new int[] {1, 0}) { // no waiting after either tap
            View tab = showTab(app.get(), position);
            ((TextView) tab.findViewById(R.id.urlInput)).setText(LINK);
            tab.findViewById(R.id.downloadButton).performClick();
        }
        // The activity is torn down while the download and both look-ups are still running.
        app.pause().stop().destroy();
        shadowOf(shadowOf(app.get().getSystemService(DownloadManager.class)).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        int toasts = ShadowToast.shownToastCount();
        // The sleep gives the server's threads real time; the looper idle then delivers any queued
        // replies and download checks.
        Thread.sleep(1000); // the server answers both look-ups
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Types the link into the tab's field and taps its Download button; the toast that follows. */
    private static String lookUp(View tab, String link) throws InterruptedException {
        // Counting first lets the wait detect a new toast even when its text matches the last one;
        // on a ten-second timeout the older toast comes back.
        int toasts = ShadowToast.shownToastCount();
        ((TextView) tab.findViewById(R.id.urlInput)).setText(link);
        tab.findViewById(R.id.downloadButton).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The image view shows a picture that Picasso fetched. */
    private static boolean isPicture(ImageView view) {
        // No drawable, or a drawable of any other class, gives false.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }
}
