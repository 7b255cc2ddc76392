/*
 * Runs a drawing screen around one image-editing view, biv_picture_edit, which it switches between
 * pen, eraser and text-sticker modes while keeping crop off. The background comes from setbg,
 * which builds a blank white canvas or decodes a picked picture on a worker thread and then hands
 * the bitmap to the view on the UI thread. Saving writes the edited image, records its path in
 * castPath and reloads it as the background; the cast button reads castPath. A horizontal color
 * strip drives the pen color, and a storage-permission request at startup exits or sends the user
 * to settings when it is refused.
 */
package com.cytavan.lkage.wuxian.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.muzhi.camerasdk.library.utils.PhotoUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import com.cytavan.lkage.wuxian.adapter.PaintAdapter
import com.cytavan.lkage.wuxian.entity.MediaModel
import com.cytavan.lkage.wuxian.util.MediaUtils
import com.cytavan.lkage.wuxian.util.PickerMediaContract
import com.cytavan.lkage.wuxian.util.PickerMediaParameter
import com.cytavan.lkage.wuxian.util.PickerMediaResutl
import com.cytavan.lkage.wuxian.util.ToastUtils
import kotlinx.android.synthetic.main.activity_pan2.*
import org.jetbrains.anko.startActivity
import top.defaults.colorpicker.ColorPickerPopup

class PanActivity: AdActivity() {
    /**
     * Wires the top bar, the picker callback, the tool buttons, the first blank background, the
     * color strip and the banners.
     */
    override fun init() {
        topBar.setTitle("画图")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("保存",R.id.top_bar_right_image).setOnClickListener {
            // The save result drives three steps: a media refresh so the gallery lists the file,
            // castPath for the cast button, and reloading the saved image as the new background.
            val path=biv_picture_edit.save()
            MediaUtils.refreshSystemMedia(this,path)
            Toast.makeText(this,"保存成功！",Toast.LENGTH_LONG).show()
            castPath=path
            setbg(path)

        }
        // The only launch in this class uses requestCode 1, so the other branches just report
        // counts; a null path in case 1 leaves the background unchanged.
        pickerMedia= registerForActivityResult<PickerMediaParameter, PickerMediaResutl>(PickerMediaContract()) { it ->
            if (it.isPicker) {
                when (it.requestCode) {
                    1 -> {
                        //选择单个图片
                        (it.resultData[0] as MediaModel).path?.let { it1 -> setbg(it1) }
                    }
                    2 -> {
                        //选择图片
                        showNormalTip(topBar, "选择了" + it.resultData.size + "张图片")
                    }
                    3 -> {
                        //选择视频
                        showNormalTip(topBar, "选择了" + it.resultData.size + "个视频")
                    }
                    4 -> {
                        //选择音频
                        showNormalTip(topBar, "选择了" + it.resultData.size + "个音频")
                    }
                }
            }
        }

        // Runs on every init, so a refusal shows the permission dialog again on each visit.
        getpermissions()
        // The screen starts in pen mode with crop off, the same state the pen button restores.
        biv_picture_edit.isPaint(true)
        biv_picture_edit.isCrop(false)

        qib_pic.setOnClickListener {
            pickerMedia?.launch(
                PickerMediaParameter()
                    .picture()
                    .requestCode(1)
            )
        }

        qib_pan.setOnClickListener {
            setEraser(false)
            biv_picture_edit.isPaint(true)
            biv_picture_edit.isCrop(false)
        }
        // Strokes are committed and painting stops before the dialog opens, so a touch on the view
        // does not draw while text is being placed; new text is always black.
        qib_text.setOnClickListener {
            surePaint()
            showInputDialog(getColor(R.color.black))
        }

        // An empty path makes setbg build an 800x800 white bitmap, giving a blank canvas before
        // any picture is picked.
        setbg("")
        // Keeps painting on with the eraser set, so strokes erase instead of drawing.
        qib_xpc.setOnClickListener {
            setEraser(true)
            biv_picture_edit.isPaint(true)
            biv_picture_edit.isCrop(false)
        }

        initPaintColor()

        qib_tp.setOnClickListener {
            // castPath stays empty until the first save, so casting is refused before anything is
            // saved.
            if (!TextUtils.isEmpty(castPath))
                startActivity<TpActivity>(
                    "path" to castPath,
                    "curitemtype" to 1
                )
            else
                ToastUtils.toast(mActivity,"您还未保存任何操作")
        }

        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    fun setEraser(eraser: Boolean) {//是否开启橡皮擦
        biv_picture_edit.setEraser(eraser)
    }
    /**
     * Always turns the eraser off and resets the width to 10f, so choosing any color after erasing
     * goes back to drawing.
     */
    fun updatePaintView(color: Int) {//更新画笔视图
        setEraser(false)
        biv_picture_edit.updatePaintView(color, 10f)
    }

    /**
     * Painting stays off after this, so the pen or eraser button must be pressed before drawing
     * again.
     */
    fun surePaint() {//确认画图
        biv_picture_edit.surePaint()
        biv_picture_edit.isPaint(false)
    }

    /**
     * Empty until the first save, then holds the last saved file path.
     */
    private var castPath=""
    /**
     * Null until init registers it, hence the safe call at launch.
     */
    private var pickerMedia: androidx.activity.result.ActivityResultLauncher<PickerMediaParameter>? =  null
    private val mCurrentDialogStyle: Int = R.style.QMUI_Dialog
    /**
     * Decoding runs off the main thread behind a loading indicator; hideLoading and setImage run
     * together on the UI thread, so the indicator stays up until the bitmap is shown.
     */
    private fun setbg(picturePath:String) {
        showLoading("")
        Thread(Runnable {
            val bg = if (picturePath.isNullOrEmpty())
                Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)
                    .apply { Canvas(this).drawColor(Color.WHITE) }
            else
                PhotoUtils.getBitmap(picturePath)

            runOnUiThread {
                hideLoading()
                biv_picture_edit.setImage(bg)
            }
        }).start()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_pan2
    }

