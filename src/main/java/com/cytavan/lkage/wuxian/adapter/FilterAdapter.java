/*
 * Lists every MagicFilterType by its enum name. The checked one, tracked by the index in
 * BaseCheckPositionAdapter, shows in purple and the rest in white.
 */
package com.cytavan.lkage.wuxian.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lkage.wuxian.R;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.ArrayList;
import java.util.Arrays;

public class FilterAdapter extends BaseCheckPositionAdapter<MagicFilterType, BaseViewHolder> {

    public FilterAdapter() {
        super(R.layout.item_filter, new ArrayList<>(Arrays.asList(MagicFilterType.values())));
        // NONE comes first and is the filter the picture starts with.
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {
        helper.setText(R.id.tv_item, item.name());
        // getItemPosition finds the item's index in the data; enum values are distinct, so each
        // maps to exactly one index.
        helper.setTextColor(R.id.tv_item, getItemPosition(item) == baseCheckPosition ? Color.parseColor("#7333E3") : Color.WHITE);
    }
}
