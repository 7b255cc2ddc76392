/*
 * Lists DeviceInfo entries by name. The row whose adapter position equals pos gets purple text on
 * a light purple background; other rows get dark grey text on light grey.
 */
package com.cytavan.lkage.wuxian.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lib.screening.bean.DeviceInfo;
import com.cytavan.lkage.wuxian.R;

import java.util.ArrayList;

public class DevicesAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {
    /**
     * -1 means no device is selected.
     */
    private int pos = -1;

    public DevicesAdapter() {
        super(R.layout.item_device);
    }

    public DevicesAdapter(ArrayList<DeviceInfo> data) {
        super(R.layout.item_device, data);
    }

    public void setPos(int pos) {
        this.pos = pos;
        // Refreshes the whole list because the previously selected row is not remembered, so both
        // the old and the new row must be redrawn.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceInfo item) {
        helper.setText(R.id.tv_name, item.getName());
        // pos is compared with the holder's adapter position, so -1 never matches any row.
        boolean selected = helper.getAdapterPosition() == pos;
        helper.setTextColor(R.id.tv_name, selected ? Color.parseColor("#7333E3") : Color.parseColor("#333333"));
        helper.setBackgroundColor(R.id.ll_device, selected ? Color.parseColor("#EDE4FC") : Color.parseColor("#F5F5F5"));
    }
}
