// Stand-in for the videoeffect library (com.marvhong.videoeffect): how a frame fits the output.
package com.marvhong.videoeffect;

public enum FillMode {
    PRESERVE_ASPECT_FIT
}
