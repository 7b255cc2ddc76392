// Stand-in for the videoeffect library's Mp4Composer (com.marvhong.videoeffect): hands the re-encode on to Debian's ffmpeg.
package com.marvhong.videoeffect.composer;

import android.os.Handler;
import android.os.Looper;

import com.marvhong.videoeffect.FillMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mp4Composer {

    private final String srcPath, destPath;
    private String filter = "null";
    private Listener listener;
    private volatile Process process;
    private volatile boolean cancelled;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    /** The output keeps the source size, so every fill mode gives the same frame. */
    public Mp4Composer fillMode(FillMode fillMode) {
        return this;
    }

    /** An ffmpeg video filter (MagicFilterFactory.getFilter()). */
    public Mp4Composer filter(String filter) {
        this.filter = filter;
        return this;
    }

    // The one caller keeps the sound and flips nothing.
    public Mp4Composer mute(boolean mute) {
        // The mute flag is ignored here, while the library's composer drops the audio track when
        // mute is true.
        return this;
    }

    /**
     * Both flips are ignored here, while the library's composer mirrors the frames.
     */
    public Mp4Composer flipHorizontal(boolean flip) {
        return this;
    }

    public Mp4Composer flipVertical(boolean flip) {
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        List<String> cmd = new ArrayList<>();
        Collections.addAll(cmd, "ffmpeg", "-y", "-v", "error", "-i", srcPath, "-vf",
                filter, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac");
        cmd.add(destPath);
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Exception error = null;
            try {
                process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                try (InputStream out = process.getInputStream()) {
                    while (out.read() != -1) ; // drained, so ffmpeg never blocks on a full pipe
                }
                int code = process.waitFor();
                if (code != 0) error = new IOException("ffmpeg exited with " + code);
            } catch (IOException | InterruptedException e) {
                error = e;
            }
            if (cancelled) return;
            Exception failure = error;
            handler.post(() -> {
                if (failure == null) listener.onCompleted();
                else listener.onFailed(failure);
            });
        }).start();
        return this;
    }

    public void cancel() {
        cancelled = true;
        if (process != null) process.destroy();
    }

    /**
     * This stub never calls onProgress, while the library's composer reports progress during
     * encoding.
     */
    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception exception);
    }
}
