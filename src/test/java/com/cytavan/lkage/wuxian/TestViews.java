/*
 * Helpers shared by the screen tests. find does a depth-first search of a view tree for the first
 * TextView with exactly the given text, and click taps it and then drains the main looper so its
 * effects have happened. await advances both the looper clock and real time, so conditions that
 * depend on layout or on background threads can come true. storage switches the all-files app-op
 * for the test application.
 */
package com.cytavan.lkage.wuxian;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Finds and clicks views by their text, and runs the main looper (also while waiting for other threads). */
public final class TestViews {

    public static View find(View root, String text) {
        // contentEquals compares against any CharSequence, so styled and editable texts match too;
        // the match is exact, so extra spaces do not match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched in order, so the first match in depth-first order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        // Runs everything the click queued on the main thread before returning.
        idle();
    }

    /** Grants or refuses "all files access" (Environment.isExternalStorageManager). */
    public static void storage(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // A refusal is set as MODE_ERRORED rather than only as not allowed.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    public static void idle() {
        // Runs only tasks that are due now; delayed ones wait for idleFor or await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier done) {
        // A limit of 10 s of real time, since threads outside the looper advance in real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // advancing the clock also runs the frames that lay views out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            // Checked only after the condition has been tested, so a condition that becomes true
            // on the last poll still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The pause lets background threads make progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
