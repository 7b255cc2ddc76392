/*
 * Shows a video's length as a bar inset by one thumb width at each end, with eight frame
 * thumbnails behind it and two handles marking a kept section in milliseconds. setCropMaxInterval
 * sets the length and resets the section to the full range. toX and toMs convert between time and
 * position on the inset span. A drag moves whichever handle was nearer at the down event, and
 * neither handle can cross the other. Thumbnails load on a background thread and appear when
 * ready; the section works without them.
 */
package com.cytavan.lkage.wuxian.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over the video's length with two thumbs marking the kept section, in ms.
 */
public class VideoCropSeekBar extends View {
    /**
     * Number of thumbnail slots; each one covers an eighth of the inner width.
     */
    private static final int FRAMES = 8;
    private final Bitmap[] frames = new Bitmap[FRAMES];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels. It sets the handle width, the inset at both ends of the bar and, halved,
     * the bar's top and bottom margin.
     */
    private final float thumb;
    private long cropMaxInterval;
    /**
     * Both hold milliseconds between 0 and cropMaxInterval, and drags keep the left value at most
     * the right.
     */
    private int leftSlideSecond, rightSlideSecond;
    /** The thumb being dragged: -1 left, 1 right, 0 none. */
    private int dragging;
    private OnSectionChangeListener listener;

    public interface OnSectionChangeListener {
        void onSectionChange(int leftTime, int rightTime);
    }

    public VideoCropSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb = 12 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Loads a few frames of the video, spread over its length, as the bar's background.
     */
    public void setVideoUri(Uri uri) {
        // Frame extraction runs off the UI thread, which is why the redraw uses postInvalidate
        // rather than invalidate.
        new Thread(() -> {
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(getContext(), uri);
                // The duration metadata is in ms, and multiplying by 1000 gives the microseconds
                // the frame lookup takes. A 10 s video gives 10 000 000 us, so frames are taken at
                // 0 s, 1.25 s, 2.5 s and so on up to 8.75 s.
                long us = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                for (int i = 0; i < FRAMES; i++) {
                    // OPTION_CLOSEST_SYNC takes the nearest sync frame, so neighbouring slots can
                    // show the same picture. Each frame is scaled down to fit within 160 by 160.
                    frames[i] = retriever.getScaledFrameAtTime(us * i / FRAMES, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 160, 160);
                }
                postInvalidate();
            } catch (Exception e) {
                // an unreadable video keeps the plain bar
            }
        }).start();
    }

    public long getCropMaxInterval() {
        return cropMaxInterval;
    }

    /** The video length in ms; the section starts as the whole video. */
    public void setCropMaxInterval(long cropMaxInterval) {
        this.cropMaxInterval = cropMaxInterval;
        leftSlideSecond = 0;
        // The listener is not called here; it first fires on a drag.
        rightSlideSecond = (int) cropMaxInterval;
        invalidate();
    }

    public int getLeftSlideSecond() {
        return leftSlideSecond;
    }

    public int getRightSlideSecond() {
        return rightSlideSecond;
    }

    public void setOnSectionChange(OnSectionChangeListener listener) {
        this.listener = listener;
    }

    private float toX(int ms) {
        // Maps ms linearly onto the span between the two insets. With width 424, thumb 12 and a 10
        // 000 ms video, 5 000 ms lands at 12 + 400 × 0.5 = 212. The max with 1 avoids dividing by
        // zero before a length is set, putting every time at the left inset.
        return thumb + (getWidth() - 2 * thumb) * ms / Math.max(1, cropMaxInterval);
    }

    private int toMs(float x) {
        float f = (x - thumb) / (getWidth() - 2 * thumb);
        // The inverse of toX, clamped to the range. In the same example, x 212 gives a fraction of
        // 0.5 and so 5 000 ms. A touch left of the inset gives 0, and one right of it gives the
        // full length.
        return (int) (Math.max(0f, Math.min(1f, f)) * cropMaxInterval);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the left handle. When both handles sit on the same spot, a drag moves
                // the left one, which can then only be pulled left.
                dragging = Math.abs(x - toX(leftSlideSecond)) <= Math.abs(x - toX(rightSlideSecond)) ? -1 : 1;
                break;
            case MotionEvent.ACTION_MOVE:
                int ms = toMs(x);
                if (dragging < 0) {
                    // Each handle is clamped by the other, so the section can shrink to zero
                    // length but never invert.
                    leftSlideSecond = Math.min(ms, rightSlideSecond);
                } else if (dragging > 0) {
                    rightSlideSecond = Math.max(ms, leftSlideSecond);
                }
                if (listener != null) listener.onSectionChange(leftSlideSecond, rightSlideSecond);
                invalidate();
                break;
            default:
                // Up, cancel and any other action end the drag, so later moves leave both values
                // unchanged until the next down event.
                dragging = 0;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The backdrop and frames fill the inner width between the insets and stop half a thumb
        // short of the top and bottom. The handles run the full height.
        float top = thumb / 2, bottom = getHeight() - thumb / 2, w = (getWidth() - 2 * thumb) / FRAMES;
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(thumb, top, getWidth() - thumb, bottom, paint);
        for (int i = 0; i < FRAMES; i++) {
            if (frames[i] != null) {
                canvas.drawBitmap(frames[i], null, new RectF(thumb + i * w, top, thumb + (i + 1) * w, bottom), null);
            }
        }
        float l = toX(leftSlideSecond), r = toX(rightSlideSecond);
        // dim what is cut away, outline the kept section
        paint.setColor(0x99000000);
        canvas.drawRect(thumb, top, l, bottom, paint);
        canvas.drawRect(r, top, getWidth() - thumb, bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thumb / 4);
        canvas.drawRect(l, top, r, bottom, paint);
        // FILL is restored here because the next onDraw begins by filling the backdrop with this
        // same paint.
        paint.setStyle(Paint.Style.FILL);
        // The left handle sits just outside the section's left edge and the right handle just
        // outside its right edge, so both stay visible even when the section has zero length.
        canvas.drawRoundRect(new RectF(l - thumb, 0, l, getHeight()), thumb / 3, thumb / 3, paint);
        canvas.drawRoundRect(new RectF(r, 0, r + thumb, getHeight()), thumb / 3, thumb / 3, paint);
    }
}
