/*
 * Drives one chosen renderer with UPnP control actions built as Cling ActionInvocation objects and
 * sent by Upnp.invoke. Every action is queued on one worker thread, so calls run in the order made
 * and each starts only after the one before has finished or failed. connect stores the device
 * later actions address, setDataSource stores the media start sends, and start chains
 * SetAVTransportURI and Play. For a source that is not http(s), mediaUri starts one MediaServer on
 * first use and gives the renderer a URL on this machine's address toward it; destroy stops the
 * worker and that server.
 */
package com.cytavan.lib.screening;

import android.content.Context;

import com.cytavan.lib.screening.bean.DeviceInfo;
import com.cytavan.lib.screening.bean.MediaInfo;
import com.cytavan.lib.screening.listener.DLNAControlCallback;
import com.cytavan.lib.screening.listener.DLNADeviceConnectListener;

import org.fourthline.cling.model.action.ActionInvocation;

import java.io.File;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * Connects to one media renderer and controls its playback. Actions run in order on one thread; their
 * results reach the callbacks on the main thread. A local file is served to the renderer over HTTP.
 */
public class DLNAPlayer {
    public static final int CONNECTED = 100000;
    /**
     * Passed to onDisconnect when the description cannot be read again.
     */
    private static final int CONNECT_FAILED = 100001;
    private static final int TYPE_DLNA = 1;
    /**
     * Code given to onFailure for errors that carry no UPnP or HTTP code: I/O, parsing, or
     * building the media URI.
     */
    private static final int IO_ERROR = -1;

    /**
     * connect writes device on this thread, and invoke and mediaUri read it here.
     */
    private final ExecutorService worker = DLNAManager.worker("dlna-player");
    private DLNADeviceConnectListener connectListener;
    private DeviceInfo device;
    private MediaInfo mediaInfo;
    /**
     * volatile because destroy reads it on the calling thread while mediaUri creates it on the
     * worker.
     */
    private volatile MediaServer mediaServer;

    /**
     * context is not used.
     */
    public DLNAPlayer(Context context) {
    }

    public void setConnectListener(DLNADeviceConnectListener listener) {
        connectListener = listener;
    }

    /** Reads the device's description again: onConnect(device, 100000) if it answers, else onDisconnect. */
    public void connect(final DeviceInfo deviceInfo) {
        // device changes only after describe succeeds, so a failed connect leaves earlier actions
        // aimed at the device connected before.
        worker.execute(() -> {
            try {
                Upnp.describe(deviceInfo);
                device = deviceInfo;
                DLNAManager.runOnMain(() -> connectListener.onConnect(deviceInfo, CONNECTED));
            } catch (Exception e) {
                DLNAManager.log("connect failed: " + e);
                DLNAManager.runOnMain(() -> connectListener.onDisconnect(deviceInfo, TYPE_DLNA, CONNECT_FAILED));
            }
        });
    }

