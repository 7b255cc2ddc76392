/*
 * Shows the album filter choices as an icon with a title. The checked one, tracked by
 * BaseCheckPositionAdapter, gets a purple icon background and purple text; the others get white
 * text on no background.
 */
package com.cytavan.lkage.wuxian.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lkage.wuxian.R;
import com.cytavan.lkage.wuxian.entity.FilterModel;

import java.util.List;

public class FilterdzxcAdapter extends BaseCheckPositionAdapter<FilterModel, BaseViewHolder> {

    public FilterdzxcAdapter(List<FilterModel> data) {
        super(R.layout.item_filter_dzxc, data);
        // The first model is the album without a filter, which is how it starts.
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterModel item) {
        helper.setImageResource(R.id.iv_item, item.getIcon());
        helper.setText(R.id.tv_item, item.getTitle());
        // getItemPosition looks the item up in the data list. FilterModel has no equals of its
        // own, so this matches the same object.
        boolean checked = getItemPosition(item) == baseCheckPosition;
        helper.setBackgroundColor(R.id.iv_item, checked ? Color.parseColor("#7333E3") : Color.TRANSPARENT);
        helper.setTextColor(R.id.tv_item, checked ? Color.parseColor("#7333E3") : Color.WHITE);
    }
}
