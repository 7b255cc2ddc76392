/*
 * Previews the bitmap held in the shared ThisUtils.saveBitmap field. The save button writes that
 * same object through ImageUtils.saveBitmapJPG before toasting and finishing.
 */
package com.cytavan.lkage.wuxian.activity

import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.base.BaseActivity
import com.cytavan.lkage.wuxian.util.ImageUtils
import com.cytavan.lkage.wuxian.util.ThisUtils
import com.cytavan.lkage.wuxian.util.ToastUtils
import kotlinx.android.synthetic.main.activity_ps_save.*

/**
 * Shows ThisUtils.saveBitmap; 保存 writes it into the picture folder and returns RESULT_OK.
 */
class PsSaveActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_ps_save
    }

    override fun init() {
        topBar.setTitle("保存图片")
        // Leaving by the back button sets no result, so the caller gets RESULT_CANCELED.
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener {
            ImageUtils.saveBitmapJPG(this, ThisUtils.saveBitmap)
            ToastUtils.toast(this, "保存成功！")
            setResult(RESULT_OK)
            finish()
        }
        iv_picture.setImageBitmap(ThisUtils.saveBitmap)
    }
}
