/*
 * Shows ImgBean images in a staggered grid and gives each cell one of three fixed heights chosen
 * from its position, so the rows come out uneven. During binding the base adapter calls convert,
 * which starts a plain Glide load into the iv view. The onBindViewHolder override then resizes
 * both the image and the cell. It also starts a second load, sized and transformed, into the same
 * view.
 */
package com.cytavan.lkage.wuxian.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lkage.wuxian.R;
import com.cytavan.lkage.wuxian.entity.ImgBean;
import com.cytavan.lkage.wuxian.util.GlideRoundTransform;
import com.cytavan.lkage.wuxian.util.SPUtil;

import java.util.List;

public class Tab2ImgAdapter extends BaseQuickAdapter<ImgBean, BaseViewHolder> {

    public Tab2ImgAdapter(List<ImgBean> data) {
        super(R.layout.tab2_img_item, data);
    }

    public Tab2ImgAdapter() {
        super(R.layout.tab2_img_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgBean item) {
        Glide.with(getContext())
                .load(item.getImg())
                .into((ImageView) helper.findView(R.id.iv));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ImageView iv = holder.findView(R.id.iv);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // The cast works only when the RecyclerView uses a StaggeredGridLayoutManager; any other
        // layout manager makes it throw ClassCastException.
        StaggeredGridLayoutManager.LayoutParams itemLayoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Even positions get 320dp. For odd positions, those with position % 3 == 1 (such as 1 or
        // 7) get 360dp, while the rest (such as 3 or 5) get 290dp.
        if (position % 2 == 0) {
            layoutParams.height = SPUtil.dipToPx(getContext(), 320);
            itemLayoutParams.height = SPUtil.dipToPx(getContext(), 320);
        } else if (position % 3 == 1) {
            layoutParams.height = SPUtil.dipToPx(getContext(), 360);
            itemLayoutParams.height = SPUtil.dipToPx(getContext(), 360);
        } else {
            layoutParams.height = SPUtil.dipToPx(getContext(), 290);
            itemLayoutParams.height = SPUtil.dipToPx(getContext(), 290);
        }
        // Both the image and the cell root take the new height, so the staggered cell grows or
        // shrinks with its picture.
        iv.setLayoutParams(layoutParams);
        holder.itemView.setLayoutParams(itemLayoutParams);
        // The request is sized to the image's layout width and the height just set, and passes
        // through GlideRoundTransform with the value 10.
        Glide.with(getContext()).load(getItem(position).getImg())
                .override(layoutParams.width, layoutParams.height)
                .apply(new RequestOptions().transform(new GlideRoundTransform(getContext(), 10)))
                .into(iv);
    }
}
