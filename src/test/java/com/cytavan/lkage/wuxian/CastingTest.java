/*
 * Drives TpActivity, the CytaVanFragment tab of MainActivity and HomeFragment under Robolectric
 * against a MediaRendererStandIn that each test starts on loopback, and checks what the renderer
 * receives: the metadata class, the transport state, the volume and the fetched bytes. setUp
 * starts the renderer, aims the dlna.search.address property at its SSDP port and grants
 * permissions. tearDown idles, destroys the activity kept in controller, stops the renderer and
 * clears the property. castAndPlay writes a media file, stores the renderer as the App's device
 * and plays the file. The other helpers open MainActivity, find its casting tab and tap device
 * rows.
 */
package com.cytavan.lkage.wuxian;

import static com.cytavan.lkage.wuxian.TestViews.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavan.lib.screening.DLNAManager;
import com.cytavan.lib.screening.bean.DeviceInfo;
import com.cytavan.lib.screening.listener.DLNARegistryListener;
import com.cytavan.lkage.wuxian.activity.AudioActivity;
import com.cytavan.lkage.wuxian.activity.MainActivity;
import com.cytavan.lkage.wuxian.activity.PanActivity;
import com.cytavan.lkage.wuxian.activity.PiclistActivity;
import com.cytavan.lkage.wuxian.activity.SelectpuzzleActivity;
import com.cytavan.lkage.wuxian.activity.TpActivity;
import com.cytavan.lkage.wuxian.activity.VediolistActivity;
import com.cytavan.lkage.wuxian.activity.WebActivity;
import com.cytavan.lkage.wuxian.fragment.CytaVanFragment;
import com.cytavan.lkage.wuxian.fragment.HomeFragment;

