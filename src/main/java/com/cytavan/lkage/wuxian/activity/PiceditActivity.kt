/*
 * Lets the user edit a picture whose file path arrives in the launching intent, then save it and
 * return the saved path to the caller. The picture is decoded on a background thread and shown in
 * biv_picture_edit once it is ready. Two buttons swap a color fragment and a sticker fragment
 * inside one shared container. Public methods let other code add stickers, change the paint color,
 * confirm strokes or add text to the editor.
 */
package com.cytavan.lkage.wuxian.activity

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.Toast
import com.landelia.camera.fragment.SelectcolorFragment
import com.landelia.camera.fragment.StickersFragment
import com.muzhi.camerasdk.library.utils.PhotoUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import com.cytavan.lkage.wuxian.base.BaseFragment
import com.cytavan.lkage.wuxian.util.MediaUtils
import kotlinx.android.synthetic.main.activity_picedit.*

class PiceditActivity : AdActivity() {

    // Assigned only after the intent extra is checked as non-empty, so reading it earlier throws.
    lateinit var picturePath: String
    private var selectcolorFragment: SelectcolorFragment? = null
    private var stickersFragment: StickersFragment? = null
    // Remembers the visible fragment so that updateFragment can hide it when another one is
    // chosen.
    private var currentFragment: BaseFragment? = null

    override fun init() {
        topBar.setTitle("图片")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("保存", R.id.top_bar_right_image).setOnClickListener {
            biv_picture_edit.isPaint(false)

            biv_picture_edit.isCrop(false)
            biv_picture_edit.stickerLocked(true)

            val path = biv_picture_edit.save()
            MediaUtils.refreshSystemMedia(this, path)

            Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show()
            val resultIntent = Intent()

            // The caller gets the saved file's location under the "path" key together with
            // RESULT_OK.
            resultIntent.putExtra("path", path)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()

        }
        val stringExtra = intent.getStringExtra("picturePath")
        // A missing or empty extra closes the screen at once, and the return skips listener setup
        // and decoding.
        if (stringExtra.isNullOrEmpty()) {
            finish()
            return
        }
        picturePath = stringExtra
        initViewListener()
        showLoading("")

        // Decode the picture off the main thread, then show it in the editor
        Thread(Runnable {
            val bitmap = PhotoUtils.getBitmap(picturePath)
            // The editor view may only be touched on the main thread, so the bitmap is handed back
            // through runOnUiThread.
            runOnUiThread {
                hideLoading()
                biv_picture_edit.setImage(bitmap)
            }
        }).start()


        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_picedit
    }

    private fun initViewListener() {
        cb_picture_edit3.setOnClickListener {
            // Each fragment is created the first time it is needed and reused after that.
            if (null == stickersFragment) {
                stickersFragment = StickersFragment()
            }
            updateFragment(stickersFragment!!)
            biv_picture_edit.isPaint(false)
            biv_picture_edit.isCrop(false)


        }


        cb_picture_edit1.setOnClickListener {
            if (null == selectcolorFragment) {
                selectcolorFragment = SelectcolorFragment()
            }
            updateFragment(selectcolorFragment!!)
            biv_picture_edit.isPaint(false)

            biv_picture_edit.isCrop(false)
        }

    }


    fun hideFragment() {
        fl_picture_edit.visibility = View.GONE
    }

    // The first call for a fragment adds it, and later calls only show it again. The previous
    // fragment is hidden unless it is the same one. For example, tapping stickers and then color
    // hides the sticker fragment and adds the color fragment.
    private fun updateFragment(f: BaseFragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (f.isAdded) {
            fragmentTransaction.show(f)
        } else {
            fragmentTransaction.add(
                    com.tp.dzxc.tpbj.R.id.fl_picture_edit,
                    f)
        }
        if (null != currentFragment && currentFragment != f) {
            fragmentTransaction.hide(currentFragment!!)
        }
        currentFragment = f
        fragmentTransaction.commit()
        // The container becomes visible 100 ms after the commit. This also reopens it after
        // hideFragment has set it to GONE.
        fl_picture_edit.postDelayed({
            fl_picture_edit.visibility = View.VISIBLE
        }, 100)

    }

    fun addStickers(resId: Int) {
        biv_picture_edit.addSticker(resId)
    }

    fun updatePaintView(color: Int) {
        // The stroke width is fixed at 10f, so only the color changes.
        biv_picture_edit.updatePaintView(color, 10f)
    }


    fun surePaint() {
        biv_picture_edit.surePaint()
        biv_picture_edit.isPaint(false)
    }

    override fun doOnBackPressed() {
        QMUIDialog.MessageDialogBuilder(this)
                .setMessage("确认退出图片编辑？")
                .addAction("取消") { dialog, index ->
                    dialog.dismiss()
                }
                .addAction("确定") { dialog, index ->
                    dialog.dismiss()
                    // The base back behaviour runs only when the user confirms.
                    super.doOnBackPressed()
                }
                .show()

    }


    fun showInputDialog(color: Int) {
        val builder = QMUIDialog.EditTextDialogBuilder(mActivity)
        builder.setPlaceholder("请输入内容")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消") { dialog, index -> dialog.dismiss() }
                .addAction("确定") { dialog, index ->
                    val text = builder.editText.text.toString()
                    // Input made only of whitespace is rejected: the dialog stays open and a toast
                    // is shown, while "  hi " is added as "hi".
                    val trim = text.trim()
                    if (trim.isNotEmpty()) {
                        biv_picture_edit.addTextSticker(trim, color)
                        dialog.dismiss()
                        // Closes the fragment panel once the text sticker has been placed.
                        hideFragment()

                    } else {
                        Toast.makeText(mActivity, "请输入内容", Toast.LENGTH_SHORT).show()
                    }

                }
                .show()
    }
}
