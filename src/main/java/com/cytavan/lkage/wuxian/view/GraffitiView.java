/*
 * Keeps one Path per finger stroke and redraws them all on every frame in red, 8 pixels wide, with
 * round caps and joins. A down event starts a new path, move events extend the newest one, and
 * every event triggers a redraw. getPathSum reports how many strokes exist, and since strokes are
 * only ever added, that count never drops.
 */
package com.cytavan.lkage.wuxian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws finger paths over whatever lies below it.
 */
public class GraffitiView extends View {
    private final List<Path> paths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public int getPathSum() {
        return paths.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Path path = new Path();
            path.moveTo(event.getX(), event.getY());
            paths.add(path);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A move always extends the last path, which the preceding down event created. Up
            // events add nothing, so a tap without movement leaves a path of a single point.
            paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
        }
        invalidate();
        // Returning true claims the whole gesture, so move events keep arriving after the down
        // event.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
    }
}
