// Stand-in for PhotoMovie's renderer (com.hw.photomovie): holds the movie and its colour filter.
package com.hw.photomovie.render;

import com.hw.photomovie.PhotoMovie;
import com.hw.photomovie.moviefilter.IMovieFilter;

public class GLSurfaceMovieRenderer {

    private PhotoMovie<?> photoMovie;
    private IMovieFilter movieFilter;

    protected GLSurfaceMovieRenderer() {
    }

    /** Takes over the other renderer's filter. */
    public GLSurfaceMovieRenderer(GLSurfaceMovieRenderer other) {
        movieFilter = other.movieFilter;
    }

    public void setPhotoMovie(PhotoMovie<?> photoMovie) {
        this.photoMovie = photoMovie;
    }

    public PhotoMovie<?> getPhotoMovie() {
        return photoMovie;
    }

    public void setMovieFilter(IMovieFilter movieFilter) {
        this.movieFilter = movieFilter;
    }

    public IMovieFilter getMovieFilter() {
        return movieFilter;
    }
}
