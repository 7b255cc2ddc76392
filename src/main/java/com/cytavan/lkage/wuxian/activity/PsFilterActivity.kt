/*
 * Applies a colour filter to a picture in a magic image view and works in two modes, chosen in
 * loadPicture. If a "Picture" string is passed, the image is loaded through Glide, kept in an
 * undo/redo bitmap history, and the filtered result is passed to PsSaveActivity. If no string is
 * passed, the shared ThisUtils.pictureBitmap is filtered and RESULT_OK is returned. Filters at
 * list positions below 3 are applied at once; others first show a video ad and are applied in
 * adCloseCallBack.
 */
package com.cytavan.lkage.wuxian.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import com.cytavan.lkage.wuxian.adapter.FilterAdapter
import com.cytavan.lkage.wuxian.util.ThisUtils
import com.zero.magicshow.core.filter.utils.MagicFilterType
import kotlinx.android.synthetic.main.activity_ps_filter.*
import org.jetbrains.anko.startActivity

class PsFilterActivity : AdActivity() {

    override fun init() {
        topBar.setTitle("滤镜")
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        topBar.addRightTextButton("应用", R.id.top_bar_right_image).setOnClickListener {
            onSureClick()
        }
        // loadPicture must run first because it sets mJustFilter. That flag decides whether the
        // picture is shown now or only after Glide finishes loading.
        loadPicture()
        if (!mJustFilter) {
            // In-place mode needs a bitmap already stored in ThisUtils. Without one the screen
            // closes before the adapter is built.
            if (ThisUtils.pictureBitmap == null) {
                finish()
                return
            }
            showPicture()
        }
        mFilterAdapter = FilterAdapter()
        mFilterAdapter.setOnItemClickListener { _, _, position ->
            if (mFilterAdapter.baseCheckPosition == position) {
                return@setOnItemClickListener
            }
            // Positions 0 to 2 apply straight away. For position 5, mClickPosition becomes 5 and
            // the ad is shown; the filter is applied only when the ad closes.
            if (position < 3) {
                mFilterAdapter.updateCheckPosition(position)
                magic_image.setFilter(mFilterAdapter.getItem(position))
            } else {
                mClickPosition = position
                showVideoAd()
            }
        }
        recycler_filter.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_filter.adapter = mFilterAdapter
        
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private fun loadPicture() {
        val picture = intent.getStringExtra("Picture")
        // A missing or empty extra selects in-place mode.
        mJustFilter = !picture.isNullOrEmpty()
        if (mJustFilter) {
            // 注册回调事件
            mSaveTurn = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    finish()
                }
            }

            showLoadingC("")
            Glide.with(this).asBitmap().load(picture).into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                // The loaded bitmap becomes history entry 0 while mCurrentPosition is still 0.
                // Only after this are the history controls wired up.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    hideLoading()
                    ThisUtils.pictureBitmap = resource
                    mRecordBitmap.add(resource)
                    showOp()
                    showPicture()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hideLoading()
                    showNormalTip(topBar, "图片错误")
                }
            })
        }
    }

    private fun showOp() {
        qib_contrast.visibility = View.VISIBLE
        (fl_picture.layoutParams as ConstraintLayout.LayoutParams).apply {
            //重新定位
            bottomToTop = R.id.qib_contrast
        }.also {
            fl_picture.layoutParams = it
        }
        // Both history buttons start disabled because the history holds a single entry.
        qib_redo.isEnabled = false
        qib_undo.isEnabled = false
        qib_redo.setOnClickListener {
            // Steps back to the older entry. With 3 entries at index 2, one press shows index 1; a
            // second press shows index 0 and disables this button.
            mCurrentPosition--
            if (mCurrentPosition == 0) {
                qib_redo.isEnabled = false
            }
            qib_undo.isEnabled = true
            magic_image.setImageBitmap(mRecordBitmap[mCurrentPosition])
            magic_image.refreshDisplay()
        }
        qib_undo.setOnClickListener {
            // Steps forward to the newer entry and disables itself on reaching the last index.
            mCurrentPosition++
            if (mCurrentPosition == mRecordBitmap.size - 1) {
                qib_undo.isEnabled = false
            }
            qib_redo.isEnabled = true
            magic_image.setImageBitmap(mRecordBitmap[mCurrentPosition])
            magic_image.refreshDisplay()
        }
        qib_contrast.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                image_original.visibility = View.VISIBLE
            } else if (event.action == MotionEvent.ACTION_UP) {
                image_original.visibility = View.GONE
            }
            // Returning false leaves the event unconsumed. Holding the button shows the unfiltered
            // image_original on top, and releasing hides it.
            false
        }
    }

    private fun showPicture() {
        magic_image.setZOrderOnTop(false)
        // Posted so the frame has been laid out and has a real size. A 2000x1000 picture in a
        // 1000x1000 frame fits to 1000x500; a 1000x2000 picture fits to 500x1000.
        fl_picture.post {
            val layoutParam = magic_image.layoutParams
            val picProportion = ThisUtils.pictureBitmap.width.toFloat() / ThisUtils.pictureBitmap.height.toFloat()
            val displayProportion = fl_picture.width.toFloat() / fl_picture.height.toFloat()
            if (picProportion > displayProportion) {
                layoutParam.width = fl_picture.width
                layoutParam.height = (fl_picture.width / picProportion).toInt()
            } else {
                layoutParam.width = (fl_picture.height * picProportion).toInt()
                layoutParam.height = fl_picture.height
            }
            magic_image.layoutParams = layoutParam
            magic_image.setImageBitmap(ThisUtils.pictureBitmap)
            // Gets the same size as magic_image so the original overlays it exactly.
            val originParam = image_original.layoutParams
            originParam.width = layoutParam.width
            originParam.height = layoutParam.height
            image_original.layoutParams = originParam
            image_original.setImageBitmap(ThisUtils.pictureBitmap)
        }
    }

    private fun onSureClick() {
        if (mJustFilter) {
            // The picture did not load, so there is no history entry to apply or save.
            if (mRecordBitmap.isEmpty()) return
            // When no filter is chosen, the current history entry is saved unchanged.
            if (magic_image.filterType == MagicFilterType.NONE) {
                ThisUtils.saveBitmap = mRecordBitmap[mCurrentPosition]
                mSaveTurn?.launch(Intent(this@PsFilterActivity, PsSaveActivity::class.java))
            } else {
                showLoadingC("")
                kotlin.concurrent.thread {
                    // Commits off the UI thread, then waits one second before the bitmap is read.
                    magic_image.commit()
                    Thread.sleep(1000)
                    runOnUiThread {
                        hideLoading()
                        // Runs back on the UI thread because addRecord changes the buttons.
                        addRecord(magic_image.bitmap)
                        ThisUtils.saveBitmap = mRecordBitmap[mCurrentPosition]
                        mSaveTurn?.launch(Intent(this@PsFilterActivity, PsSaveActivity::class.java))
                    }
                }
            }
        } else {
            // With no filter chosen, the screen closes without setting a result.
            if (magic_image.filterType == MagicFilterType.NONE) {
                finish()
            } else {
                showLoadingC("")
                kotlin.concurrent.thread {
                    magic_image.commit()
                    Thread.sleep(1000)
                    // The result goes back through ThisUtils.pictureBitmap, not through the
                    // intent.
                    ThisUtils.pictureBitmap = magic_image.bitmap
                    runOnUiThread {
                        hideLoading()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * 添加记录
     */
    fun addRecord(bitmap: Bitmap) {
        // Drops every entry after the current one. With 4 entries at position 1, indices 2 and 3
        // are removed, and the new bitmap becomes index 2 with position 2.
        if (mCurrentPosition < mRecordBitmap.size - 1) {
            val removeList = mRecordBitmap.subList(mCurrentPosition + 1, mRecordBitmap.size)
            mRecordBitmap.removeAll(removeList)
        }
        mRecordBitmap.add(bitmap)
        mCurrentPosition = mRecordBitmap.size - 1
        // The new entry is the newest, so stepping back is possible and stepping forward is not.
        qib_redo.isEnabled = true
        qib_undo.isEnabled = false
    }

    private lateinit var mFilterAdapter: FilterAdapter
    private var mJustFilter = false
    /**
     * Index into mRecordBitmap of the bitmap currently shown.
     */
    private var mCurrentPosition = 0//当前位置
    val mRecordBitmap = ArrayList<Bitmap>()
    /**
     * -1 means no ad-gated filter is waiting to be applied.
     */
    private var mClickPosition = -1 //保存点击的位置，广告
    var mSaveTurn: ActivityResultLauncher<Intent>? = null

    companion object {
        /**
         * Passes the picture string, which starts the screen in load-and-save mode.
         */
        fun show(context: Context?, picture: String) {
            context?.startActivity<PsFilterActivity>(
                "Picture" to picture,
            )
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // If the ad closes with no pending filter click, nothing is applied.
        if (mClickPosition == -1) {
            return
        }
        topBar.post {
            mFilterAdapter.updateCheckPosition(mClickPosition)
            magic_image.setFilter(mFilterAdapter.getItem(mClickPosition))
            // Reset so a later ad close does not apply the same filter again.
            mClickPosition = -1
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_ps_filter
    }
}
