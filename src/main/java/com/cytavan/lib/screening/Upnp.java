/*
 * Speaks UPnP to renderers with HttpURLConnection and the platform DOM parser: describe fills a
 * DeviceInfo from its description document, and invoke posts one SOAP action and copies the answer
 * into the Cling ActionInvocation that DLNAPlayer builds. Both go through open for the same
 * timeouts and through parse, elements and text, which match elements by local name anywhere below
 * a root. Errors reach callers as exceptions: Fault for an HTTP error answer, anything else for
 * I/O or parsing problems.
 */
package com.cytavan.lib.screening;

import com.cytavan.lib.screening.bean.DeviceInfo;

import org.fourthline.cling.model.action.ActionInvocation;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/** UPnP over plain HTTP: device descriptions and SOAP control actions. */
final class Upnp {
    static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

    /** A SOAP fault (its UPnP error code) or an HTTP error status. */
    static final class Fault extends Exception {
        /**
         * The SOAP errorCode when the error body carries one, else the HTTP status.
         */
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private Upnp() {
    }

    /** Reads the description at the device's location into its name and control URLs. */
    static void describe(DeviceInfo device) throws Exception {
        URL location = new URL(device.getLocation());
        Element root;
        try (InputStream in = open(location).getInputStream()) {
            root = parse(in);
        }
        String base = text(root, "URLBase");
        URL baseUrl = base == null || base.isEmpty() ? location : new URL(base);
        device.setName(text(root, "friendlyName"));
        // elements searches the whole tree, so services of embedded devices count too; when two
        // services share a type, the later one's URL is kept.
        for (Element service : elements(root, "service")) {
            String type = text(service, "serviceType");
            String control = new URL(baseUrl, text(service, "controlURL")).toString();
            if (AV_TRANSPORT.equals(type)) {
                device.setAvTransportUrl(control);
            } else if (RENDERING_CONTROL.equals(type)) {
                device.setRenderingControlUrl(control);
            }
        }
        // A renderer without AVTransport cannot take a media URI, so it fails here and DLNAManager
        // leaves it out of its list.
        if (device.getAvTransportUrl() == null) {
            throw new IOException("no AVTransport service in " + location);
        }
    }

    /** Sends the action to the control URL and puts the answer's values into the invocation's output. */
    static void invoke(String controlUrl, ActionInvocation<String> invocation) throws Exception {
        String name = invocation.getActionName();
        String service = invocation.getService();
        // Example: Pause posts <u:Pause
        // xmlns:u="urn:schemas-upnp-org:service:AVTransport:1"><InstanceID>0</InstanceID></u:Pause>
        // in the SOAP body, with SOAPACTION naming the same service and action joined by #.
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                + "<u:" + name + " xmlns:u=\"" + service + "\">");
        // Arguments follow the input map's iteration order; values are escaped, names are written
        // as given.
        for (Map.Entry<String, String> arg : invocation.getInput().entrySet()) {
            body.append('<').append(arg.getKey()).append('>').append(escape(arg.getValue()))
                    .append("</").append(arg.getKey()).append('>');
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>");
        byte[] bytes = body.toString().getBytes("UTF-8");
        HttpURLConnection c = open(new URL(controlUrl));
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // A fixed length sends Content-Length instead of chunked encoding.
        c.setFixedLengthStreamingMode(bytes.length);
        c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        c.setRequestProperty("SOAPACTION", "\"" + service + "#" + name + "\"");
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        // getResponseCode sends the request and reads the status; any status but 200 counts as an
        // error.
        int status = c.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            String code = null;
            String description = null;
            // With no error body the stream is null, parsing throws and the HTTP status is kept; a
            // fault body with errorCode 402 gives Fault(402, its errorDescription).
            try (InputStream err = c.getErrorStream()) {
                Element fault = parse(err);
                code = text(fault, "errorCode");
                description = text(fault, "errorDescription");
            } catch (Exception ignored) {
                // not a SOAP fault: the HTTP status tells
            }
            // A non-numeric errorCode makes parseInt throw NumberFormatException instead of a
            // Fault, which DLNAPlayer reports as -1.
            throw new Fault(code != null ? Integer.parseInt(code) : status,
                    description != null ? description : "HTTP " + status);
        }
        Element root;
        try (InputStream in = c.getInputStream()) {
            root = parse(in);
        }
        // Children of the element named after the action plus Response go into the output by local
        // name; an action with no outputs leaves the map as it was.
        for (Element response : elements(root, name + "Response")) {
            for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    invocation.getOutput().put(localName((Element) n), n.getTextContent());
                }
            }
        }
    }

    static String escape(String s) {
        // & goes first so the entities added by the later replacements are not escaped twice;
        // single quotes stay, which suits element text and double-quoted attributes.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // Three seconds to connect and ten to wait for data, so a renderer that has gone away
        // fails the action instead of holding the worker.
        c.setConnectTimeout(3000);
        c.setReadTimeout(10000);
        return c;
    }

    private static Element parse(InputStream in) throws Exception {
        // The default factory is not namespace-aware, so tag names keep their prefixes and
        // localName strips them.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }

    /** Elements under root with this name, namespace prefixes ignored. */
    private static List<Element> elements(Element root, String name) {
        List<Element> found = new ArrayList<>();
        // getElementsByTagName("*") lists the descendants in document order, without root itself,
        // so text returns the first match in the whole subtree.
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (localName(e).equals(name)) {
                found.add(e);
            }
        }
        return found;
    }

    private static String text(Element root, String name) {
        List<Element> found = elements(root, name);
        return found.isEmpty() ? null : found.get(0).getTextContent().trim();
    }

    private static String localName(Element e) {
        String tag = e.getTagName();
        // indexOf gives -1 without a prefix, so the whole tag stays; "u:PauseResponse" gives
        // "PauseResponse".
        return tag.substring(tag.indexOf(':') + 1);
    }
}
