// Stand-in for PhotoMovie's movie filters (com.hw.photomovie): old-photo brown.
package com.hw.photomovie.moviefilter;

public class SepiaMovieFilter implements IMovieFilter {

    @Override
    public float[] getColorMatrix() {
        return new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0};
    }
}
