// Stand-in for PhotoMovie's GLTextureView (com.hw.photomovie): a plain ImageView for the still
// preview; it has no GL thread to pause or resume.
package com.hw.photomovie.render;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GLTextureView extends ImageView {

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
