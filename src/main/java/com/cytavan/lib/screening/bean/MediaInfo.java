/*
 * The media DLNAPlayer.start sends: uri is an http(s) URL passed on as given or a local path or
 * file: URI served by the player, mediaId is the DIDL item id, and mediaType picks the item class.
 */
package com.cytavan.lib.screening.bean;

public class MediaInfo {
    private String mediaId;
    private String uri;
    /** 1 picture, 2 video, 3 audio. */
    private int mediaType;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
