// Stand-in for the EpEditor video library (VideoHandle): hands the edit on to Debian's ffmpeg; listener on its thread.
package VideoHandle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EpEditor {

    public static void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        // The frames are edited as stored; the rotation flag is carried over.
        List<String> cmd = new ArrayList<>();
        Collections.addAll(cmd, "ffmpeg", "-y", "-v", "error", "-noautorotate");
        if (video.clipDuration >= 0) {
            Collections.addAll(cmd, "-ss", seconds(video.clipStart), "-t", seconds(video.clipDuration));
        }
        Collections.addAll(cmd, "-i", video.path);
        StringBuilder graph = new StringBuilder();
        String last = "0:v";
        // pictures come in as movie sources: ffmpeg carries the rotation flag over only while the video is the one input
        for (int i = 0; i < video.draws.size(); i++) {
            EpDraw d = video.draws.get(i);
            String file = d.picPath.replaceAll("([\\\\':])", "\\\\$1"); // escaped as an option value, then in the graph
            graph.append(String.format(Locale.ROOT, "movie=%s,scale=%d:%d[d%d];[%s][d%d]overlay=%d:%d[o%d];",
                    file.replaceAll("([\\\\'\\[\\],;])", "\\\\$1"), d.width, d.height, i, last, i, d.x, d.y, i));
            last = "o" + i;
        }
        graph.append('[').append(last).append(']').append(video.crop == null ? "null" : video.crop).append("[out]");
        Collections.addAll(cmd, "-filter_complex", graph.toString(), "-map", "[out]", "-map", "0:a?",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", output.path);
        new Thread(() -> {
            boolean ok;
            try {
                Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                try (InputStream out = process.getInputStream()) {
                    while (out.read() != -1) ; // drained, so ffmpeg never blocks on a full pipe
                }
                ok = process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                ok = false;
            }
            if (ok) listener.onSuccess();
            else listener.onFailure();
        }).start();
    }

    private static String seconds(float s) {
        return String.format(Locale.ROOT, "%.3f", s);
    }

    public static class OutputOption {
        final String path;

        public OutputOption(String path) {
            this.path = path;
        }
    }
}
