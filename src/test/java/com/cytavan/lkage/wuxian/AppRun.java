/*
 * Each activity is built from the intent the previous one started. The run therefore depends on
 * StartActivity starting LauncherActivity once the user agrees, and on LauncherActivity starting
 * MainActivity. The device list and the toast are reached by polling with await, because discovery
 * and connection finish asynchronously.
 */
package com.cytavan.lkage.wuxian;

import static com.cytavan.lkage.wuxian.TestViews.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavan.lkage.wuxian.activity.LauncherActivity;
import com.cytavan.lkage.wuxian.activity.MainActivity;
import com.cytavan.lkage.wuxian.activity.StartActivity;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import dlna.renderer.MediaRendererStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command, not a test of the suite: starts the app under Robolectric with the
 * renderer stand-in on loopback, agrees to the privacy dialog, reaches MainActivity, prints the
 * tabs and what the first page shows, then taps the renderer to connect.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void start() throws Exception {
        MediaRendererStandIn tv = new MediaRendererStandIn(0, 0, "DLNA TV stand-in");
        tv.start();
        // Set before any activity starts, so the app's device search goes to this renderer's SSDP
        // port.
        System.setProperty("dlna.search.address", "127.0.0.1:" + tv.getSsdpPort());
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The newest dialog is the one StartActivity showed during setup, and the run moves on
        // only after 同意 in it is clicked.
        Dialog privacy = ShadowDialog.getLatestDialog();
        System.out.println("StartActivity shows: " + texts(privacy.getWindow().getDecorView()));
        TestViews.click(privacy.getWindow().getDecorView(), "同意");
        // Robolectric records started activities without launching them, so each one is taken from
        // getNextStartedActivity and built here.
        Intent launcher = shadowOf(start).getNextStartedActivity();
        Intent toMain = shadowOf(Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get())
                .getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        System.out.println("Reached " + main.getClass().getSimpleName());

        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTab(i).getText()).append(' ');
        }
        System.out.println("Tabs: " + titles.toString().trim());

        // The list id is looked up in the com.tp.dzxc.tpbj R class, not in this app's own R.
        RecyclerView devices = main.findViewById(com.tp.dzxc.tpbj.R.id.rv);
        // Rows appear only after discovery finds the renderer, so this polls instead of checking
        // once.
        await(() -> devices.getChildCount() > 0);
        View page = main.getSupportFragmentManager().getFragments().get(0).getView();
        System.out.println("First page shows: " + texts(page));

        // Tapping the first found device should end in a toast, and the wait ends as soon as any
        // toast text exists.
        devices.getChildAt(0).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("Tapping " + tv.getLocation() + " shows: " + ShadowToast.getTextOfLatestToast());
        tv.stop();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Only TextViews that are shown and not empty contribute, including Button and other
            // TextView subclasses. Any other view adds its children's texts depth first, and a
            // view that is neither adds nothing.
            return view.isShown() && text.length() > 0 ? "[" + text + "] " : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
