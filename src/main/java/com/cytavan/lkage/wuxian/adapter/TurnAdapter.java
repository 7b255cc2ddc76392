/*
 * Shows the fixed TurnModel list as icon-and-title rows. The row whose index equals
 * baseCheckPosition, a field held by the BaseCheckPositionAdapter parent, has its icon and text
 * tinted purple; every other row is tinted white.
 */
package com.cytavan.lkage.wuxian.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lkage.wuxian.R;
import com.cytavan.lkage.wuxian.entity.TurnModel;

public class TurnAdapter extends BaseCheckPositionAdapter<TurnModel, BaseViewHolder> {

    public TurnAdapter() {
        super(R.layout.item_turn, TurnModel.getTurnModel());
        // Row 0 is the highlighted row when the adapter is created.
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, TurnModel item) {
        ImageView iv = helper.getView(R.id.iv_item1);
        TextView tv = helper.getView(R.id.tv_item);
        iv.setImageResource(item.getIcon());
        tv.setText(item.getTitle());
        int color;
        // The index comes from looking the item up in the data list rather than from the holder.
        if (getItemPosition(item) == baseCheckPosition) {
            //选中的
            color = Color.parseColor("#7333E3");
        } else {
            //未选中的
            color = Color.WHITE;
        }
        // A colour filter tints the icon itself, so the same drawable can serve both states.
        iv.setColorFilter(color);
        tv.setTextColor(color);
    }
}
