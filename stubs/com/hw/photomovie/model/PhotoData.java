// Stand-in for PhotoMovie (com.hw.photomovie): one photo of a movie, by its path.
package com.hw.photomovie.model;

public abstract class PhotoData {

    private final String uri;

    protected PhotoData(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
