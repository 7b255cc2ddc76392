/*
 * Lists media as rows of thumbnail, name and last-modified time. Glide loads the image from the
 * path, and FileUtils supplies the time.
 */
package com.cytavan.lkage.wuxian.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lkage.wuxian.R;
import com.cytavan.lkage.wuxian.entity.MediaModel;
import com.cytavan.lkage.wuxian.util.FileUtils;

import java.util.List;

public class PicAdpter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public PicAdpter(@Nullable List<MediaModel> data) {
        super(R.layout.item_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        Glide.with(getContext()).load(item.getPath()).into((ImageView) helper.getView(R.id.iv_img));
        helper.setText(R.id.tv_name, item.getName());
        // The time is read from the file at each bind, not stored in MediaModel, so it reflects
        // the file as it is now.
        helper.setText(R.id.tv_time, FileUtils.getModifiedTime(item.getPath()));
    }
}
