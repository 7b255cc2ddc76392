// Stand-in for the videoeffect library's GlVideoView (com.marvhong.videoeffect): a plain TextureView, no GL effects.
package com.marvhong.videoeffect;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class GlVideoView extends TextureView {

    public GlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(IVideoSurface videoSurface) {
        SurfaceTexture texture = new SurfaceTexture(false);
        setSurfaceTexture(texture);
        post(() -> videoSurface.onCreated(texture));
    }
}
