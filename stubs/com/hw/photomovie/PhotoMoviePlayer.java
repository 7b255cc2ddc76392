// Stand-in for PhotoMovie's player (com.hw.photomovie): a plain preview that keeps the play state, silent.
package com.hw.photomovie;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hw.photomovie.render.GLSurfaceMovieRenderer;
import com.hw.photomovie.timer.IMovieTimer;

/**
 * Keeps only the play state and draws nothing, unlike the library's player, which plays the
 * slideshow over time; the listener hears only start, pause and stop, never progress or a natural
 * end.
 */
public class PhotoMoviePlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GLSurfaceMovieRenderer renderer;
    private IMovieTimer.MovieListener movieListener;
    private OnPreparedListener preparedListener;
    private PhotoMovie<?> movie;
    private boolean playing;

    public PhotoMoviePlayer(Context context) {
    }

    public void setMovieRenderer(GLSurfaceMovieRenderer renderer) {
        this.renderer = renderer;
    }

    public void setMovieListener(IMovieTimer.MovieListener listener) {
        movieListener = listener;
    }

    /** The still preview has no end to loop from. */
    public void setLoop(boolean loop) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /** The preview is silent; the recorder takes the music. */
    public void setMusic(String path) {
    }

    public void setDataSource(PhotoMovie<?> movie) {
        this.movie = movie;
        renderer.setPhotoMovie(movie);
    }

    /**
     * Loads nothing; it posts onPrepared with every photo ready, and never calls onPreparing or
     * onError.
     */
    public void prepare() {
        handler.post(() -> {
            int count = movie.getPhotoSource().getSourceData().size();
            preparedListener.onPrepared(this, count, count);
        });
    }

    public void start() {
        if (playing) return;
        playing = true;
        movieListener.onMovieStarted();
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        movieListener.onMoviedPaused();
    }

    public void stop() {
        playing = false;
        movieListener.onMovieEnd();
    }

    public boolean isPlaying() {
        return playing;
    }

    public interface OnPreparedListener {
        void onPreparing(PhotoMoviePlayer moviePlayer, float progress);

        void onError(PhotoMoviePlayer moviePlayer);

        void onPrepared(PhotoMoviePlayer moviePlayer, int prepared, int total);
    }
}
