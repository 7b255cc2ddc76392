/*
 * Discovers media renderers with one SSDP M-SEARCH per startBrowser call and hands copies of the
 * results to registered listeners. getInstance gives one shared manager whose single worker thread
 * runs searches one after another, so two startBrowser calls never overlap. Each search collects
 * answers for up to three seconds, skips repeated LOCATION values, reads each new location through
 * Upnp.describe and posts the growing list to the main thread. DLNAPlayer and MediaServer reuse
 * the static log, runOnMain and worker helpers, and logging follows the process-wide flag set by
 * setIsDebugMode.
 */
package com.cytavan.lib.screening;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cytavan.lib.screening.bean.DeviceInfo;
import com.cytavan.lib.screening.listener.DLNARegistryListener;
import com.cytavan.lib.screening.listener.DLNAStateCallback;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds DLNA media renderers with SSDP and reports them to the registered listeners on the main thread.
 * The search goes to the SSDP multicast group unless the system property dlna.search.address (host:port)
 * names another address, e.g. a renderer on this machine.
 */
public class DLNAManager {
    private static final String TAG = "DLNAManager";
    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    /**
     * Length of the answer window after the request is sent; MX: 2 asks renderers to answer within
     * two seconds, which leaves one more second for late replies.
     */
    private static final int SEARCH_MILLIS = 3000;
    /**
     * Static, so one switch covers log calls from every class in this package, including calls
     * made before getInstance.
     */
    private static boolean isDebugMode;
    private static DLNAManager instance;

    /**
     * Copy-on-write, so report's loop on the main thread can run while another thread registers or
     * unregisters; each loop sees the list as it was when the loop began.
     */
    private final List<DLNARegistryListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One thread, so a second startBrowser waits in the queue until the running search ends.
     */
    private final ExecutorService searcher = worker("dlna-search");

    /**
     * Lazy singleton; synchronized so threads racing at first use all get the same instance.
     */
    public static synchronized DLNAManager getInstance() {
        if (instance == null) {
            instance = new DLNAManager();
        }
        return instance;
    }

    public static void setIsDebugMode(boolean isDebugMode) {
        DLNAManager.isDebugMode = isDebugMode;
    }

    /**
     * context is not used; onConnected is posted, so it runs after this method returns even when
     * init is called on the main thread.
     */
    public void init(Context context, final DLNAStateCallback callback) {
        // nothing to bring up but the search thread, which exists already
        runOnMain(callback::onConnected);
    }

    public void registerListener(DLNARegistryListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(DLNARegistryListener listener) {
        listeners.remove(listener);
    }

    /** One search: a report after each new device and one at the end, empty if none answered. */
    public void startBrowser() {
        // Example: two renderers answer, one of them twice; the repeated LOCATION is dropped, so
        // listeners get a list of one, then of two, then the final list of two again.
        searcher.execute(() -> {
            List<DeviceInfo> found = new ArrayList<>();
            Set<String> locations = new HashSet<>();
            String address = System.getProperty("dlna.search.address", "239.255.255.250:1900");
            try (DatagramSocket socket = new DatagramSocket()) {
                // Splits at the last colon, so "[::1]:1900" gives host "[::1]" and port 1900; an
                // address without a colon throws and ends in the general catch below.
                int colon = address.lastIndexOf(':');
                // The request names the host:port it is sent to and asks only for MediaRenderer:1
                // devices; the empty line at the end closes the headers.
                byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address + "\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\nST: "
                        + MEDIA_RENDERER + "\r\n\r\n").getBytes("UTF-8");
                socket.send(new DatagramPacket(search, search.length,
                        InetAddress.getByName(address.substring(0, colon)), Integer.parseInt(address.substring(colon + 1))));
                // Deadline counted from the send, so the window stays three seconds however many
                // answers arrive.
                long end = System.currentTimeMillis() + SEARCH_MILLIS;
                // An answer longer than 2048 bytes is cut to that length, so a LOCATION header
                // past that point is not seen.
                byte[] buffer = new byte[2048];
                for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
                    // left is above zero and at most SEARCH_MILLIS, so the int cast cannot
                    // overflow and the timeout is never 0, which would mean waiting forever.
                    socket.setSoTimeout((int) left);
                    DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                    // When the time left runs out, receive throws SocketTimeoutException and the
                    // loop ends through the catch below; this is the normal end of a search.
                    socket.receive(answer);
                    String location = header(new String(answer.getData(), 0, answer.getLength(), "UTF-8"), "LOCATION");
                    // Set.add returns false for a location already seen in this search, so a
                    // device is described once per search.
                    if (location == null || !locations.add(location)) {
                        continue;
                    }
                    DeviceInfo device = new DeviceInfo();
                    device.setLocation(location);
                    try {
                        // A device whose description fails or lacks AVTransport is left out, and
                        // its location stays in the set, so its later answers in this search are
                        // skipped too.
                        Upnp.describe(device);
                        found.add(device);
                        report(found);
                    } catch (Exception e) {
                        log("no description at " + location + ": " + e);
                    }
                }
            } catch (SocketTimeoutException ignored) {
                // the search window is over
            } catch (Exception e) {
                log("search at " + address + " failed: " + e);
            }
            log("found " + found.size() + " renderer(s)");
            // Runs after a timeout and after a failed search alike, so each search ends with one
            // report, empty when nothing was added.
            report(found);
        });
    }

    private void report(List<DeviceInfo> found) {
        // Copied on the search thread because found keeps growing there after this call; each
        // listener then gets its own copy, so a listener changing its list does not affect the
        // others.
        final List<DeviceInfo> list = new ArrayList<>(found);
        runOnMain(() -> {
            for (DLNARegistryListener listener : listeners) {
                listener.onDeviceChanged(new ArrayList<>(list));
            }
        });
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    static void log(String message) {
        if (isDebugMode) {
            Log.d(TAG, message);
        }
    }

    /**
     * A new Handler on the main looper per call; it can post from any thread.
     */
    static void runOnMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Each executor has one daemon thread with this name, so its tasks run one at a time in the
     * order submitted.
     */
    static ExecutorService worker(final String name) {
        return Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, name);
            thread.setDaemon(true);
            return thread;
        });
    }
}
