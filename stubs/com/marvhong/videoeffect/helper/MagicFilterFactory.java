// Stand-in for the videoeffect library (com.marvhong.videoeffect): the chosen video filter, as an ffmpeg filter.
package com.marvhong.videoeffect.helper;

public class MagicFilterFactory {

    public static String getFilter() {
        return "null";
    }
}
