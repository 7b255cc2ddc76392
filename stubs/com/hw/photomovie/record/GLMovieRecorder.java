// Stand-in for PhotoMovie's recorder (com.hw.photomovie): hands the slideshow on to Debian's ffmpeg (H.264 mp4).
package com.hw.photomovie.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hw.photomovie.PhotoMovie;
import com.hw.photomovie.model.PhotoData;
import com.hw.photomovie.moviefilter.IMovieFilter;
import com.hw.photomovie.render.GLSurfaceMovieRenderer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Builds one ffmpeg run from the renderer's photos, transition type, colour filter and music,
 * instead of encoding the renderer's GL frames as the library does; timing and transitions are
 * therefore fixed here, and every callback is posted to the main thread.
 */
public class GLMovieRecorder {

    /** How long each photo stands, and how long the transition into the next one takes (ms). */
    private static final int SHOW_MS = 3000, TRANSITION_MS = 500;
    /** ffmpeg's xfade transition for each PhotoMovieType, in the enum's order. */
    private static final String[] XFADE = {"slideleft", "slideup", "zoomin", "fade", "horzopen"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int width, height, bitRate, frameRate, iFrameInterval;
    private String outputPath;
    private String musicPath;
    private GLSurfaceMovieRenderer renderer;

    public GLMovieRecorder(Context context) {
    }

    public void configOutput(int width, int height, int bitRate, int frameRate, int iFrameInterval, String outputPath) {
        // H.264 in yuv420p needs even sides.
        this.width = width / 2 * 2;
        this.height = height / 2 * 2;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
        this.outputPath = outputPath;
    }

    public void setMusic(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setDataSource(GLSurfaceMovieRenderer renderer) {
        this.renderer = renderer;
    }

    /** Always null: the music goes in with the photos in one ffmpeg run, whose failure onRecordFinish reports. */
    public Exception getAudioRecordException() {
        return null;
    }

    public void startRecord(OnRecordListener listener) {
        PhotoMovie<?> movie = renderer.getPhotoMovie();
        List<PhotoData> photos = movie.getPhotoSource().getSourceData();
        // The length is fixed by the photo count, not taken from the movie: 3 photos give 3 × 3000
        // + 500 = 9500 ms, with crossfades starting at 3 s and 6 s, and 1 photo gives 3500 ms with
        // no crossfade.
        int total = photos.size() * SHOW_MS + TRANSITION_MS;
        List<String> cmd = new ArrayList<>();
        Collections.addAll(cmd, "ffmpeg", "-y", "-v", "error", "-nostats", "-progress", "pipe:1");
        StringBuilder graph = new StringBuilder();
        for (int i = 0; i < photos.size(); i++) {
            Collections.addAll(cmd, "-loop", "1", "-t", seconds(SHOW_MS + TRANSITION_MS), "-i", photos.get(i).getUri());
            graph.append(String.format(Locale.ROOT, "[%d:v]scale=%d:%d:force_original_aspect_ratio=decrease,"
                            + "pad=%d:%d:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=%d,format=yuv420p[v%d];",
                    i, width, height, width, height, frameRate, i));
        }
        String last = "v0";
        for (int i = 1; i < photos.size(); i++) {
            graph.append(String.format(Locale.ROOT, "[%s][v%d]xfade=transition=%s:duration=%s:offset=%s[x%d];",
                    last, i, XFADE[movie.getType().ordinal()], seconds(TRANSITION_MS), seconds(i * SHOW_MS), i));
            last = "x" + i;
        }
        graph.append('[').append(last).append(']').append(colour(renderer.getMovieFilter())).append("format=yuv420p[out]");
        if (musicPath != null) Collections.addAll(cmd, "-i", musicPath);
        Collections.addAll(cmd, "-filter_complex", graph.toString(), "-map", "[out]");
        if (musicPath != null) Collections.addAll(cmd, "-map", photos.size() + ":a", "-c:a", "aac");
        Collections.addAll(cmd, "-t", seconds(total), "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-b:v", String.valueOf(bitRate), "-r", String.valueOf(frameRate),
                "-g", String.valueOf(frameRate * iFrameInterval), outputPath);
        new Thread(() -> {
            boolean success;
            try {
                Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
                for (String line; (line = out.readLine()) != null; ) {
                    // -progress reports the written time in microseconds under this name.
                    if (line.matches("out_time_ms=\\d+")) {
                        // Progress is ffmpeg's written time rather than a frame count:
                        // out_time_ms=4200000 gives 4200 ms, capped at total.
                        int done = (int) Math.min(total, Long.parseLong(line.substring(12)) / 1000);
                        handler.post(() -> listener.onRecordProgress(done, total));
                    }
                }
                success = process.waitFor() == 0 && new File(outputPath).length() > 0;
            } catch (IOException | InterruptedException e) {
                success = false;
            }
            boolean result = success;
            handler.post(() -> listener.onRecordFinish(result));
        }).start();
    }

    private static String seconds(int ms) {
        return String.format(Locale.ROOT, "%.3f", ms / 1000f);
    }

    /** The filter's colour matrix as ffmpeg filters: the 4x4 part, then the offsets. */
    private static String colour(IMovieFilter filter) {
        if (filter == null) return "";
        float[] m = filter.getColorMatrix();
        String s = String.format(Locale.ROOT, "colorchannelmixer=rr=%f:rg=%f:rb=%f:ra=%f:gr=%f:gg=%f:gb=%f:ga=%f"
                        + ":br=%f:bg=%f:bb=%f:ba=%f:ar=%f:ag=%f:ab=%f:aa=%f,",
                m[0], m[1], m[2], m[3], m[5], m[6], m[7], m[8], m[10], m[11], m[12], m[13], m[15], m[16], m[17], m[18]);
        if (m[4] != 0 || m[9] != 0 || m[14] != 0) {
            s += String.format(Locale.ROOT, "lutrgb=r=val+(%f):g=val+(%f):b=val+(%f),", m[4], m[9], m[14]);
        }
        return s;
    }

    public interface OnRecordListener {
        void onRecordProgress(int recordedDuration, int totalDuration);

        void onRecordFinish(boolean success);
    }
}
