// Stand-in for PhotoMovie's texture renderer (com.hw.photomovie): shows the first photo through the filter.
package com.hw.photomovie.render;

import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;

import com.hw.photomovie.PhotoMovie;
import com.hw.photomovie.model.PhotoData;
import com.hw.photomovie.moviefilter.IMovieFilter;

import java.util.List;

public class GLTextureMovieRender extends GLSurfaceMovieRenderer {

    private final GLTextureView view;

    public GLTextureMovieRender(GLTextureView view) {
        this.view = view;
    }

    /**
     * PhotoMovie's renderer animates the whole movie with OpenGL, while this stub decodes only the
     * first photo and shows it as a still image.
     */
    @Override
    public void setPhotoMovie(PhotoMovie<?> photoMovie) {
        super.setPhotoMovie(photoMovie);
        List<PhotoData> photos = photoMovie.getPhotoSource().getSourceData();
        if (photos.isEmpty()) {
            view.setImageBitmap(null);
            return;
        }
        String path = photos.get(0).getUri();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, options.outWidth / 1080);
        options.inJustDecodeBounds = false;
        view.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    @Override
    public void setMovieFilter(IMovieFilter movieFilter) {
        super.setMovieFilter(movieFilter);
        view.setColorFilter(movieFilter == null ? null : new ColorMatrixColorFilter(movieFilter.getColorMatrix()));
    }
}
