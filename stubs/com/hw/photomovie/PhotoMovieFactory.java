// Stand-in for PhotoMovie (com.hw.photomovie): makes a movie of a photo source and a transition.
package com.hw.photomovie;

import com.hw.photomovie.model.PhotoSource;

public class PhotoMovieFactory {

    public enum PhotoMovieType {
        HORIZONTAL_TRANS, VERTICAL_TRANS, SCALE, GRADIENT, WINDOW
    }

    /** Raw, as in the library: Kotlin callers keep it in a PhotoMovie of any type. */
    @SuppressWarnings("rawtypes")
    public static PhotoMovie generatePhotoMovie(PhotoSource photoSource, PhotoMovieType type) {
        return new PhotoMovie<>(photoSource, type);
    }
}
