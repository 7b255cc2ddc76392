/*
 * Shows the DataModel list, fetched once when the adapter is built, as rows with a Glide-loaded
 * image, a title and a viewer count.
 */
package com.cytavan.lkage.wuxian.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lkage.wuxian.R;
import com.cytavan.lkage.wuxian.entity.DataModel;

import java.util.Random;

public class ZxAdapter extends BaseQuickAdapter<DataModel, BaseViewHolder> {


    public ZxAdapter() {
        super(R.layout.item_zx, DataModel.getData());
    }

    @Override
    protected void convert(BaseViewHolder helper, DataModel item) {
        // ic_qs is shown while the image loads and stays if the load fails.
        Glide.with(getContext()).load(item.getImg()).error(R.mipmap.ic_qs)
                .placeholder(R.mipmap.ic_qs).into((ImageView) helper.getView(R.id.iv));
        helper.setText(R.id.tv1, item.getTitle());
        // The count is a new random number from 0 to 999 on each bind, so a row shows a different
        // number every time it is rebound.
        helper.setText(R.id.num, new Random().nextInt(1000) + "人观看");
    }
}
