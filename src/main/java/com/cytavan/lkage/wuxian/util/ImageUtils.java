package com.cytavan.lkage.wuxian.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cytavan.lkage.wuxian.App;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {

    public static String getJpgName() {
        return "IMG_" + time() + ".jpg";
    }

    public static String getMp4Name() {
        return "VID_" + time() + ".mp4";
    }

    private static String time() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(new Date());
    }

    /**
     * Draws an already laid-out view into a bitmap of its size.
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a jpg into the app's picture folder, announces it to the media store and
     * returns its path.
     */
    public static String saveBitmapJPG(Context context, Bitmap bitmap) throws IOException {
        String path = App.getContext().getImgPath() + "/" + getJpgName();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        MediaUtils.refreshSystemMedia(context, path);
        return path;
    }
}
