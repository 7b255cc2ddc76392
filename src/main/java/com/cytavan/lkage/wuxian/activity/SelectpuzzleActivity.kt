/*
 * Lets the user pick gallery pictures into an ordered strip and splice them either side by side or
 * top to bottom into one saved image. Once the permission is granted, loadPic fills the grid
 * adapter. Grid taps append to selectpic, and the strip's delete icon removes from it. The save
 * button reads isHorizontal, which the two text toggles set, and runs one splicing routine on a
 * worker thread. That routine scales each selected picture and posts its ImageView into the
 * matching container. A delayed savepic then renders that container to a JPG and opens
 * PiceditActivity with its path.
 */
package com.cytavan.lkage.wuxian.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.muzhi.camerasdk.library.utils.PhotoUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import com.cytavan.lkage.wuxian.adapter.Pic_adpter
import com.cytavan.lkage.wuxian.adapter.SelectpicAdapter
import com.cytavan.lkage.wuxian.entity.MediaModel
import com.cytavan.lkage.wuxian.util.ImageUtils
import com.cytavan.lkage.wuxian.util.MediaUtils
import com.cytavan.lkage.wuxian.util.ToastUtils
import com.cytavan.lkage.wuxian.util.Utils
import com.cytavan.lkage.wuxian.view.DividerItemDecoration

import kotlinx.android.synthetic.main.activity_selectpuzzle.*

import org.jetbrains.anko.internals.AnkoInternals

