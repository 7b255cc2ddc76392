// Stand-in for PhotoMovie's movie filters (com.hw.photomovie): black and white.
package com.hw.photomovie.moviefilter;

import android.graphics.ColorMatrix;

public class GrayMovieFilter implements IMovieFilter {

    @Override
    public float[] getColorMatrix() {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(0);
        return m.getArray();
    }
}
