// Stand-in for PhotoMovie's movie filters (com.hw.photomovie): less red, more blue.
package com.hw.photomovie.moviefilter;

import android.graphics.ColorMatrix;

public class CoolMovieFilter implements IMovieFilter {

    @Override
    public float[] getColorMatrix() {
        ColorMatrix m = new ColorMatrix();
        m.setScale(.85f, 1f, 1.15f, 1);
        return m.getArray();
    }
}
