/*
 * Runs the start flow through real activities: StartActivity shows the privacy dialog on a first
 * run, and agreeing finishes it and starts LauncherActivity, which starts MainActivity. Each next
 * screen is built from the intent recorded by the one before. Within one test the agreement
 * carries over, so the second StartActivity skips the dialog and goes straight to
 * LauncherActivity.
 */
package com.cytavan.lkage.wuxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import com.cytavan.lkage.wuxian.activity.LauncherActivity;
import com.cytavan.lkage.wuxian.activity.MainActivity;
import com.cytavan.lkage.wuxian.activity.StartActivity;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start job: privacy dialog on the first run, then LauncherActivity and MainActivity with its
 * four tabs; a later start skips the dialog; declining closes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void externalStorage() {
        // The screens expect external storage to exist.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @Test
    public void firstRunAgreeReachesMainAndLaterStartSkipsTheDialog() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is up, nothing has been started.
        assertNull(shadowOf(start).peekNextStartedActivity());

        TestViews.click(dialog.getWindow().getDecorView(), "同意");
        assertTrue(start.isFinishing());
        Intent launcher = shadowOf(start).getNextStartedActivity();
        LauncherActivity launching = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        // The next screen is built from the intent the launcher recorded, as the system would do.
        Intent toMain = shadowOf(launching).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertNoTitleBar(start);
        assertNoTitleBar(main);

        // Forgets earlier dialogs, so the null check below sees only what the second start shows.
        ShadowDialog.reset();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void declineCloses() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestViews.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意");
        assertTrue(start.isFinishing());
        // Declining finishes without starting another screen.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void eachTabShowsItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        ViewPager pager = main.findViewById(R.id.pager);
        // One view from each page, in tab order.
        int[] pageViews = {R.id.refsh, R.id.rv_tools, R.id.btn_make, R.id.ll_pic};
        for (int i = 0; i < 4; i++) {
            tabs.selectTab(i);
            // Lets the pager settle before its current item and the page view are checked.
            TestViews.idle();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(TestViews.shown(main.findViewById(pageViews[i])));
        }
        assertFalse(main.isFinishing());
    }

    /** The screens bring their own top bars: the theme gives no action bar and no title. */
    private static void assertNoTitleBar(Activity activity) {
        // Both are checked: no action bar, and the window has the no-title feature.
        assertNull(activity.getActionBar());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    }
}