class SelectpuzzleActivity : AdActivity(){
    /**
     * Pictures in the order they were tapped, which is the order they are spliced in; taps only
     * append, so the same picture can appear more than once.
     */
    var selectpic = ArrayList<MediaModel>()
    var allpic = ArrayList<MediaModel>()
    /**
     * Built on the initial empty list; loadPic later points both allpic and the adapter's data at
     * the loaded list, so allpic[position] in the click handler matches what the grid shows.
     */
    var adapter = Pic_adpter(allpic)
    var selectAdapter = SelectpicAdapter(selectpic)
    /**
     * true splices side by side into ll_hsplicing, false top to bottom into ll_ssplicing; starts
     * as true.
     */
    var isHorizontal = true
    override fun getContentViewId(): Int {
       return R.layout.activity_selectpuzzle
    }

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener{
            finish()
        }
        topBar.setTitle("拼图")
        // Saving always splices first; savepic is reached from the splicing routine, not from
        // here.
        topBar.addRightTextButton("保存",R.id.top_bar_right_image).setOnClickListener {
            if(isHorizontal){
                initHorizontalSplicing()
            }else{
                initVerticalSplicing()
            }
         }
        rv.layoutManager = GridLayoutManager(this,3)
        rv.adapter = adapter
        rv_select.layoutManager = LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false)
        rv_select.adapter = selectAdapter
        selectAdapter.addChildClickViewIds(R.id.iv_del)
        selectAdapter.setOnItemChildClickListener { adapter, view, position ->
            selectpic.removeAt(position)
            selectAdapter.notifyDataSetChanged()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            selectpic.add(allpic[position])
            selectAdapter.notifyDataSetChanged()
            // Keeps the newly appended picture in view at the end of the strip.
            rv_select.scrollToPosition(selectpic.size-1)
        }
        rv_select.addItemDecoration(
            DividerItemDecoration(
                mActivity,
                1,
                Utils.dip2px(mActivity, 7f),
                ContextCompat.getColor(mContext, R.color.white)
            )
        )
        // Pictures load only when every requested permission is granted; a partial grant and a
        // denial both fall back to the empty view.
        XXPermissions.with(this)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if(all){
                        loadPic()
                    }else{
                        noPermission()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    noPermission()
                }

            })
        // The two labels act as a toggle, with the chosen one in color1a79 and the other in
        // color6969; only the flag changes, and nothing is re-spliced until save.
        tv_zxpt.setOnClickListener {
            isHorizontal = false
            tv_zxpt.setTextColor(getColor(R.color.color1a79))
            tv_hxpt.setTextColor(getColor(R.color.color6969))

        }
        tv_hxpt.setOnClickListener {
            isHorizontal = true
            tv_zxpt.setTextColor(getColor(R.color.color6969))
            tv_hxpt.setTextColor(getColor(R.color.color1a79))

        }
        showSecondPageAd_TwoBanner(bannerView,bannerView2)
    }

    private fun noPermission()
    {
        adapter.setEmptyView(R.layout.emptyview)
        // emptyLayout is read right after setEmptyView is called on it; its button only shows a
        // toast.
        adapter.emptyLayout!!.findViewById<QMUIAlphaImageButton>(R.id.qib_cz).setOnClickListener {
            ToastUtils.toast(mActivity,"去拍照")
        }

    }


    private fun loadPic() {

        MediaUtils.loadPictures(this, object : MediaUtils.LoadMediaCallback {
            override fun callback(list: ArrayList<MediaModel>) {
                allpic = list
                adapter.setNewInstance(allpic)
            }
        })
    }


    // Scales each selected picture to a third of the screen height and lines them up side by side
    private fun initHorizontalSplicing() {
        ll_hsplicing.removeAllViews()
        showLoading("")
        Thread {
            val screenHeight = Utils.getScreenHeight(this)
            // For example, a 1920 px tall screen gives 640 px per tile.
            val targetHeight:Float = screenHeight*1.0f/3

            for (i in selectpic){
                val bitmap = PhotoUtils.getBitmap(i.path)
                val imageView = ImageView(this)
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, targetHeight.toInt())
                imageView.layoutParams = params
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                // Uniform scale by height: a 1000×1500 bitmap gets 640/1500 ≈ 0.427 and becomes
                // about 427×640, so every tile shares the height and keeps its own aspect ratio.
                val scale: Float = targetHeight/ bitmap.height
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                val resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                imageView.setImageBitmap(resizedBitmap)
                runOnUiThread {
                    // Each view is posted separately, and the UI thread adds them in selection
                    // order.
                    ll_hsplicing.addView(imageView)
                }
            }
            runOnUiThread {
                // This runnable is posted after all the addView runnables, so they run first; the
                // 500 ms delay then leaves time for layout before the container is captured. With
                // an empty selection nothing is added, but the capture still happens.
                topBar.postDelayed(Runnable { savepic() },500)
            }
        }.start()

    }


    // Scales each selected picture to half the screen width and stacks them vertically
    private fun initVerticalSplicing() {
        ll_ssplicing.removeAllViews()
        showLoading("")
        Thread {
            val screenWidth = Utils.getScreenWidth(this)
            // For example, a 1080 px wide screen gives 540 px per tile.
            val targetWidth:Float = screenWidth*1.0f/2
            for (i in selectpic){
                val bitmap = PhotoUtils.getBitmap(i.path)
                val imageView = ImageView(this)
                val params =  LinearLayout.LayoutParams(targetWidth.toInt(),LinearLayout.LayoutParams.WRAP_CONTENT)
                imageView.layoutParams = params
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                // Scale by width: a 1080×720 bitmap gets 0.5 and becomes 540×360, so tiles share
                // the width and their heights follow their aspect ratios.
                val scale: Float = targetWidth/ bitmap.width
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                val resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                imageView.setImageBitmap(resizedBitmap)
                runOnUiThread {
                    ll_ssplicing.addView(imageView)
                }
            }
            runOnUiThread {
                // Same hand-off as the horizontal case: capture follows the posted views after a
                // 500 ms delay.
                topBar.postDelayed(Runnable { savepic() },500)
            }
        }.start()

    }
    fun savepic()
    {
        // Rendering and writing the JPG run off the UI thread; only hiding the loading state,
        // navigating and the toast go back to it.
        Thread {
            var bitmap: Bitmap
            // isHorizontal is read at capture time to pick which container to save.
            if(isHorizontal){
                bitmap = ImageUtils.getViewBitmap(ll_hsplicing)
            }else{
                bitmap = ImageUtils.getViewBitmap(ll_ssplicing)
            }

            val path = ImageUtils.saveBitmapJPG(this,bitmap)
            runOnUiThread{
                hideLoading()
                // PiceditActivity receives the saved file's path under the extra key picturePath.
                AnkoInternals.internalStartActivity(this, PiceditActivity::class.java, arrayOf(
                    "picturePath" to path


                ))
                Toast.makeText(this, "保存成功~", Toast.LENGTH_SHORT).show()
            }
        }.start()
    }
}
