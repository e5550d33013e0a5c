package com.jallarex.livetv;

import android.app.Dialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpsServer;

import server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start (README): runs MainActivity in its host, Robolectric, against the server replacement
 * serving stubs/sample, and prints what the screen shows. -Dlink=... is shared to the app as text.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Serves stubs/sample rather than a temporary folder; stopped in finally so port 443 is
        // freed even when the app throws.
        HttpsServer server = ApiServer.start(new File("stubs/sample"));
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            String link = System.getProperty("link");
            if (link != null) {
                intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
            }
            MainActivity activity = AppTest.launch(intent);
            // At most ten seconds; the screen is printed whether or not a dialog came.
            AppTest.idleUntil(() -> !ShadowDialog.getShownDialogs().isEmpty());
            System.out.println("== Screen\n" + AppTest.texts(activity.getWindow().getDecorView()));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                System.out.println("== Dialog\n" + AppTest.texts(dialog.getWindow().getDecorView()));
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("== Toast\n" + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            server.stop(0);
        }
    }
}
