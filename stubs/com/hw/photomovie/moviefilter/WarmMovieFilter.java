// Stand-in for PhotoMovie's movie filters (com.hw.photomovie): more red, less blue.
package com.hw.photomovie.moviefilter;

import android.graphics.ColorMatrix;

public class WarmMovieFilter implements IMovieFilter {

    @Override
    public float[] getColorMatrix() {
        ColorMatrix m = new ColorMatrix();
        m.setScale(1.15f, 1.05f, .85f, 1);
        return m.getArray();
    }
}
