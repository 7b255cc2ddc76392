/*
 * Draws a round colour swatch whose colour is read once from the layout and never changes
 * afterwards. setcheck only flips a flag and calls invalidate, so onDraw adds or drops the ring on
 * the next frame, and getcolor lets a caller read back the colour of the chosen swatch.
 */
package com.cytavan.lkage.wuxian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cytavan.lkage.wuxian.R;

/**
 * A colour swatch: a filled circle in app:checkcolor, with a ring around it while checked.
 */
public class Colorcheckview extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private boolean checked;

    public Colorcheckview(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Colorcheckview);
        // Falls back to black when the layout sets no checkcolor; the TypedArray is recycled once
        // that one value is read.
        color = a.getColor(R.styleable.Colorcheckview_checkcolor, Color.BLACK);
        a.recycle();
    }

    public void setcheck(boolean check) {
        checked = check;
        invalidate();
    }

    public int getcolor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius fits the smaller half-side, so a view that is not square still draws a
        // circle, and ring is one eighth of it. In a 48 by 48 view, r is 24 and ring is 3, so the
        // fill radius is 15. The stroke is centred at 22.5 and spans 21 to 24, leaving a gap of 6
        // around the fill.
        float r = Math.min(cx, cy);
        float ring = r / 8;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, r - ring * 3, paint);
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            canvas.drawCircle(cx, cy, r - ring / 2, paint);
        }
    }
}
