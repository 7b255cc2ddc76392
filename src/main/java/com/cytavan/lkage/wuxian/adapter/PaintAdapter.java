/*
 * Draws one colour swatch for each Integer colour in the data.
 */
package com.cytavan.lkage.wuxian.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lkage.wuxian.R;

import java.util.ArrayList;

/**
 * Colour swatches; the TRANSPARENT entry (last) stands for the picker of more colours.
 */
public class PaintAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public PaintAdapter(ArrayList<Integer> data) {
        super(R.layout.item_paint, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // The background is the colour itself; for TRANSPARENT a "more" icon is drawn on top.
        helper.setBackgroundColor(R.id.iv_color, item);
        if (item == Color.TRANSPARENT) {
            helper.setImageResource(R.id.iv_color, R.mipmap.ic_more);
        } else {
            // Clearing the image matters because views are recycled: a cell reused from the
            // TRANSPARENT row would otherwise keep its icon.
            helper.setImageDrawable(R.id.iv_color, null);
        }
    }
}
