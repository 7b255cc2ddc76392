/*
 * A Glide bitmap transformation that rounds the corners of a loaded bitmap. The radius is
 * converted from dp to pixels once, when the transformation is built. The cache key includes that
 * radius, so Glide keeps the results of different radii apart.
 */
package com.cytavan.lkage.wuxian.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Rounds the corners of a loaded picture by the given dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final int radius;

    public GlideRoundTransform(Context context, int dp) {
        // Converted with the density of the context passed in at construction.
        radius = Utils.dip2px(context, dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the bitmap keeps the size it already has.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Without the radius in the key, a 4dp and an 8dp result could share one cached image.
        messageDigest.update(("GlideRoundTransform" + radius).getBytes());
    }
}
