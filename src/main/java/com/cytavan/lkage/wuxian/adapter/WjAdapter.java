/*
 * Lists FileBean entries as rows showing an icon, name, size and modified time, and marks at most
 * one row as selected through its index in pos. Callers change the selection with setPos, which
 * rebinds every row so the old selection is cleared and the new one is drawn. The selected row
 * shows check level 2 and its edit view; all other rows show level 1 with edit hidden.
 */
package com.cytavan.lkage.wuxian.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lkage.wuxian.R;
import com.cytavan.lkage.wuxian.entity.FileBean;
import com.cytavan.lkage.wuxian.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class WjAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {
    private final ArrayList<FileBean> checkModels = new ArrayList<>();
    /**
     * -1 means no row is selected, since no adapter position ever equals it.
     */
    private int pos = -1;
    private int type=1;
    public WjAdapter(@Nullable List<FileBean> data) {
        super(R.layout.item_wj, data);
    }

    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    public int getPos() {
        return pos;
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        helper.setImageResource(R.id.iv_icon,item.getIconId());
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(com.tp.dzxc.tpbj.R.id.tv_size, item.getSize());
        helper.setText(R.id.tv_time, FileUtils.getModifiedTime(item.getPath()));
        ImageView img = helper.getView(R.id.iv_item_home_file_check);
        // The check compares the holder's adapter position, not the item, so the selection follows
        // the index if the list is reordered or changed.
        if (helper.getAdapterPosition() == pos) {
            img.setImageLevel(2);
            helper.setGone(R.id.edit,false);
        } else {
            img.setImageLevel(1);
            helper.setGone(R.id.edit,true);
        }
    }


}
