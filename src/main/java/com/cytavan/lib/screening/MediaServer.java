/*
 * Serves files registered by DLNAPlayer to renderers over HTTP on a port the system picks. The
 * constructor opens the socket and starts a daemon accept thread; url adds a file to the shared
 * path map and returns its address, and each accepted connection gets its own thread that looks
 * its request path up in that map. Each connection carries one request and ends with Connection:
 * close; HEAD gets the same headers as GET without the body, and close ends the accept loop.
 */
package com.cytavan.lib.screening;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A tiny HTTP server that hands local files to the renderer (GET and HEAD). */
final class MediaServer {
    private final ServerSocket server;
    private final Map<String, File> files = new ConcurrentHashMap<>();

    MediaServer() throws IOException {
        // Port 0 lets the system choose a free port; url reads it back with getLocalPort.
        server = new ServerSocket(0);
        Thread accept = new Thread(() -> {
            // After close, accept throws, the error is logged and the loop ends because the socket
            // is closed.
            while (!server.isClosed()) {
                try {
                    final Socket socket = server.accept();
                    // One thread per connection, so a long transfer does not hold up accepting the
                    // next request.
                    new Thread(() -> serve(socket), "dlna-media").start();
                } catch (IOException e) {
                    DLNAManager.log("media server: " + e);
                }
            }
        }, "dlna-media-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** The URL under which host (an address of this machine the renderer reaches) serves file. */
    String url(String host, File file) throws IOException {
        // The count of files already registered prefixes the name, so the same name added twice
        // gets two paths, e.g. the third file "my song.mp3" becomes /2/my%20song.mp3; URLEncoder
        // writes spaces as +, turned into %20 for a path.
        String path = "/" + files.size() + "/" + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
        files.put(path, file);
        return "http://" + host + ":" + server.getLocalPort() + path;
    }

    static String mimeType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            // Only method and path are used, e.g. "GET /0/a.mp4 HTTP/1.1"; the path must equal a
            // key from url, so one with a query string gets 404.
            String[] request = reader.readLine().split(" ");
            String line;
            // Headers are read up to the empty line before answering; Range is not looked at, and
            // a GET gets the whole file.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                // headers are not needed
            }
            File file = files.get(request[1]);
            OutputStream out = s.getOutputStream();
            // An unregistered path, or a file that is missing or not a regular file, gets an empty
            // 404.
            if (file == null || !file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + mimeType(file.getName())
                    + "\r\nContent-Length: " + file.length() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            // HEAD stops after the headers, which already carry type and length.
            if ("GET".equals(request[0])) {
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[64 * 1024];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            out.flush();
        } catch (Exception e) {
            DLNAManager.log("media server: " + e);
        }
    }
}
