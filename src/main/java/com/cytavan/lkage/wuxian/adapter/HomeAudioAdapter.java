package com.cytavan.lkage.wuxian.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lkage.wuxian.R;
import com.cytavan.lkage.wuxian.entity.MediaModel;

import java.util.List;

public class HomeAudioAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public HomeAudioAdapter(@Nullable List<MediaModel> data) {
        super(R.layout.item_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        helper.setImageResource(R.id.iv_img, R.mipmap.ic_yp);
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_time, item.getDuration());
    }
}
