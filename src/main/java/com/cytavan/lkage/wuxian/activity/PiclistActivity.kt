/*
 * Lists the pictures in the app's image folder and lets the user import, open, delete or cast
 * them. init wires the top bar, registers the picture picker, attaches the adapter to the
 * RecyclerView, asks for MANAGE_EXTERNAL_STORAGE and sets the item and child click handlers.
 * loadPic rescans the folder, swaps the result into both the list field and the adapter, and then
 * isEmpty switches the empty view. A picked picture is copied into the folder under a new JPG
 * name, passed to MediaUtils.refreshSystemMedia and opened in PiceditActivity. onResume reloads
 * whenever the permission is held, so the list follows changes made on other screens.
 */
package com.cytavan.lkage.wuxian.activity

import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.cytavan.lkage.wuxian.App
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import com.cytavan.lkage.wuxian.adapter.PicAdpter
import com.cytavan.lkage.wuxian.entity.MediaModel
import com.cytavan.lkage.wuxian.util.FileUtils
import com.cytavan.lkage.wuxian.util.ImageUtils
import com.cytavan.lkage.wuxian.util.MediaUtils
import com.cytavan.lkage.wuxian.util.PickerMediaContract
import com.cytavan.lkage.wuxian.util.PickerMediaParameter
import com.cytavan.lkage.wuxian.util.PickerMediaResutl
import com.cytavan.lkage.wuxian.view.EditDialog
import kotlinx.android.synthetic.main.activity_piclist.*
import org.jetbrains.anko.startActivity

/**
 * 图片列表页
 */
class PiclistActivity : AdActivity() {


    /**
     * Stays null until init registers it; launches go through ?. so nothing happens before
     * registration.
     */
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null

    val mCurrentDialogStyle = R.style.QMUI_Dialog

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topBar.setTitle("图片")

        // 初始化相册选择
        pickerMedia = registerForActivityResult(
            PickerMediaContract()
        ) { result: PickerMediaResutl ->
            if (result.isPicker) {
                // Request code 1 comes from the top-bar add button and 2 from qib_cz; both
                // branches copy only the first picked item.
                when (result.requestCode) {
                    1 -> {
                        // The copy goes into the app's image folder, which is the same folder
                        // loadPic scans, so the copy appears in the list on the next reload.
                        val newpath = App.getContext().imgPath+ "/" +ImageUtils.getJpgName()
                        // The copy's boolean result is only logged and does not stop the steps
                        // below.
                        Log.i("TAG", "onResult: "+FileUtils.copyFile((result.resultData.get(0)as MediaModel).path,newpath))
                        MediaUtils.refreshSystemMedia(mActivity, newpath)

                        // The editor gets the path of the copy, not the path of the picked
                        // original.
                        startActivity<PiceditActivity>("picturePath" to newpath )
                    }
                    2 -> {
                        //图片
                        val path:String =  (result.resultData.get(0)as MediaModel).path
                        // Uses the same naming and target folder as branch 1.
                        val newpath =  App.getContext().imgPath+ "/" +ImageUtils.getJpgName()
                        val isCopy:Boolean =  FileUtils.copyFile(path,newpath)
                        Log.i("TAG", "onResult: "+isCopy)
                        MediaUtils.refreshSystemMedia(mActivity, newpath)

                        startActivity<PiceditActivity>("picturePath" to newpath )
                    }
                    else -> {}
                }
            }
        }
        //创建
        topBar.addRightImageButton(R.mipmap.addcz_, R.id.top_bar_right_image).setOnClickListener {

            // Request code 1 routes the picker result to the first branch of the callback above.
            pickerMedia?.launch(
                PickerMediaParameter()
                    .picture()
                    .requestCode(1)
            )

        }

        // The adapter starts with an empty list, so rows appear only after loadPic delivers data.
        rv.layoutManager = LinearLayoutManager(mActivity)
        rv.adapter = adapter


