/*
 * When a child view in an audio list row is tapped, saves that row's media path on the activity in
 * mMediaPath and opens an EditDialog. The dialog's bottom actions go to an
 * AudioBottomClickListener built from this listener.
 */
package com.cytavan.lkage.wuxian.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytavan.lkage.wuxian.entity.MediaModel
import com.cytavan.lkage.wuxian.view.EditDialog

internal class AudioItemChildClickListener(val activity: AudioActivity) :
    OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position indexes activity.list rather than the adapter's data, and the cast throws
        // if that entry is not a MediaModel.
        val mediaModel = activity.list[position] as MediaModel
        activity.mMediaPath = mediaModel.path
        val dialog = EditDialog(
            activity.mActivity, AudioBottomClickListener(this)
        )
        dialog.show()
    }

}
