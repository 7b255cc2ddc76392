// Stand-in for PhotoMovie (com.hw.photomovie): the photos of a movie, in order.
package com.hw.photomovie.model;

import java.util.List;

public class PhotoSource {

    private final List<PhotoData> photos;

    public PhotoSource(List<PhotoData> photos) {
        this.photos = photos;
    }

    public List<PhotoData> getSourceData() {
        return photos;
    }
}