        //获取权限
        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {

                // all is false when only part of the requested permissions was granted; with the
                // one permission asked here, that case also shows the permission prompt.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {

                        loadPic()

                    } else {
                        noPermission()
                    }
                }

                // Covers temporary and permanent denial (never) alike; both show the same prompt
                // with its button to the system settings.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    noPermission()
                }
            })


        // Reads the activity's list field, which loadPic keeps as the same instance the adapter
        // holds, so position indexes both.
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity<PiceditActivity>("picturePath" to  list.get(position).path)

        }
        // The more button must be registered as a child click view for the child click listener
        // below to get its taps.
        adapter.addChildClickViewIds(R.id.qib_more)

        // position is captured here and read only later, when the user picks an action in
        // EditDialog.
        adapter.setOnItemChildClickListener { adapter, view, position ->

            EditDialog(mActivity, object : EditDialog.OnClickBottomListener {
                override fun onRenameClick() {
                    //重命名
                    val builder = QMUIDialog.EditTextDialogBuilder(mActivity)
                    builder.setTitle("重命名")
                        .setSkinManager(QMUISkinManager.defaultInstance(mActivity))
                        .setPlaceholder("在此输入新名称")
                        .setInputType(InputType.TYPE_CLASS_TEXT)
                        .addAction("取消",
                            QMUIDialogAction.ActionListener { dialog, index -> dialog.dismiss() })
                        .addAction("确定",
                            QMUIDialogAction.ActionListener { dialog, index ->
                                val text = builder.editText.text
                                // Empty input keeps the dialog open and shows a hint toast; only
                                // non-empty input dismisses it.
                                if (text != null && text.length > 0) {
                                    Toast.makeText(mActivity, "新名称: $text", Toast.LENGTH_SHORT).show()
                                    dialog.dismiss()
                                } else {
                                    Toast.makeText(mActivity, "请填入新名称", Toast.LENGTH_SHORT).show()
                                }
                            })
                        .create(mCurrentDialogStyle).show()
                }

                override fun onDeleteClick() {
                    //删除
                    val builder = QMUIDialog.MessageDialogBuilder(mActivity)
                    builder.setTitle("删除")
                        .setMessage("确定要删除吗？")
                        .setSkinManager(QMUISkinManager.defaultInstance(mActivity))
                        .addAction("取消",
                            QMUIDialogAction.ActionListener { dialog, index -> dialog.dismiss() })
                        .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE,
                            QMUIDialogAction.ActionListener { dialog, index ->

                                val deleted = FileUtils.delFile1(list.get(position).path)
                                // The path is looked up by position when the user confirms, from
                                // the list as it stood then.
                                Toast.makeText(mActivity, if (deleted) "删除成功" else "删除失败", Toast.LENGTH_SHORT).show()
                                // The list is rescanned so it matches the folder.
                                loadPic()

                                dialog.dismiss()
                            })
                        .create(mCurrentDialogStyle).show()
                }

                override fun onCastClick() {
                    //播放
                    curUrl = list.get(position).path
                    // An empty path does not start TpActivity.
                    if (!TextUtils.isEmpty(curUrl)) {
                        startActivity<TpActivity>("path" to curUrl,"curitemtype" to 1)
                    }

                }
            }).show()
        }


        // Request code 2 routes the result to the second branch of the picker callback.
        qib_cz.setOnClickListener {
            pickerMedia?.launch(
                PickerMediaParameter()
                    .picture()
                    .requestCode(2)
            )
        }

        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView),findViewById(R.id.bannerView2))


    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
    }


    /**
     * Created at construction with an empty list; loadPic later replaces its data with
     * setNewInstance.
     */
    var adapter: PicAdpter =
        PicAdpter(ArrayList<MediaModel>())

    /**
     * loadPic replaces this reference instead of filling it, so click handlers always see the
     * latest scan.
     */
    var list = ArrayList<MediaModel>()

     /**
      * Can run both from the permission callback and from onResume; each call rebuilds the list
      * from the folder contents.
      */
     fun loadPic() {
        MediaUtils.loadPictures(
             this, App.getContext().imgPath, false
        ) { list ->
            this.list = list
            adapter.setNewInstance(this.list)
            isEmpty()
        }
    }

    /**
     * Decides from the adapter's item count, so it must run after setNewInstance.
     */
    private fun isEmpty() {
        //判断是否为空
        if (adapter.getItemCount() > 0) {
            empty.setVisibility(View.GONE)
            empty_picker_media.hide()
        } else {
            empty.setVisibility(View.VISIBLE)
            empty_picker_media.hide()
        }
    }

    /**
     * The message includes the activity title, and the action button opens the system permission
     * page.
     */
    private fun noPermission() {
        empty_picker_media.show(
            false,
            "未授予访问存储权限，无法访问本地" + title + "！",
            "",
            "去授权"
        ) { XXPermissions.startPermissionActivity(this, Permission.MANAGE_EXTERNAL_STORAGE) }
    }

    /**
     * Assigned in onCastClick() just before it is read.
     */
    private lateinit var curUrl: String

    /**
     * Reloading here picks up files added, edited or deleted while another screen was in front.
     */
    override fun onResume() {
        super.onResume()
        if (XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) loadPic()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_piclist
    }




}
