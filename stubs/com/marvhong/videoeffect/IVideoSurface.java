// Stand-in for the videoeffect library (com.marvhong.videoeffect): told when the view's surface is ready.
package com.marvhong.videoeffect;

import android.graphics.SurfaceTexture;

public interface IVideoSurface {
    void onCreated(SurfaceTexture surfaceTexture);
}
