/*
 * Moves the view by the finger's raw screen travel between consecutive events. On each move it
 * also tests the finger's screen position against the X and Y bounds. The result is stored in
 * outLimits and pushed to the limits listener as in or out on every move. It stays readable
 * through isOutLimits while the touch listener's onUp runs, and a cancelled gesture resets it
 * before that call.
 */
package com.cytavan.lkage.wuxian.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker dragged by touch. The finger's screen position is checked against the limits:
 * outside them the view is "out" (isOutLimits), which the callers use to delete it on release.
 */
public class TouchView extends View {
    /**
     * Bounds are inclusive at both ends. The defaults accept every non-negative coordinate, so
     * until setLimitsX or setLimitsY is called, a position is out only when it is negative.
     */
    private int minX, maxX = Integer.MAX_VALUE, minY, maxY = Integer.MAX_VALUE;
    private float lastX, lastY;
    private boolean outLimits;
    private OnLimitsListener limitsListener;
    private OnTouchListener touchListener;

    public interface OnLimitsListener {
        void OnOutLimits(float x, float y);

        void OnInnerLimits(float x, float y);
    }

    public interface OnTouchListener {
        void onDown(TouchView view, MotionEvent event);

        void onMove(TouchView view, MotionEvent event);

        void onUp(TouchView view, MotionEvent event);
    }

    public TouchView(Context context) {
        super(context);
    }

    public void setLimitsX(int min, int max) {
        minX = min;
        maxX = max;
    }

    public void setLimitsY(int min, int max) {
        minY = min;
        maxY = max;
    }

    public void setOnLimitsListener(OnLimitsListener listener) {
        limitsListener = listener;
    }

    public void setOnTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    public boolean isOutLimits() {
        return outLimits;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen positions, so they do not shift when setX and setY move this
        // view. View-local coordinates would change with the very movement each delta causes.
        float x = event.getRawX(), y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) touchListener.onDown(this, event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's travel since the previous event: raw x going from 300 to 320
                // moves the view 20 pixels right. lastX is stored on every event, including the
                // down event, so the first move measures from where the finger went down.
                setX(getX() + x - lastX);
                setY(getY() + y - lastY);
                // The test uses the finger's position, not the view's. With min 0 and max 1000, x
                // 1000 is still in and x 1001 is out.
                outLimits = x < minX || x > maxX || y < minY || y > maxY;
                if (limitsListener != null) {
                    if (outLimits) limitsListener.OnOutLimits(x, y);
                    else limitsListener.OnInnerLimits(x, y);
                }
                if (touchListener != null) touchListener.onMove(this, event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // a cancelled drag deletes nothing (removing this view from its parent cancels it)
                outLimits = false;
            case MotionEvent.ACTION_UP:
                if (touchListener != null) touchListener.onUp(this, event);
                break;
        }
        // Stored after every action, so the next move's delta starts from this event.
        lastX = x;
        lastY = y;
        return true;
    }
}