    public void setDataSource(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    /** SetAVTransportURI with the media (a local path is served by this player), then Play. */
    public void start(final DLNAControlCallback callback) {
        // Example: uri "/sdcard/a.mp4" becomes a MediaServer URL; if building the URI or metadata
        // throws, onFailure gets -1 and nothing is sent.
        worker.execute(() -> {
            ActionInvocation<String> set = action(Upnp.AV_TRANSPORT, "SetAVTransportURI");
            try {
                String uri = mediaUri();
                set.getInput().put("CurrentURI", uri);
                set.getInput().put("CurrentURIMetaData", metadata(uri));
            } catch (Exception e) {
                failure(callback, set, IO_ERROR, e.toString());
                return;
            }
            // report is false here, so the pair gives the callback one onSuccess, from Play, or
            // one onFailure from whichever step failed.
            if (invoke(set, callback, false)) {
                invoke(playAction(), callback, true);
            }
        });
    }

    public void play(DLNAControlCallback callback) {
        // Queued behind earlier actions, such as a start still setting the URI.
        send(playAction(), callback);
    }

    public void pause(DLNAControlCallback callback) {
        send(action(Upnp.AV_TRANSPORT, "Pause"), callback);
    }

    public void stop(DLNAControlCallback callback) {
        send(action(Upnp.AV_TRANSPORT, "Stop"), callback);
    }

    public void setVolume(int volume, DLNAControlCallback callback) {
        // invoke sends this to the RenderingControl URL because of its service; volume goes as
        // given, and a fault from the renderer reaches onFailure with its code.
        ActionInvocation<String> set = action(Upnp.RENDERING_CONTROL, "SetVolume");
        set.getInput().put("Channel", "Master");
        set.getInput().put("DesiredVolume", String.valueOf(volume));
        send(set, callback);
    }

    /**
     * shutdownNow drops queued actions and interrupts the running one; later calls are rejected by
     * the stopped executor. The server exists only if a local file was played.
     */
    public void destroy() {
        worker.shutdownNow();
        if (mediaServer != null) {
            mediaServer.close();
        }
    }

    private static ActionInvocation<String> action(String service, String name) {
        ActionInvocation<String> invocation = new ActionInvocation<>(service, name);
        // Every action built here carries InstanceID 0.
        invocation.getInput().put("InstanceID", "0");
        return invocation;
    }

    private static ActionInvocation<String> playAction() {
        ActionInvocation<String> play = action(Upnp.AV_TRANSPORT, "Play");
        // Speed 1 asks for normal playback rate.
        play.getInput().put("Speed", "1");
        return play;
    }

    private void send(final ActionInvocation<String> invocation, final DLNAControlCallback callback) {
        worker.execute(() -> invoke(invocation, callback, true));
    }

    /** Runs on the worker; failures always reach the callback, success only when report is set. */
    private boolean invoke(final ActionInvocation<String> invocation, final DLNAControlCallback callback, boolean report) {
        try {
            Upnp.invoke(Upnp.AV_TRANSPORT.equals(invocation.getService())
                    ? device.getAvTransportUrl() : device.getRenderingControlUrl(), invocation);
        } catch (Upnp.Fault fault) {
            failure(callback, invocation, fault.code, fault.getMessage());
            return false;
        } catch (Exception e) {
            failure(callback, invocation, IO_ERROR, e.toString());
            return false;
        }
        if (report) {
            // Output values are copied to an array on the worker before posting, and onSuccess and
            // onReceived run back to back in one main-thread task.
            final Object[] extra = invocation.getOutput().values().toArray();
            DLNAManager.runOnMain(() -> {
                callback.onSuccess(invocation);
                callback.onReceived(invocation, extra);
            });
        }
        return true;
    }

    private static void failure(final DLNAControlCallback callback, final ActionInvocation<String> invocation,
                                final int code, final String message) {
        DLNAManager.log(invocation.getActionName() + " failed: " + code + " " + message);
        DLNAManager.runOnMain(() -> callback.onFailure(invocation, code, message));
    }

    /** An http(s) URI as it is; a local path as a URL of this player's media server. */
    private String mediaUri() throws Exception {
        String uri = mediaInfo.getUri();
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            return uri;
        }
        File file = uri.startsWith("file:") ? new File(URI.create(uri)) : new File(uri);
        // Created once and reused, so every file this player serves shares one port.
        if (mediaServer == null) {
            mediaServer = new MediaServer();
        }
        // the address of this machine on the way to the renderer (loopback for a renderer on loopback)
        URL control = new URL(device.getAvTransportUrl());
        InetAddress local;
        // Connecting a UDP socket sends no packet; it only makes the system pick a route, whose
        // source address getLocalAddress returns.
        try (DatagramSocket probe = new DatagramSocket()) {
            probe.connect(InetAddress.getByName(control.getHost()),
                    control.getPort() != -1 ? control.getPort() : control.getDefaultPort());
            local = probe.getLocalAddress();
        }
        String host = local.getHostAddress();
        // An IPv6 literal needs brackets inside a URL, e.g. fe80::1 becomes [fe80::1].
        return mediaServer.url(local instanceof Inet6Address ? "[" + host + "]" : host, file);
    }

    /**
     * Builds the DIDL-Lite item sent as CurrentURIMetaData. Types 1 to 3 pick image, video or
     * audio, any other value the generic object.item; the title is the last segment of the
     * original uri, and the MIME type is guessed from it or falls back to
     * application/octet-stream.
     */
    private String metadata(String url) {
        String itemClass;
        switch (mediaInfo.getMediaType()) {
            case 1:
                itemClass = "object.item.imageItem";
                break;
            case 2:
                itemClass = "object.item.videoItem";
                break;
            case 3:
                itemClass = "object.item.audioItem";
                break;
            default:
                itemClass = "object.item";
        }
        String path = mediaInfo.getUri();
        // Without a slash the whole uri is the title; a file: URI gives its last segment still
        // percent-encoded.
        String title = path.substring(path.lastIndexOf('/') + 1);
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"" + Upnp.escape(String.valueOf(mediaInfo.getMediaId())) + "\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>" + Upnp.escape(title) + "</dc:title><upnp:class>" + itemClass + "</upnp:class>"
                + "<res protocolInfo=\"http-get:*:" + MediaServer.mimeType(title) + ":*\">" + Upnp.escape(url) + "</res>"
                + "</item></DIDL-Lite>";
    }
}
