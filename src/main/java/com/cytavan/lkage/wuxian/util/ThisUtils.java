package com.cytavan.lkage.wuxian.util;

import android.graphics.Bitmap;

import com.cytavan.lkage.wuxian.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ThisUtils {
    /**
     * The picture the picture tools work on, and the result PsSaveActivity saves.
     */
    public static Bitmap pictureBitmap, saveBitmap;

    /**
     * Stickers as shown in the pickers; getStickerOrigData holds the image to add at the same index.
     */
    public static List<Integer> getStickerData() {
        return getStickerOrigData();
    }

    public static List<Integer> getStickerOrigData() {
        return new ArrayList<>(Arrays.asList(R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4,
                R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8));
    }

    /**
     * Milliseconds as "mm:ss", e.g. 75000 -> "01:15".
     */
    public static String updateTime2(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
