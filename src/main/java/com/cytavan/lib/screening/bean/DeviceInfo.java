/*
 * Holds what is learned about one renderer: DLNAManager sets the location, Upnp.describe sets the
 * name and both control URLs, and DLNAPlayer picks a URL by service. After a successful describe
 * the AVTransport URL is set; name and RenderingControl URL can stay null.
 */
package com.cytavan.lib.screening.bean;

/** A media renderer found by discovery: its description URL and the control URLs read from it. */
public class DeviceInfo {
    private String name;
    private String location;
    private String avTransportUrl;
    private String renderingControlUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAvTransportUrl() {
        return avTransportUrl;
    }

    public void setAvTransportUrl(String avTransportUrl) {
        this.avTransportUrl = avTransportUrl;
    }

    public String getRenderingControlUrl() {
        return renderingControlUrl;
    }

    public void setRenderingControlUrl(String renderingControlUrl) {
        this.renderingControlUrl = renderingControlUrl;
    }
}
