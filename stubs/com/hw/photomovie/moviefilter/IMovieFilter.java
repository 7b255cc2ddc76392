// Stand-in for PhotoMovie's movie filters (com.hw.photomovie): a filter is a colour matrix.
package com.hw.photomovie.moviefilter;

public interface IMovieFilter {

    /** A 4x5 matrix in android.graphics.ColorMatrix order (offsets in 0..255). */
    float[] getColorMatrix();
}
