/*
 * Lists MediaModel files in the item_pic layout. Each row gets a thumbnail that Glide loads from
 * the item's path, the item's name, and the file's last-modified time, which is read from disk on
 * every bind.
 */
package com.cytavan.lkage.wuxian.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lkage.wuxian.R;
import com.cytavan.lkage.wuxian.entity.MediaModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VedioAdpter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public VedioAdpter(@Nullable List<MediaModel> data) {
        super(R.layout.item_pic, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        ImageView iv = helper.getView(R.id.iv_img);
        Glide.with(getContext()).load(item.getPath()).into(iv);
        helper.setText(R.id.tv_name, item.getName());
        File file = new File(item.getPath());
        // File.lastModified returns 0 when the file is missing, so such a row shows the epoch, for
        // example 1970-01-01 00:00:00 on a device set to UTC.
        Long date = file.lastModified();
        Date da = new Date(date);
        // The pattern is formatted with the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        helper.setText(R.id.tv_time, format.format(da));
    }

}
