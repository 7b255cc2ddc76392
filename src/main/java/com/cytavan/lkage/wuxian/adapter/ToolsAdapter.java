/*
 * Shows UiModel entries in the ui_item layout as an icon plus a title; the adapter starts with no
 * data, so rows appear only after a list is handed to it.
 */
package com.cytavan.lkage.wuxian.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cytavan.lkage.wuxian.R;
import com.cytavan.lkage.wuxian.entity.UiModel;

public class ToolsAdapter extends BaseQuickAdapter<UiModel, BaseViewHolder> {


    public ToolsAdapter() {
        super(R.layout.ui_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, UiModel item) {
        helper.setImageResource(R.id.img, item.img);
        helper.setText(R.id.title, item.title);
    }
}
