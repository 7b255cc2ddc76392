/*
 * Lets the user crop a bitmap kept in ThisUtils.pictureBitmap, either one already placed there by
 * another screen or one that Glide loads from the "Picture" extra path. The path's presence,
 * recorded in mJustCrop, decides both how the picture arrives and where the result goes. The radio
 * buttons reconfigure crop_image, and "应用" only shows a video ad; the crop itself happens in
 * adCloseCallBack. With a path, the crop goes to ThisUtils.saveBitmap and PsSaveActivity opens;
 * otherwise it replaces pictureBitmap and this screen returns RESULT_OK.
 */
package com.cytavan.lkage.wuxian.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import com.cytavan.lkage.wuxian.util.ThisUtils
import kotlinx.android.synthetic.main.activity_ps_crop.*
import org.jetbrains.anko.startActivity

class PsCropActivity : AdActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_ps_crop
    }

    /**
     * True only when a non-empty "Picture" path was passed; set in loadPicture and read again in
     * adCloseCallBack.
     */
    private var mJustCrop = false

    override fun init() {
        topBar.setTitle("裁剪")
        topBar.addLeftImageButton(
            R.mipmap.ic_ps_cancel,
            R.id.top_bar_left_image
        ).setOnClickListener { finish() }
        topBar.addRightTextButton("应用", R.id.top_bar_right_image)
            .setOnClickListener {
                showVideoAd()
            }

        // Must run before the check below because it sets mJustCrop; it also registers mSaveTurn,
        // which registerForActivityResult only allows before the activity is started.
        loadPicture()
        // Without a path the bitmap must already exist, otherwise the screen closes; with a path,
        // showPicture runs later from the Glide callback.
        if (!mJustCrop) {
            if (ThisUtils.pictureBitmap == null) {
                finish()
                return
            }
            showPicture()
        }

        // rb_crop1 frees the crop box, and the others lock it to a ratio, e.g. rb_crop3 keeps
        // width to height at 4:3.
        rg_crop.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_crop1 -> crop_image.setFixedAspectRatio(false)
                R.id.rb_crop2 -> {
                    crop_image.setFixedAspectRatio(true)
                    crop_image.setAspectRatio(10, 10)
                }
                R.id.rb_crop3 -> {
                    crop_image.setFixedAspectRatio(true)
                    crop_image.setAspectRatio(4, 3)
                }
                R.id.rb_crop4 -> {
                    crop_image.setFixedAspectRatio(true)
                    crop_image.setAspectRatio(4, 5)
                }
                R.id.rb_crop5 -> {
                    crop_image.setFixedAspectRatio(true)
                    crop_image.setAspectRatio(3, 2)
                }
                R.id.rb_crop6 -> {
                    crop_image.setFixedAspectRatio(true)
                    crop_image.setAspectRatio(2, 1)
                }
            }
        }

        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    /**
     * Stays null without a path, so the launch in adCloseCallBack happens only in path mode.
     */
    private var mSaveTurn: ActivityResultLauncher<Intent>? = null

    @SuppressLint("CheckResult")
    private fun loadPicture() {
        val path = intent.getStringExtra("Picture")
        mJustCrop = !(path == null || path.isEmpty())
        if (mJustCrop) {
            mSaveTurn =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                    if (it.resultCode == Activity.RESULT_OK) {
                        finish()
                    }
                }

            showLoadingC("")
            Glide.with(this)
                .asBitmap()
                .load(path)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        hideLoading()
                        ThisUtils.pictureBitmap = resource
                        showPicture()
                    }

                    // On failure pictureBitmap is left unchanged and the screen stays open with
                    // only a tip.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        hideLoading()
                        showNormalTip(topBar, "图片错误")
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    private fun showPicture() {
        // size the crop view to fit inside fl_picture while keeping the bitmap's aspect ratio
        fl_picture.post {
            val lp = crop_image.layoutParams
            // sh is the bitmap's width/height ratio and ph the container's. Example: a 2000x1000
            // bitmap gives sh = 2 and a 1080x1620 container gives ph ≈ 0.67; since sh > ph the
            // view becomes 1080 wide and 540 high.
            val sh = ThisUtils.pictureBitmap.width.toFloat() /
                    ThisUtils.pictureBitmap.height.toFloat()
            val ph = fl_picture.width.toFloat() / fl_picture.height.toFloat()
            if (sh > ph) {
                lp.width = fl_picture.width
                lp.height = (fl_picture.width / sh).toInt()
            } else {
                lp.width = (sh * fl_picture.height).toInt()
                lp.height = fl_picture.height
            }
            crop_image.layoutParams = lp
            crop_image.setImageBitmap(ThisUtils.pictureBitmap)
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // apply the crop once the ad has been closed
        topBar.post {
            showLoading("")
            if (mJustCrop) {
                // This screen finishes only when PsSaveActivity returns RESULT_OK through
                // mSaveTurn, so cancelling the save returns here to crop again.
                ThisUtils.saveBitmap = crop_image.croppedImage
                mSaveTurn?.launch(Intent(this, PsSaveActivity::class.java))
                hideLoading()
            } else {
                // The caller gets RESULT_OK and reads the cropped result from the same shared
                // field it supplied.
                ThisUtils.pictureBitmap = crop_image.croppedImage
                hideLoading()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    companion object {
        /**
         * Starts the screen in path mode. A null context does nothing, and an empty string counts
         * as no path.
         */
        fun show(context: Context?, picture: String) {
            context?.run {
                startActivity<PsCropActivity>(
                    "Picture" to picture
                )
            }
        }
    }

}
