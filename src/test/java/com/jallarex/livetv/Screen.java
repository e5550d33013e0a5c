package com.jallarex.livetv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the start and the tests read off the screen, and their wait for the app's network replies. */
class Screen {
    /** Runs the main looper, its clock moving, until done holds or ten seconds pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The texts shown in the view's tree, one a line; a field shows its hint in brackets when empty. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
                if (shown != null && shown.length() > 0) {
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
