/*
 * Binds a list of drawable resource ids into rows of the item_stickers layout, and shows each id
 * as the image of that row's iv_item view.
 */
package com.cytavan.lkage.wuxian.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lkage.wuxian.R;

import java.util.List;

public class StickersAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public StickersAdapter(@Nullable List<Integer> data) {
        super(R.layout.item_stickers, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // Each Integer in the data is used directly as a drawable resource id.
        helper.setImageResource(R.id.iv_item, item);
    }
}