    /**
     * Both a partial grant (all is false) and a denial lead to the same exit-or-authorize dialog.
     */
    private fun getpermissions()
    {

        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                    if (!all) {
                        noPermission()
                    }
                }

                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                    noPermission()
                }
            })
    }

    /**
     * "退出" closes the activity. "去授权" opens the permission settings page and leaves the activity
     * open, so drawing can continue after returning.
     */
    private fun noPermission() {
        QMUIDialog.MessageDialogBuilder(mActivity)
            .setTitle("权限")
            .setMessage("未授予存储权限，无法使用该功能")
            .setSkinManager(QMUISkinManager.defaultInstance(mActivity))
            .addAction("退出"
            ) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .addAction("去授权"
            ) { dialog, _ ->
                XXPermissions.startPermissionActivity(
                    this,
                    arrayOf(Permission.MANAGE_EXTERNAL_STORAGE)
                )
                dialog.dismiss()
            }
            .create(mCurrentDialogStyle)
            .show()
    }

    /**
     * Input is trimmed before the check, so "  hi " becomes "hi" and spaces alone count as empty;
     * on empty input the dialog stays open and only a toast appears.
     */
    fun showInputDialog(color:Int) {
        QMUIDialog.EditTextDialogBuilder(mActivity)
            .apply {
                setPlaceholder("请输入内容")

                setInputType(InputType.TYPE_CLASS_TEXT)
                addAction("取消")
                { dialog, _ ->
                    dialog.dismiss()
                }
                addAction(
                    "确定"
                ) { dialog, index ->
                    val content = editText.text.toString().trim()
                    if (content.length > 0) {
                        // Paint and crop are both turned off so the new sticker can be moved
                        // without strokes or crop handles getting in the way.
                        biv_picture_edit.isPaint(false)
                        biv_picture_edit.isCrop(false)
                        biv_picture_edit.addTextSticker(content, color)
                        dialog.dismiss()
                    } else {
                        Toast.makeText(mActivity, "请输入内容", Toast.LENGTH_SHORT).show()
                    }
                }
                show()
            }
    }

    /**
     * With the 12 colors from getColorData, positions 0 to 10 set the pen color directly and
     * position 11, the last, opens a picker that starts at red and allows alpha.
     */
    private fun initPaintColor() {
        val paintAdapter = PaintAdapter(getColorData())
        paintAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (position != paintAdapter.itemCount - 1) {
                val color = paintAdapter.getItem(position)
                updatePaintView(color)
            } else {
                ColorPickerPopup.Builder(this@PanActivity)
                    .initialColor(Color.RED)
                    .enableAlpha(true)
                    .okTitle("选择")
                    .cancelTitle("取消")
                    .showIndicator(true)
                    .showValue(false)
                    .build()
                    .show(object :ColorPickerPopup.ColorPickerObserver(){
                        override fun onColorPicked(color: Int) {
                            updatePaintView(color)
                        }
                    })
            }
        }
        // A horizontal list keeps the swatches in a single scrolling row.
        rv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = paintAdapter
    }

    private fun getColorData(): ArrayList<Int> {
        // Color.TRANSPARENT sits in the last slot, which only opens the picker, so it is never
        // applied as a paint color.
        return arrayListOf(Color.RED,Color.GREEN,Color.BLUE,Color.YELLOW,Color.CYAN,Color.MAGENTA,Color.BLACK,Color.DKGRAY,Color.GRAY,Color.LTGRAY,Color.WHITE,Color.TRANSPARENT)
    }

}
