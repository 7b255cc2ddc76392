/*
 * Reserves and paints a strip of size pixels after each RecyclerView item. getItemOffsets makes
 * the gap by extending each item's bottom (orientation 0) or right edge (any other value), and
 * onDraw fills that same strip next to every attached child. Both methods branch on orientation
 * the same way, so the painted rectangle matches the reserved space.
 */
package com.cytavan.lkage.wuxian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of size px in color after each item: below it in a vertical list (orientation 0),
 * to its right in a horizontal one (1).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than 0 takes the horizontal branch, not only 1.
        if (orientation == 0) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 0) {
                // This is drawn in onDraw, so the strip lies beneath the item views. With size 4,
                // an item whose bottom is at 100 gets a bar from 100 to 104.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