import dlna.renderer.MediaRendererStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/** Casting through the app's screens against the renderer stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class CastingTest {
    /**
     * Each test gets a fresh folder for the media files that castAndPlay and the play test write.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The test never fixes the renderer's ports: it reads the SSDP port back with getSsdpPort and
     * the description URL with getLocation. "Test TV" is the name a listed row must show.
     */
    private final MediaRendererStandIn renderer = new MediaRendererStandIn(0, 0, "Test TV");
    /**
     * Holds the screen under test so that tearDown can take it through pause, stop and destroy.
     * Activities built only to check a refusal are not stored here.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        renderer.start();
        System.setProperty("dlna.search.address",
                InetAddress.getLoopbackAddress().getHostAddress() + ":" + renderer.getSsdpPort());
        // Environment.isExternalStorageManager reads the first external storage folder
        ShadowEnvironment.addExternalDir("sdcard");
        // Granting these up front lets each screen pass its checks. The play test denies
        // RECORD_AUDIO on its own to exercise the refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // ButterKnife turns all its click listeners off after a click until the looper runs again
        TestViews.idle();
        // Stays null only when a test fails before it builds its screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        renderer.stop();
        System.clearProperty("dlna.search.address");
    }

    @Test
    public void castAPicture() throws Exception {
        // Type 1 makes castAndPlay write a real PNG, and the renderer must be told the content is
        // an image item.
        TpActivity tp = castAndPlay(1, "photo.png");
        assertTrue(renderer.getMetadata().contains("object.item.imageItem"));
        // qibzt is hidden for a picture, so this test has no pause step, unlike the video and
        // audio tests.
        assertEquals(View.GONE, tp.findViewById(R.id.qibzt).getVisibility());
        stopCloses(tp);
    }

    @Test
    public void castAVideo() throws Exception {
        TpActivity tp = castAndPlay(2, "clip.mp4");
        assertTrue(renderer.getMetadata().contains("object.item.videoItem"));
        tp.findViewById(R.id.qibzt).performClick();
        // The pause reaches the renderer asynchronously, so the test waits for the state instead
        // of asserting it.
        await(() -> "PAUSED_PLAYBACK".equals(renderer.getTransportState()));
        tp.findViewById(R.id.qibylj).performClick();
        // castAndPlay leaves the volume at 30, so one qibylj tap must give 31 and one yljian tap
        // must bring it back to 30.
        await(() -> renderer.getVolume() == 31);
        tp.findViewById(R.id.yljian).performClick();
        await(() -> renderer.getVolume() == 30);
        stopCloses(tp);
    }

    @Test
    public void castAnAudio() throws Exception {
        TpActivity tp = castAndPlay(3, "song.mp3");
        assertTrue(renderer.getMetadata().contains("object.item.audioItem"));
        tp.findViewById(R.id.qibzt).performClick();
        await(() -> "PAUSED_PLAYBACK".equals(renderer.getTransportState()));
        stopCloses(tp);
    }

    @Test
    public void volumeStaysWithin0To100() throws Exception {
        TpActivity tp = castAndPlay(2, "clip.mp4");
        // With the screen's volume at 100, a qibylj tap must leave both the renderer and the
        // screen at 100, not 101. At 0, a yljian tap must not go to -1.
        tp.setVolume(100);
        tp.findViewById(R.id.qibylj).performClick();
        await(() -> renderer.getVolume() == 100);
        assertEquals(100, tp.getVolume());
        tp.setVolume(0);
        tp.findViewById(R.id.yljian).performClick();
        await(() -> renderer.getVolume() == 0);
        assertEquals(0, tp.getVolume());
    }

    @Test
    public void playNeedsADeviceAndConnectsAgainAfterAFailure() throws Exception {
        File clip = folder.newFile("clip.mp4");
        // Only the file's presence matters here: unlike castAndPlay, this test never compares the
        // bytes with what the renderer fetched.
        java.nio.file.Files.write(clip.toPath(), new byte[4096]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TpActivity.class)
                .putExtra("path", clip.getPath()).putExtra("curitemtype", 2);
        // With no device stored, tv_bf must refuse with the 请先连接设备 toast.
        App.getContext().setDeviceInfo(null);
        Robolectric.buildActivity(TpActivity.class, intent).setup().get().findViewById(R.id.tv_bf).performClick();
        assertEquals("请先连接设备", ShadowToast.getTextOfLatestToast());
        DeviceInfo tv = new DeviceInfo();
        // Appending "-gone" gives a location the renderer does not serve, so a connect fails even
        // though a device is stored.
        tv.setLocation(renderer.getLocation() + "-gone");
        App.getContext().setDeviceInfo(tv);
        // refused permissions: no player, and play does nothing
        TestViews.storage(false);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Built with storage and RECORD_AUDIO refused, the screen has no DLNA player, and the
        // tv_bf tap that follows must pass without effect.
        TpActivity refused = Robolectric.buildActivity(TpActivity.class, intent).setup().get();
        assertNull(refused.getMDLNAPlayer());
        refused.findViewById(R.id.tv_bf).performClick();
        TestViews.storage(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Only this third screen is kept in controller for tearDown.
        ActivityController<TpActivity> tpController = Robolectric.buildActivity(TpActivity.class, intent).setup();
        controller = tpController;
        TpActivity tp = tpController.get();
        tp.findViewById(R.id.tv_bf).performClick();
        // With permissions back, the tap tries the bad location, and the screen shows the 连接设备
        // toast instead of playing.
        await(() -> "连接设备".equals(ShadowToast.getTextOfLatestToast()));
        // Restoring the real location on tv lets a second tap on the same screen connect and play,
        // which shows that a failure does not block later attempts.
        tv.setLocation(renderer.getLocation());
        tp.findViewById(R.id.tv_bf).performClick();
        await(() -> "PLAYING".equals(renderer.getTransportState()));
    }

    @Test
    public void firstTabListsConnectsAndOpensTheLists() {
        MainActivity main = openMain();
        CytaVanFragment tab = castTab(main);
        RecyclerView rv = tab.requireView().findViewById(R.id.rv);
        // The single row is the renderer found by the search.
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertTrue(((TextView) tab.requireView().findViewById(R.id.tv_wangluo)).getText().toString().startsWith("当前网络："));
        tab.requireView().findViewById(R.id.qib1).performClick();
        assertEquals("请先连接设备", ShadowToast.getTextOfLatestToast());
        // The row's name view must show the name the renderer was built with.
        assertEquals("Test TV", tapFirstDevice(rv).getText().toString());
        await(() -> App.getContext().getDeviceInfo() != null);
        assertEquals("连接设备成功", ShadowToast.getTextOfLatestToast());
        // The stored device points at the renderer's own description URL.
        assertEquals(renderer.getLocation(), App.getContext().getDeviceInfo().getLocation());
        int[] buttons = {R.id.qib1, R.id.qib2, R.id.qib3, R.id.qib4};
        // Buttons map to screens by index, and qib2 and qib4 both open PiclistActivity.
        Class<?>[] screens = {VediolistActivity.class, PiclistActivity.class, AudioActivity.class, PiclistActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Idling before each click re-arms the listeners that the previous click turned off.
            TestViews.idle();
            tab.requireView().findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass reads the one its
            // own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void refreshKeepsTheListWhenNothingAnswers() {
        CytaVanFragment tab = castTab(openMain());
        RecyclerView rv = tab.requireView().findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        List<List<DeviceInfo>> reports = new ArrayList<>();
        // Records every device list that the manager reports while the listener is registered.
        DLNARegistryListener listener = reports::add;
        DLNAManager.getInstance().registerListener(listener);
        // With the renderer gone, the refresh gets no answer, and the wait ends on an empty
        // report.
        renderer.stop();
        tab.requireView().findViewById(R.id.refsh).performClick();
        await(() -> !reports.isEmpty() && reports.get(reports.size() - 1).isEmpty());
        // Unregistered at once, so the shared manager stops reporting into this test's list.
        DLNAManager.getInstance().unregisterListener(listener);
        // An empty search result leaves the device that was already listed in place.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void aFailedConnectSaysSo() {
        CytaVanFragment tab = castTab(openMain());
        RecyclerView rv = tab.requireView().findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        // The renderer was listed but now stops, so the tap on its row fails to connect.
        renderer.stop();
        tapFirstDevice(rv);
        await(() -> "连接设备失败".equals(ShadowToast.getTextOfLatestToast()));
        tab.requireView().findViewById(R.id.qib1).performClick();
        // After the failed connect, qib1 still asks for a device first.
        assertEquals("请先连接设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeFragmentPanelConnectsAndItsButtonsOpenTheTools() {
        MainActivity main = openMain();
        HomeFragment home = new HomeFragment();
        // commitNow attaches the fragment at once, so requireView works on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        View view = home.requireView();
        View panel = view.findViewById(R.id.cl_ly);
        RecyclerView rv = view.findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 1);
        view.findViewById(R.id.qib_tvedio).performClick();
        assertEquals("请先连接设备", ShadowToast.getTextOfLatestToast());
        // A cast button tapped with no device brings up the panel cl_ly. del hides it and qib_ljty
        // shows it again.
        assertEquals(View.VISIBLE, panel.getVisibility());
        view.findViewById(R.id.del).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        view.findViewById(R.id.qib_ljty).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        tapFirstDevice(rv);
        // The success toast is awaited after qib_lb, and the panel must be hidden once it shows.
        view.findViewById(R.id.qib_lb).performClick();
        await(() -> "连接设备成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, panel.getVisibility());
        view.findViewById(R.id.qib_tpic).performClick();
        // With a connected device, qib_tpic brings up no panel.
        assertEquals(View.GONE, panel.getVisibility());
        // the device no longer answers: connecting fails, and casting asks for a device again
        App.getContext().getDeviceInfo().setLocation(renderer.getLocation() + "-gone");
        // The location now leads nowhere, so qib_lb fails and qib_tpic brings the panel back.
        view.findViewById(R.id.qib_lb).performClick();
        await(() -> "连接设备失败".equals(ShadowToast.getTextOfLatestToast()));
        view.findViewById(R.id.qib_tpic).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        int[] buttons = {R.id.qib_pic, R.id.qib_vedio, R.id.qib_audio, R.id.qib_pt, R.id.qib_pan, R.id.qib_wy};
        Class<?>[] screens = {PiclistActivity.class, VediolistActivity.class, AudioActivity.class,
                SelectpuzzleActivity.class, PanActivity.class, WebActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * type is the curitemtype extra: 1 picture, 2 video, 3 audio, as the metadata checks in the
     * tests show.
     */
    private TpActivity castAndPlay(int type, String name) throws Exception {
        File media = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(media)) {
            if (type == 1) {
                // A picture must decode, so an 8x8 PNG is written. The other types get 4096 zero
                // bytes.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[4096]);
            }
        }
        DeviceInfo tv = new DeviceInfo();
        tv.setLocation(renderer.getLocation());
        // A stored DeviceInfo with the renderer's location lets tv_bf play without going through
        // the device list.
        App.getContext().setDeviceInfo(tv);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TpActivity.class)
                .putExtra("path", media.getPath()).putExtra("curitemtype", type);
        ActivityController<TpActivity> tpController = Robolectric.buildActivity(TpActivity.class, intent).setup();
        controller = tpController;
        TpActivity tp = tpController.get();
        tp.findViewById(R.id.tv_bf).performClick();
        // Playback counts as started only when the renderer reports PLAYING and the starting
        // volume of 30 that the volume tests count from.
        await(() -> "PLAYING".equals(renderer.getTransportState()) && renderer.getVolume() == 30);
        assertEquals("连接设备成功", ShadowToast.getTextOfLatestToast());
        // The renderer must have fetched the whole file, for example 4096 bytes for a clip.
        assertEquals(media.length(), renderer.getFetchedBytes());
        return tp;
    }

    private void stopCloses(TpActivity tp) {
        tp.findViewById(R.id.qib_tc).performClick();
        // The qib_tc tap must finish the screen and leave the renderer stopped.
        await(tp::isFinishing);
        assertEquals("STOPPED", renderer.getTransportState());
    }

    private MainActivity openMain() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        controller = mainController;
        return mainController.get();
    }

    private static CytaVanFragment castTab(MainActivity main) {
        // Idling lets MainActivity attach its fragments before they are listed.
        TestViews.idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CytaVanFragment) {
                return (CytaVanFragment) fragment;
            }
        }
        throw new AssertionError("no CytaVanFragment");
    }

    /** Taps the list's first row and returns the row's name view. */
    private static TextView tapFirstDevice(RecyclerView rv) {
        // findViewHolderForAdapterPosition returns null until the row is laid out, so the test
        // waits for it.
        await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        return row.findViewById(R.id.tv_name);
    }
}
