/*
 * Fills each grid cell with the image at the media path, loaded by Glide; no text is shown.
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
 * Grid cells; item_pic_grid keeps each thumbnail square.
 */
public class Pic_adpter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public Pic_adpter(@Nullable List<MediaModel> data) {
        super(R.layout.item_pic_grid, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        // centerCrop scales the picture to cover the view and trims the overflow, so pictures of
        // any aspect ratio fill the cell.
        Glide.with(getContext()).load(item.getPath()).centerCrop().into((ImageView) helper.getView(R.id.iv_img));
    }
}
