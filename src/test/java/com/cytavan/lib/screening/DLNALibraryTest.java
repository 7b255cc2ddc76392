/*
 * Tests discovery, connection and playback control of the casting library against a
 * MediaRendererStandIn that is started before each test and stopped after it. Each test triggers
 * an asynchronous operation, polls with await until the matching field of the shared Result is
 * filled, and then checks both what the library reported and the state the renderer recorded.
 * tearDown removes the listener, destroys the player, stops the renderer and clears the
 * search-address property.
 */
package com.cytavan.lib.screening;

import static com.cytavan.lkage.wuxian.TestViews.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavan.lib.screening.bean.DeviceInfo;
import com.cytavan.lib.screening.bean.MediaInfo;
import com.cytavan.lib.screening.listener.DLNAControlCallback;
import com.cytavan.lib.screening.listener.DLNADeviceConnectListener;
import com.cytavan.lib.screening.listener.DLNARegistryListener;
import com.cytavan.lib.screening.listener.DLNAStateCallback;

import dlna.renderer.MediaRendererStandIn;

import org.fourthline.cling.model.action.ActionInvocation;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/** The casting library against the renderer stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DLNALibraryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MediaRendererStandIn renderer = new MediaRendererStandIn(0, 0, "Test TV");
    private final List<List<DeviceInfo>> reports = new ArrayList<>();
    /**
     * Every list the registry reports is appended, so tests read the newest report through last().
     */
    private final DLNARegistryListener listener = reports::add;
    private final Result result = new Result();
    private DLNAPlayer player;

    @Before
    public void setUp() throws Exception {
        renderer.start();
        // Set before the player is created and before any search starts, pointing the search at
        // this renderer's SSDP port on loopback.
        System.setProperty("dlna.search.address",
                InetAddress.getLoopbackAddress().getHostAddress() + ":" + renderer.getSsdpPort());
        player = new DLNAPlayer(RuntimeEnvironment.getApplication());
        player.setConnectListener(result);
    }

    @After
    public void tearDown() {
        // The manager is obtained through getInstance and shared across tests, so the listener is
        // removed here to stop it collecting reports after this test.
        DLNAManager.getInstance().unregisterListener(listener);
        player.destroy();
        renderer.stop();
        System.clearProperty("dlna.search.address");
    }

    @Test
    public void discoveryListsTheRenderer() {
        // A one-element array so the anonymous callback can write to it while the test polls it.
        final boolean[] ready = {false};
        DLNAManager.getInstance().init(RuntimeEnvironment.getApplication(), new DLNAStateCallback() {
            @Override
            public void onConnected() {
                ready[0] = true;
            }

            @Override
            public void onDisconnected() {
            }
        });
        // Browsing starts only after the manager has reported onConnected.
        await(() -> ready[0]);
        DLNAManager.getInstance().registerListener(listener);
        DLNAManager.getInstance().startBrowser();
        // a search still running from another test may report too: wait for this renderer
        await(() -> !reports.isEmpty() && last().size() == 1 && last().get(0).getLocation().equals(renderer.getLocation()));
        DeviceInfo device = last().get(0);
        // The report must be an ArrayList, not just any List.
        assertTrue(last() instanceof ArrayList);
        assertEquals("Test TV", device.getName());
        // The control URL is expected beside the description document: a location ending in
        // description.xml maps to the same path ending in AVTransport/control.
        assertEquals(renderer.getLocation().replace("description.xml", "AVTransport/control"), device.getAvTransportUrl());
    }

    @Test
    public void searchWithNoAnswerReportsAnEmptyList() {
        // With the renderer stopped nothing answers, and the search must still end by reporting an
        // empty list.
        renderer.stop();
        DLNAManager.getInstance().registerListener(listener);
        DLNAManager.getInstance().startBrowser();
        await(() -> !reports.isEmpty() && last().isEmpty());
    }

    @Test
    public void connectReportsSuccess() {
        DeviceInfo device = connect();
        assertEquals("Test TV", device.getName());
    }

    @Test
    public void connectToADeadDeviceFails() {
        DeviceInfo device = new DeviceInfo();
        device.setLocation(renderer.getLocation());
        // The location is read before the stop, so the device points at an address that no longer
        // answers.
        renderer.stop();
        player.connect(device);
        await(() -> result.disconnected != null);
        // connect() treats code 100000 as success, so any other code counts as failure here.
        assertTrue(result.connectCode != 100000);
        assertEquals(device, result.disconnected);
    }

    @Test
    public void startPlaysALocalFile() throws Exception {
        connect();
        // Holds 1000 bytes, so the test can compare that with the byte count the renderer fetched.
        File clip = folder.newFile("clip 1.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[1000]);
        }
        MediaInfo media = new MediaInfo();
        media.setMediaId("id1");
        media.setUri(clip.getPath());
        // With media type 2, the renderer's metadata is expected to name a video item, as asserted
        // below.
        media.setMediaType(2);
        player.setDataSource(media);
        player.start(result);
        // The wait is on onReceived, after which onSuccess is expected to have carried the Play
        // action.
        await(() -> result.received != null);
        assertEquals("Play", result.success.getActionName());
        assertEquals("PLAYING", renderer.getTransportState());
        // The renderer gets an http URL for the local file and fetches all 1000 bytes written
        // above.
        assertTrue(renderer.getUri().startsWith("http://"));
        assertEquals(1000, renderer.getFetchedBytes());
        assertTrue(renderer.getMetadata().contains("object.item.videoItem"));
        assertNull(result.failure);
    }

    @Test
    public void pauseVolumeAndStopChangeTheRenderer() throws Exception {
        // Reuses the whole playback test as setup, so the clip is already playing at this point.
        startPlaysALocalFile();
        // Cleared before each call, so the next await waits for that call's own reply rather than
        // the previous one.
        result.received = null;
        player.pause(result);
        await(() -> result.received != null);
        assertEquals("PAUSED_PLAYBACK", renderer.getTransportState());
        result.received = null;
        player.setVolume(55, result);
        await(() -> result.received != null);
        assertEquals(55, renderer.getVolume());
        result.received = null;
        player.stop(result);
        await(() -> result.received != null);
        assertEquals("Stop", result.received.getActionName());
        assertEquals("STOPPED", renderer.getTransportState());
    }

    @Test
    public void aFaultReportsFailure() {
        connect();
        MediaInfo media = new MediaInfo();
        // a renderer's own control port serves no media: its fetch fails and it answers with a fault
        media.setUri(renderer.getLocation().replace("description.xml", "missing.mp4"));
        media.setMediaType(2);
        player.setDataSource(media);
        player.start(result);
        await(() -> result.failure != null);
        assertEquals("SetAVTransportURI", result.failure.getActionName());
        // The fault is expected to carry code 716, with the renderer's transport status set to
        // ERROR_OCCURRED and no success reported.
        assertEquals(716, result.failureCode);
        assertEquals("ERROR_OCCURRED", renderer.getTransportStatus());
        assertNull(result.success);
    }

    private List<DeviceInfo> last() {
        return reports.get(reports.size() - 1);
    }

    /**
     * Shared by the connect and playback tests. Success is an onConnect with code 100000, and the
     * returned DeviceInfo is the one the library reported, not the one passed in.
     */
    private DeviceInfo connect() {
        DeviceInfo device = new DeviceInfo();
        device.setLocation(renderer.getLocation());
        player.connect(device);
        await(() -> result.connected != null);
        assertEquals(100000, result.connectCode);
        return result.connected;
    }

    /**
     * Keeps the latest value from each callback. onConnect and onDisconnect both write
     * connectCode, so it holds whichever came last.
     */
    static class Result implements DLNAControlCallback, DLNADeviceConnectListener {
        DeviceInfo connected;
        DeviceInfo disconnected;
        int connectCode;
        ActionInvocation<?> success;
        ActionInvocation<?> received;
        ActionInvocation<?> failure;
        int failureCode;

        @Override
        public void onConnect(DeviceInfo deviceInfo, int errorCode) {
            connected = deviceInfo;
            connectCode = errorCode;
        }

        @Override
        public void onDisconnect(DeviceInfo deviceInfo, int type, int errorCode) {
            disconnected = deviceInfo;
            connectCode = errorCode;
        }

        @Override
        public void onSuccess(ActionInvocation<?> invocation) {
            success = invocation;
        }

        @Override
        public void onReceived(ActionInvocation<?> invocation, Object... extra) {
            received = invocation;
        }

        @Override
        public void onFailure(ActionInvocation<?> invocation, int errorCode, String errorMsg) {
            failure = invocation;
            failureCode = errorCode;
        }
    }
}
