/*
 * Shows a four-column grid of ten tools and, below it, a list opened through TpActivity. Tools 0–2
 * and 9 start their screen at once. Tools 3–8 first open the media picker: pictures for 3–5,
 * videos for 6–8, with the tool's position as the request code. The picker callback matches that
 * code to the screen and hands it the first picked item. The position is the only link between the
 * list order, the click handler and the callback, so all three must change together.
 */
package com.cytavan.lkage.wuxian.fragment

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.activity.EditvedioActivity
import com.cytavan.lkage.wuxian.activity.PanActivity
import com.cytavan.lkage.wuxian.activity.PiclisttpActivity
import com.cytavan.lkage.wuxian.activity.PsCropActivity
import com.cytavan.lkage.wuxian.activity.PsFilterActivity
import com.cytavan.lkage.wuxian.activity.SelectpuzzleActivity
import com.cytavan.lkage.wuxian.activity.TpActivity
import com.cytavan.lkage.wuxian.activity.WebActivity
import com.cytavan.lkage.wuxian.activity.WjActivity
import com.cytavan.lkage.wuxian.ad.AdFragment
import com.cytavan.lkage.wuxian.adapter.ToolsAdapter
import com.cytavan.lkage.wuxian.adapter.ZxAdapter
import com.cytavan.lkage.wuxian.entity.MediaModel
import com.cytavan.lkage.wuxian.entity.UiModel
import com.cytavan.lkage.wuxian.util.PickerMediaContract
import com.cytavan.lkage.wuxian.util.PickerMediaParameter

/**
 * 工具箱: the tools grid and, under it, the tutorial videos.
 */
class Tab2Frament : AdFragment() {

    // Request codes are the tool positions that need a picked picture or video first.
    private val picker = registerForActivityResult(PickerMediaContract()) {
        // Only the first picked item is used, even when several come back.
        if (it.isPicker && it.resultData.isNotEmpty()) {
            val model = it.resultData[0] as MediaModel
            when (it.requestCode) {
                3 -> startActivity(Intent(mContext, PiclisttpActivity::class.java).putExtra("picturePath", model.path))
                4 -> PsFilterActivity.show(mContext, model.path)
                5 -> PsCropActivity.show(mContext, model.path)
                // The three video tools open the same editor, each passing its own number along
                // with the picked model.
                6 -> EditvedioActivity.show(mContext, 1, model)
                7 -> EditvedioActivity.show(mContext, 5, model)
                8 -> EditvedioActivity.show(mContext, 6, model)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab2
    }

    /**
     * Uses requireView, so this must run only after the layout has been inflated.
     */
    override fun initKotlinWidget() {
        val tools = ToolsAdapter()
        // The order of this list gives the positions that the click handler and the picker
        // callback match on.
        tools.setNewInstance(
            mutableListOf(
                UiModel(R.mipmap.tool_puzzle, "拼图"),
                UiModel(R.mipmap.tool_paint, "画板"),
                UiModel(R.mipmap.tool_web, "网页截图"),
                UiModel(R.mipmap.tool_preview, "图片预览"),
                UiModel(R.mipmap.tool_filter, "滤镜"),
                UiModel(R.mipmap.tool_crop, "裁剪"),
                UiModel(R.mipmap.tool_text, "视频文字"),
                UiModel(R.mipmap.tool_sticker, "视频贴纸"),
                UiModel(R.mipmap.tool_vcrop, "视频裁剪"),
                UiModel(R.mipmap.tool_files, "文件")
            )
        )
        tools.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> startActivity(Intent(mContext, SelectpuzzleActivity::class.java))
                1 -> startActivity(Intent(mContext, PanActivity::class.java))
                2 -> startActivity(Intent(mContext, WebActivity::class.java))
                // The request code is the position (3, 4 or 5), which the callback maps back to
                // the matching picture tool.
                3, 4, 5 -> picker.launch(PickerMediaParameter().picture().requestCode(position))
                6, 7, 8 -> picker.launch(PickerMediaParameter().video().requestCode(position))
                9 -> startActivity(Intent(mContext, WjActivity::class.java))
            }
        }
        val rvTools = requireView().findViewById<RecyclerView>(R.id.rv_tools)
        // With four columns, the ten tools fill rows of 4, 4 and 2.
        rvTools.layoutManager = GridLayoutManager(mContext, 4)
        rvTools.adapter = tools

        val zx = ZxAdapter()
        zx.setOnItemClickListener { _, _, position ->
            val intent = Intent(mContext, TpActivity::class.java)
            // The item's content goes to TpActivity as its path, with the same curitemtype 2 that
            // the album list uses.
            intent.putExtra("path", zx.getItem(position).content)
            intent.putExtra("curitemtype", 2)
            startActivity(intent)
        }
        val rvZx = requireView().findViewById<RecyclerView>(R.id.rv_zx)
        rvZx.layoutManager = LinearLayoutManager(mContext)
        rvZx.adapter = zx
    }
}
