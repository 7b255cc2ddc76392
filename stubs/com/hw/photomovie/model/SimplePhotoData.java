// Stand-in for PhotoMovie (com.hw.photomovie): a photo file; the load state is not used here.
package com.hw.photomovie.model;

import android.content.Context;

public class SimplePhotoData extends PhotoData {

    public SimplePhotoData(Context context, String uri, int state) {
        super(uri);
    }
}
