/*
 * setImage must come first, because the sticker, paint and save methods all dereference the
 * picture. Both onDraw and onTouchEvent call fit(), which maps view coordinates to picture
 * coordinates through one scale and offset. In paint mode, touches draw onto the stroke bitmap.
 * Otherwise they drag the sticker under the finger, unless stickers are locked. surePaint merges
 * the strokes into the picture. save draws the strokes and stickers onto a copy without the view's
 * scale.
 */
package com.cytavan.lkage.wuxian.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cytavan.lkage.wuxian.util.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture editor: the picture fitted into the view, a stroke layer over it and stickers on
 * top. Strokes and sticker positions are kept in picture pixels, so save() writes them at the
 * picture's own size.
 */
public class BeautifyImageView extends View {
    /**
     * picture is a mutable copy of the input, and strokes is a transparent layer of the same size.
     */
    private Bitmap picture, strokes;
    private Canvas strokeCanvas;
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float paintWidth = 10f;
    private boolean paintMode, locked;
    // picture -> view: scale then offset, set by fit()
    private float scale = 1f, dx, dy;
    /**
     * The previous touch point, in picture pixels, used for line segments and drag deltas.
     */
    private float lastX, lastY;
    /**
     * The sticker moved by the current gesture, or null.
     */
    private Sticker dragged;

    private static class Sticker {
        final Bitmap bitmap;
        /**
         * Top-left corner, in picture pixels.
         */
        float x, y;

        Sticker(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }
    }

    public BeautifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF0000);
        // A round cap makes drawPoint leave a round dot and gives lines round ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Starts over with this picture: strokes and stickers are dropped. */
    public void setImage(Bitmap bitmap) {
        // Copied as mutable ARGB_8888 because surePaint draws into it, and a Canvas needs a
        // mutable bitmap.
        picture = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        strokes = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(strokes);
        stickers.clear();
        invalidate();
    }

    /**
     * Switches touches between drawing strokes and dragging stickers.
     */
    public void isPaint(boolean paint) {
        paintMode = paint;
    }

    public void isCrop(boolean crop) {
    }

    public void stickerLocked(boolean locked) {
        this.locked = locked;
    }

    public void updatePaintView(int color, float width) {
        paint.setColor(color);
        // The width is in screen pixels. onTouchEvent divides it by scale so a stroke looks the
        // same width at any zoom.
        paintWidth = width;
    }

    /** The eraser clears strokes, so the picture below shows again. */
    public void setEraser(boolean eraser) {
        // CLEAR works only on the stroke layer, so strokes already merged by surePaint can no
        // longer be erased.
        paint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    /** Commits the strokes onto the picture. */
    public void surePaint() {
        new Canvas(picture).drawBitmap(strokes, 0, 0, null);
        // Clears the stroke layer to transparent so the merged strokes are not drawn twice.
        strokes.eraseColor(0);
        invalidate();
    }

    public void addSticker(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        // A quarter of the picture's width, and at least 1px. With a 2000px picture and a 200×300
        // sticker, the result is 500×750.
        int size = Math.max(1, picture.getWidth() / 4);
        addSticker(Bitmap.createScaledBitmap(bitmap, size, size * bitmap.getHeight() / bitmap.getWidth(), true));
    }

    public void addTextSticker(String text, int color) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        // The text size is a twelfth of the picture width, and at least 12. A 2000px picture gives
        // about 166.7.
        textPaint.setTextSize(Math.max(12, picture.getWidth() / 12f));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(textPaint.measureText(text)) + 1,
                (int) Math.ceil(fm.descent - fm.ascent), Bitmap.Config.ARGB_8888);
        // The baseline sits at -ascent, so the tallest glyphs touch the top of the bitmap.
        new Canvas(bitmap).drawText(text, 0, -fm.ascent, textPaint);
        addSticker(bitmap);
    }

    private void addSticker(Bitmap bitmap) {
        // Centers the sticker. A 500px sticker on a 2000px picture starts at x = 750.
        stickers.add(new Sticker(bitmap, (picture.getWidth() - bitmap.getWidth()) / 2f,
                (picture.getHeight() - bitmap.getHeight()) / 2f));
        invalidate();
    }

    /** Writes picture, strokes and stickers as a jpg into the app's picture folder. */
    public String save() throws IOException {
        // Strokes not yet merged by surePaint are included too. The editor's own picture is left
        // unchanged.
        Bitmap out = picture.copy(Bitmap.Config.ARGB_8888, true);
        drawLayers(new Canvas(out));
        return ImageUtils.saveBitmapJPG(getContext(), out);
    }

    private void drawLayers(Canvas canvas) {
        // Stickers are drawn after the strokes and in list order, so later stickers cover earlier
        // ones.
        canvas.drawBitmap(strokes, 0, 0, null);
        for (Sticker s : stickers) {
            canvas.drawBitmap(s.bitmap, s.x, s.y, null);
        }
    }

    private void fit() {
        // The picture is fitted inside the view and centered. For a 1080×1920 view and a 2000×1000
        // picture, scale = min(0.54, 1.92) = 0.54, dx = 0 and dy = (1920 − 540) / 2 = 690.
        scale = Math.min(getWidth() / (float) picture.getWidth(), getHeight() / (float) picture.getHeight());
        dx = (getWidth() - picture.getWidth() * scale) / 2;
        dy = (getHeight() - picture.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture == null) {
            return;
        }
        fit();
        canvas.save();
        canvas.translate(dx, dy);
        // After the translate and scale, all the layers draw in picture pixels.
        canvas.scale(scale, scale);
        canvas.drawBitmap(picture, 0, 0, null);
        drawLayers(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (picture == null) {
            return false;
        }
        // touches may come before a frame has drawn a new picture
        fit();
        // Maps the touch into picture pixels. With the numbers from fit, a touch at (540, 960)
        // gives (1000, 500), the picture's center.
        float x = (event.getX() - dx) / scale, y = (event.getY() - dy) / scale;
        if (paintMode) {
            // For example, a 10px screen width at scale 0.54 becomes about 18.5 picture pixels.
            paint.setStrokeWidth(paintWidth / scale);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                strokeCanvas.drawPoint(x, y, paint);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Each move draws one segment from the previous point, as set from the down event.
                strokeCanvas.drawLine(lastX, lastY, x, y, paint);
            }
        } else if (!locked) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dragged = null;
                // the top-most sticker under the finger
                for (Sticker s : stickers) {
                    // The loop does not stop at the first hit, so the last match wins, and that is
                    // the sticker drawn on top.
                    if (x >= s.x && x <= s.x + s.bitmap.getWidth() && y >= s.y && y <= s.y + s.bitmap.getHeight()) {
                        dragged = s;
                    }
                }
                if (dragged == null) {
                    // Returning false on down means the view gets no further events from this
                    // gesture.
                    return false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragged != null) {
                dragged.x += x - lastX;
                dragged.y += y - lastY;
            }
        } else {
            // With stickers locked and paint mode off, every touch is ignored.
            return false;
        }
        // Saved after every handled event, including up, so the next move continues from here.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
