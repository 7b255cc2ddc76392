// Stand-in for PhotoMovie (com.hw.photomovie): the movie's play-state listener.
package com.hw.photomovie.timer;

public interface IMovieTimer {

    interface MovieListener {
        void onMovieStarted();

        void onMovieUpdate(int elapsedTime);

        void onMoviedPaused();

        void onMovieResumed();

        void onMovieEnd();
    }
}
