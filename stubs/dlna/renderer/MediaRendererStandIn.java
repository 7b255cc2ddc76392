// Stand-in for a DLNA TV (a UPnP MediaRenderer:1) on loopback, for runs and tests of the casting library.
// It answers unicast SSDP M-SEARCH on a UDP port, serves its device description and the AVTransport and
// RenderingControl SOAP actions over HTTP, keeps the transport state, URI, metadata and volume, and
// fetches each media URI it is given (a URL it cannot fetch leaves status ERROR_OCCURRED and a 716 fault).
// Plain JDK code: java stubs/dlna/renderer/MediaRendererStandIn.java [ssdpPort [httpPort [friendlyName]]]
package dlna.renderer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MediaRendererStandIn {
    private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private final String udn = "uuid:" + UUID.randomUUID();
    private final int ssdpPort;
    private final int httpPort;
    private final String name;
    private DatagramSocket ssdp;
    private ServerSocket http;

    private volatile String transportState = "NO_MEDIA_PRESENT";
    private volatile String transportStatus = "OK";
    private volatile String uri = "";
    private volatile String metadata = "";
    private volatile int volume = 20;
    private volatile long fetchedBytes = -1;

    /** Port 0 takes a free port. */
    public MediaRendererStandIn(int ssdpPort, int httpPort, String name) {
        this.ssdpPort = ssdpPort;
        this.httpPort = httpPort;
        this.name = name;
    }

    public static void main(String[] args) throws Exception {
        new MediaRendererStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 1900,
                args.length > 1 ? Integer.parseInt(args[1]) : 0,
                args.length > 2 ? args[2] : "DLNA TV stand-in").start();
        Thread.sleep(Long.MAX_VALUE);
    }

    public void start() throws IOException {
        ssdp = new DatagramSocket(ssdpPort, loopback);
        http = new ServerSocket(httpPort, 50, loopback);
        daemon(this::answerSearches);
        daemon(() -> {
            while (!http.isClosed()) {
                try {
                    final Socket socket = http.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    break;
                }
            }
        });
        print("\"" + name + "\" answers M-SEARCH on " + host() + ":" + getSsdpPort() + ", description " + getLocation());
    }

    public void stop() {
        ssdp.close();
        try {
            http.close();
        } catch (IOException ignored) {
        }
        print("stopped");
    }

    public int getSsdpPort() {
        return ssdp.getLocalPort();
    }

    public String getLocation() {
        return "http://" + host() + ":" + http.getLocalPort() + "/description.xml";
    }

    public String getName() {
        return name;
    }

    public String getTransportState() {
        return transportState;
    }

    public String getTransportStatus() {
        return transportStatus;
    }

    public String getUri() {
        return uri;
    }

    public String getMetadata() {
        return metadata;
    }

    public int getVolume() {
        return volume;
    }

    /** Bytes read from the last media URI, -1 if it could not be fetched. */
    public long getFetchedBytes() {
        return fetchedBytes;
    }

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(packet);
                String message = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
                String st = header(message, "ST");
                // Only M-SEARCH for the MediaRenderer type or ssdp:all gets an answer, and the
                // reply is always a single one carrying the device type. A UPnP device also
                // answers upnp:rootdevice and its own UUID, sends one reply per target for
                // ssdp:all, and waits a random delay of up to MX seconds before replying.
                if (!message.startsWith("M-SEARCH") || !(DEVICE_TYPE.equals(st) || "ssdp:all".equals(st))) {
                    continue;
                }
                byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + getLocation()
                        + "\r\nSERVER: Java UPnP/1.0 MediaRendererStandIn/1.0\r\nST: " + DEVICE_TYPE
                        + "\r\nUSN: " + udn + "::" + DEVICE_TYPE + "\r\n\r\n").getBytes("UTF-8");
                ssdp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                print("M-SEARCH from " + packet.getSocketAddress() + " answered");
            } catch (IOException e) {
                if (!ssdp.isClosed()) {
                    print("SSDP: " + e);
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            String[] request = line(in).split(" ");
            int length = 0;
            for (String header; !(header = line(in)).isEmpty(); ) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            in.readFully(body);
            String path = request[1];
            if ("GET".equals(request[0]) && "/description.xml".equals(path)) {
                respond(s.getOutputStream(), 200, description());
            } else if ("POST".equals(request[0]) && ("/AVTransport/control".equals(path) || "/RenderingControl/control".equals(path))) {
                String service = path.startsWith("/AV") ? AV_TRANSPORT : RENDERING_CONTROL;
                soap(s.getOutputStream(), service, body);
            } else {
                respond(s.getOutputStream(), 404, "");
            }
        } catch (Exception e) {
            print("HTTP: " + e);
        }
    }

    private void soap(OutputStream out, String service, byte[] body) throws Exception {
        Element envelope = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element call = firstElement(firstElement(envelope));
        String action = localName(call);
        Map<String, String> in = new LinkedHashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                in.put(localName((Element) n), n.getTextContent());
            }
        }
        String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>";
        try {
            Map<String, String> result = act(service.equals(AV_TRANSPORT) ? "AVTransport" : "RenderingControl", action, in);
            StringBuilder xml = new StringBuilder(head).append("<u:").append(action).append("Response xmlns:u=\"")
                    .append(service).append("\">");
            for (Map.Entry<String, String> value : result.entrySet()) {
                xml.append('<').append(value.getKey()).append('>').append(value.getValue())
                        .append("</").append(value.getKey()).append('>');
            }
            respond(out, 200, xml.append("</u:").append(action).append("Response></s:Body></s:Envelope>").toString());
        } catch (Fault fault) {
            print(action + " -> fault " + fault.code + " " + fault.getMessage() + "; " + state());
            respond(out, 500, head + "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                    + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + fault.code + "</errorCode>"
                    + "<errorDescription>" + fault.getMessage().replace("&", "&amp;").replace("<", "&lt;")
                    + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
        }
    }

    private synchronized Map<String, String> act(String service, String action, Map<String, String> in) throws Fault {
        Map<String, String> out = new LinkedHashMap<>();
        // The InstanceID argument is never checked, and Play's Speed and the volume Channel are
        // ignored. A UPnP device rejects an unknown InstanceID with error 718.
        switch (service + "#" + action) {
            case "AVTransport#SetAVTransportURI":
                uri = in.get("CurrentURI");
                metadata = in.containsKey("CurrentURIMetaData") ? in.get("CurrentURIMetaData") : "";
                transportState = "STOPPED";
                try {
                    // The whole media is downloaded before the action returns, so
                    // SetAVTransportURI answers only after the fetch has ended. A TV answers at
                    // once and reads the media while playing.
                    fetchedBytes = fetch(uri);
                    transportStatus = "OK";
                } catch (IOException e) {
                    fetchedBytes = -1;
                    transportStatus = "ERROR_OCCURRED";
                    throw new Fault(716, "Resource not found: " + e);
                }
                break;
            case "AVTransport#Play":
                if (uri.isEmpty() || "ERROR_OCCURRED".equals(transportStatus)) {
                    throw new Fault(701, "Transition not available");
                }
                // Only the state changes here: nothing is rendered, and PLAYING never ends by
                // itself, unlike a device that returns to STOPPED when the media runs out.
                transportState = "PLAYING";
                break;
            case "AVTransport#Pause":
                if (!"PLAYING".equals(transportState)) {
                    throw new Fault(701, "Transition not available");
                }
                transportState = "PAUSED_PLAYBACK";
                break;
            case "AVTransport#Stop":
                if (!uri.isEmpty()) {
                    transportState = "STOPPED";
                }
                break;
            case "AVTransport#GetTransportInfo":
                out.put("CurrentTransportState", transportState);
                out.put("CurrentTransportStatus", transportStatus);
                // Speed is fixed at 1, whatever Play asked for.
                out.put("CurrentSpeed", "1");
                break;
            case "RenderingControl#SetVolume":
                int desired;
                try {
                    desired = Integer.parseInt(in.get("DesiredVolume").trim());
                } catch (RuntimeException e) {
                    throw new Fault(402, "Invalid Args");
                }
                if (desired < 0 || desired > 100) {
                    throw new Fault(601, "Argument Value Out of Range");
                }
                volume = desired;
                break;
            case "RenderingControl#GetVolume":
                out.put("CurrentVolume", String.valueOf(volume));
                break;
            default:
                // Every other action gets 401 here, including GetMediaInfo and GetPositionInfo,
                // which an AVTransport:1 service must support.
                throw new Fault(401, "Invalid Action");
        }
        print(action + " " + in.keySet() + " -> " + state());
        return out;
    }

    private String state() {
        return "state " + transportState + ", status " + transportStatus + ", volume " + volume
                + ", uri " + uri + (fetchedBytes >= 0 ? " (" + fetchedBytes + " bytes fetched)" : "");
    }

    private static long fetch(String uri) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        long total = 0;
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                total += n;
            }
        }
        return total;
    }

    private String description() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>" + DEVICE_TYPE + "</deviceType><friendlyName>" + name.replace("&", "&amp;").replace("<", "&lt;")
                + "</friendlyName><manufacturer>stand-in</manufacturer><modelName>MediaRendererStandIn</modelName>"
                + "<UDN>" + udn + "</UDN><serviceList>"
                + service(AV_TRANSPORT, "AVTransport") + service(RENDERING_CONTROL, "RenderingControl")
                + "</serviceList></device></root>";
    }

    private static String service(String type, String id) {
        return "<service><serviceType>" + type + "</serviceType><serviceId>urn:upnp-org:serviceId:" + id + "</serviceId>"
                + "<SCPDURL>/" + id + "/scpd.xml</SCPDURL><controlURL>/" + id + "/control</controlURL>"
                + "<eventSubURL>/" + id + "/event</eventSubURL></service>";
    }

    private static void respond(OutputStream out, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Internal Server Error")
                + "\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(bytes);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1 && b != '\n'; ) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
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

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no element in " + parent.getTagName());
    }

    private static String localName(Element e) {
        return e.getTagName().substring(e.getTagName().indexOf(':') + 1);
    }

    private String host() {
        String host = loopback.getHostAddress();
        return loopback instanceof Inet6Address ? "[" + host + "]" : host;
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "renderer-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private static void print(String message) {
        System.out.println("[renderer] " + message);
    }

    private static final class Fault extends Exception {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
