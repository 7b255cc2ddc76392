/*
 * Lists MediaModel entries as rows showing an icon picked by type, the name, the duration and the
 * file's modified time. It highlights the single row whose index equals pos. Both setPos and
 * setType rebind every row, because each one changes how all rows are drawn.
 */
package com.cytavan.lkage.wuxian.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lkage.wuxian.R;
import com.cytavan.lkage.wuxian.entity.MediaModel;
import com.cytavan.lkage.wuxian.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class YpAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    private final ArrayList<MediaModel> checkModels = new ArrayList<>();
    /**
     * -1 means no row is selected, since no adapter position ever equals it.
     */
    private int pos = -1;
    private int type=1;
    public YpAdapter(@Nullable List<MediaModel> data) {
        super(R.layout.item_yp, data);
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
    protected void convert(BaseViewHolder helper, MediaModel item) {
        // Types 1, 2 and 3 give every row ic_pic, ic_sp or ic_yp; any other value sets no icon, so
        // a reused view keeps whatever icon it last showed.
        switch (type){
            case 1:
                helper.setImageResource(R.id.iv_icon,R.mipmap.ic_pic);
                break;
            case 2:
                helper.setImageResource(R.id.iv_icon,R.mipmap.ic_sp);
                break;
            case 3:
                helper.setImageResource(R.id.iv_icon,R.mipmap.ic_yp);
                break;
        }

        helper.setText(R.id.tv_name, item.getName());
        // The tv_size view is filled with the item's duration.
        helper.setText(com.tp.dzxc.tpbj.R.id.tv_size, item.getDuration());
        helper.setText(R.id.tv_time, FileUtils.getModifiedTime(item.getPath()));
        ImageView img = helper.getView(R.id.iv_item_home_file_check);
        // The selected row shows check level 2 with its edit view visible; every other row shows
        // level 1 with edit hidden.
        if (helper.getAdapterPosition() == pos) {
            img.setImageLevel(2);
            helper.setGone(R.id.edit,false);
        } else {
            img.setImageLevel(1);
            helper.setGone(R.id.edit,true);
        }
    }

    /**
     * Returns the adapter's own list, so any changes the caller makes are seen through this
     * adapter.
     */
    public ArrayList<MediaModel> getCheckModels() {
        return checkModels;
    }
}
