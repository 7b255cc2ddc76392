/*
 * Shows each picked MediaModel as a centre-cropped thumbnail, loaded by Glide from its path.
 */
package com.cytavan.lkage.wuxian.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lkage.wuxian.R;
import com.cytavan.lkage.wuxian.entity.MediaModel;

import java.util.List;

/**
 * The picked pictures; iv_del is the child the caller registers to remove one.
 */
public class SelectpicAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public SelectpicAdapter(@Nullable List<MediaModel> data) {
        super(R.layout.item_selectpic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        // Glide.with(getContext()) ties the load to the adapter's context, so it follows that
        // screen's lifecycle.
        Glide.with(getContext()).load(item.getPath()).centerCrop().into((ImageView) helper.getView(R.id.iv_img));
    }
}
