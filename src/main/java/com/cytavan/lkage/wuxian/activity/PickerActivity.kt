/*
 * Reads the media kind from the TYPE extra, asks for storage permission, then loads pictures,
 * videos or audio through MediaUtils into a three-column grid. The picked list is the shared
 * state: taps add or remove entries, the adapter draws check marks from it, and 确定 returns it
 * together with the caller's REQUEST_CODE echoed back.
 */
package com.cytavan.lkage.wuxian.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.permissions.Permission
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.base.BaseActivity
import com.cytavan.lkage.wuxian.entity.MediaModel
import com.cytavan.lkage.wuxian.util.MediaUtils
import com.cytavan.lkage.wuxian.util.MyPermissionsUtils
import com.cytavan.lkage.wuxian.util.ToastUtils
import kotlinx.android.synthetic.main.activity_picker.*

/**
 * The picker behind PickerMediaContract: lists one kind of media on external storage; taps toggle
 * items, 确定 returns them in the order they were picked.
 */
class PickerActivity : BaseActivity() {
    private val picked = ArrayList<MediaModel>()
    private val adapter = object : BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_picker) {
        override fun convert(holder: BaseViewHolder, item: MediaModel) {
            Glide.with(context).load(item.path).error(R.mipmap.ic_yp).into(holder.getView(R.id.iv_img))
            // A null duration shows the bare name; otherwise two spaces and the duration follow,
            // e.g. "a.mp3  00:12".
            holder.setText(R.id.tv_name, if (item.duration == null) item.name else item.name + "  " + item.duration)
            // Level 2 marks a picked item and level 1 an unpicked one. MediaModel does not
            // override equals, so contains matches the very objects from the loaded list.
            holder.getView<ImageView>(R.id.iv_check).setImageLevel(if (picked.contains(item)) 2 else 1)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_picker
    }

    override fun init() {
        val type = intent.getIntExtra(TYPE, 1)
        // TYPE must be 1 to 3, since it indexes the array as type - 1; the default 1 gives 选择图片.
        topBar.setTitle(arrayOf("选择图片", "选择视频", "选择音频")[type - 1])
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener {
            if (picked.isEmpty()) {
                ToastUtils.toast(this, "请至少选择一项")
            } else {
                // Echoes back the request code that came in, or 0 if none was sent, so the caller
                // can tell which request this result answers.
                setResult(RESULT_OK, Intent()
                    .putExtra(REQUEST_CODE, intent.getIntExtra(REQUEST_CODE, 0))
                    .putParcelableArrayListExtra(DATA, picked))
                finish()
            }
        }
        rv.layoutManager = GridLayoutManager(this, 3)
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // remove returns false when the item was not picked, so one tap toggles it; adding at
            // the end keeps pick order.
            if (!picked.remove(item)) picked.add(item)
            adapter.notifyItemChanged(position)
        }
        // Loading starts only once the permission is granted. The callback hides the spinner,
        // fills the grid and shows tv_empty for an empty list.
        MyPermissionsUtils.requestPermissionsTurn(this, {
            showLoading("加载中")
            val callback = MediaUtils.LoadMediaCallback { list ->
                hideLoading()
                adapter.setNewInstance(list)
                tv_empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
            // Type 1 loads pictures, 2 loads videos, and any other value loads audio.
            when (type) {
                1 -> MediaUtils.loadPictures(this, callback)
                2 -> MediaUtils.loadVideos(this, callback)
                else -> MediaUtils.loadAudios(this, callback)
            }
        }, Permission.MANAGE_EXTERNAL_STORAGE)
    }

    companion object {
        const val TYPE = "type"
        const val REQUEST_CODE = "requestCode"
        const val DATA = "data"
    }
}
