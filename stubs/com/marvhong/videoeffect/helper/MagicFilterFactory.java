// Stand-in for the videoeffect library (com.marvhong.videoeffect): the filter chosen for videos,
// as an ffmpeg video filter. Nothing in the app chooses one, so it is ffmpeg's pass-through.
package com.marvhong.videoeffect.helper;

public class MagicFilterFactory {

    public static String getFilter() {
        return "null";
    }
}
