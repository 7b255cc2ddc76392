/*
 * Shows one picture full size with Glide and offers casting it in TpActivity or editing it in
 * PiceditActivity. The path arrives in the picturePath extra. After an edit, onActivityResult
 * reloads the picture, switching to the returned path when one is given.
 */
package com.cytavan.lkage.wuxian.activity

import android.content.Intent
import com.bumptech.glide.Glide
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import kotlinx.android.synthetic.main.activity_piclisttp.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 图片预览页，可投放或编辑
 */
class PiclisttpActivity : AdActivity() {

    override fun init() {
        topBar.setTitle("图片")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // toString turns a missing extra into the text "null" instead of a null value.
        picpath = intent.getStringExtra("picturePath").toString()
        Glide.with(mContext).load(picpath).into(rv)

        tv_bf.setOnClickListener {
            startActivity<TpActivity>("path" to picpath,"curitemtype" to 1)
        }
        qibyh.setOnClickListener {
            // Request code 0 is not checked in onActivityResult; only the result code decides what
            // happens.
            startActivityForResult<PiceditActivity>(0,"picturePath" to picpath)
        }
        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A saved edit (RESULT_OK with its path) is loaded in place of the shown picture.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Without a path extra the previous value gives way to the text "null".
                picpath = data.getStringExtra("path").toString()
            }
            Glide.with(mContext).load(picpath).into(rv)
        }
    }

    var picpath:String = ""

    var pos:Int = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_piclisttp
    }
}
