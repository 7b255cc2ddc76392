// Stand-in for the EpEditor video library (VideoHandle): a video and the edits to make to it.
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

public class EpVideo {

    final String path;
    final List<EpDraw> draws = new ArrayList<>();
    /** The ffmpeg crop filter, or null. */
    String crop;
    float clipStart, clipDuration = -1;

    public EpVideo(String path) {
        this.path = path;
    }

    public void addDraw(EpDraw draw) {
        draws.add(draw);
    }

    /** Keeps durationSec seconds from startSec on. */
    public void clip(float startSec, float durationSec) {
        clipStart = startSec;
        clipDuration = durationSec;
    }

    /** Keeps the w x h area at (x, y), in video pixels; H.264 wants even sides. */
    public void crop(float w, float h, float x, float y) {
        crop = "crop=" + (int) w / 2 * 2 + ":" + (int) h / 2 * 2 + ":" + (int) x + ":" + (int) y;
    }
}
