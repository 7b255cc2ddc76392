/*
 * Lists the video files in the app's video folder, imports new videos through a media picker, and
 * gives each row rename, delete and cast actions. init registers the picker launcher, wires the
 * top bar and the qib_cz button to it, asks for all-files storage access and sets up the row click
 * handlers. loadVideo is the one refresh path: it swaps in a fresh list, hands that same instance
 * to the adapter and then switches the empty views. onResume reloads whenever the storage
 * permission is held, so returning from the editor, the settings screen or the picker rescans the
 * folder.
 */
package com.cytavan.lkage.wuxian.activity

import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.cytavan.lkage.wuxian.App
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import com.cytavan.lkage.wuxian.adapter.VedioAdpter
import com.cytavan.lkage.wuxian.entity.MediaModel
import com.cytavan.lkage.wuxian.util.FileUtils
import com.cytavan.lkage.wuxian.util.ImageUtils
import com.cytavan.lkage.wuxian.util.MediaUtils
import com.cytavan.lkage.wuxian.util.PickerMediaContract
import com.cytavan.lkage.wuxian.util.PickerMediaParameter
import com.cytavan.lkage.wuxian.util.PickerMediaResutl
import com.cytavan.lkage.wuxian.view.EditDialog

import org.jetbrains.anko.startActivity

/**
 * getContentViewId and init override AdActivity hooks, and the banner call and adCloseCallBack
 * come from that base class.
 */
class VediolistActivity : AdActivity() {
    /**
     * Dialog theme passed to create() for both the rename and the delete dialogs.
     */
    private val mCurrentDialogStyle = R.style.QMUI_Dialog
    override fun getContentViewId(): Int {
        return R.layout.activity_vediolist
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("视频")
        // The launcher must come from registerForActivityResult, which the Activity Result API
        // allows only before the activity is started. Results with isPicker false are ignored.
        pickerMedia = registerForActivityResult(PickerMediaContract()) { result: PickerMediaResutl ->
            if (result.isPicker) {
                // Codes 1 and 2 match the two launch calls in init, and both branches copy the
                // first picked video and open it in EditvedioActivity.
                when (result.requestCode) {
                    1 -> {
                        // Only the first picked item is used. It is copied into the app's video
                        // folder under a generated mp4 name, which is the folder loadVideo lists.
                        val path = App.getContext().videoPath + "/" + ImageUtils.getMp4Name()
                        // The copy's return value is only logged, and the steps below run whatever
                        // it was.
                        Log.i(
                            "TAG",
                            "onResult: " + FileUtils.copyFile(
                                (result.resultData[0] as MediaModel).path,
                                path
                            )
                        )

                        MediaUtils.refreshSystemMedia(
                            mActivity,
                            path
                        )
                        // The editor gets a new model that points at the copy, not at the picked
                        // source. Duration, width, height and durationV are carried over from the
                        // picked item.
                        val mediaModel = MediaModel()
                        mediaModel.path = path
                        mediaModel.duration = (result.resultData[0] as MediaModel).duration
                        mediaModel.width = (result.resultData[0] as MediaModel).width
                        mediaModel.height = (result.resultData[0] as MediaModel).height
                        mediaModel.durationV = (result.resultData[0] as MediaModel).durationV
                        startActivity<EditvedioActivity>("MediaModel" to mediaModel)
                        // Only this branch reloads at once. Branch 2 is refreshed by onResume when
                        // the user comes back.
                        loadVideo()
                    }
                    2 -> {
                        val path = App.getContext().videoPath + "/" + ImageUtils.getMp4Name()
                        Log.i(
                            "TAG",
                            "onResult: " + FileUtils.copyFile(
                                (result.resultData[0] as MediaModel).path,
                                path
                            )
                        )

                        MediaUtils.refreshSystemMedia(
                            mActivity,
                            path
                        )
                        val mediaModel = MediaModel()
                        mediaModel.path = path
                        mediaModel.duration = (result.resultData[0] as MediaModel).duration
                        mediaModel.width = (result.resultData[0] as MediaModel).width
                        mediaModel.height = (result.resultData[0] as MediaModel).height
                        mediaModel.durationV = (result.resultData[0] as MediaModel).durationV
                        startActivity<EditvedioActivity>("MediaModel" to mediaModel)
                    }
                    // The tip shows only the number of picked items. For example, two items give
                    // "选择了2个视频".
                    3 -> showNormalTip(
                        findViewById<QMUITopBarLayout>(R.id.topBar),
                        "选择了" + result.resultData.size + "个视频"
                    )
                    4 -> showNormalTip(
                        findViewById<QMUITopBarLayout>(R.id.topBar),
                        "选择了" + result.resultData.size + "个音频"
                    )
                }
            }
        }
        // The top-bar add button opens the video picker with request code 1.
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.mipmap.addcz_, R.id.top_bar_right_image).setOnClickListener {
            pickerMedia?.launch(
                PickerMediaParameter()
                        .video()
                        .requestCode(1)
            )
        }
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(mActivity)
        // The adapter stays empty until loadVideo's first callback.
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Loading waits for this permission. The list is loaded only when every requested
        // permission is granted, and otherwise the permission prompt is shown.
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
            override fun onGranted(
                    permissions: MutableList<String>,
                    all: Boolean
                ) {
                    if (all) {
                        loadVideo()
                    } else {
                        noPermission()
                    }
                }

            // The never flag is ignored, so both denial cases show the same prompt.
            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                noPermission()
            }
            })
        // Indexing `list` by adapter position works because loadVideo hands the same ArrayList
        // instance to the adapter.
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity<EditvedioActivity>(
                "MediaModel" to list[position]
            )
        }
        // The id must be registered here, or the child click listener below is never called for
        // the row's more button.
        adapter.addChildClickViewIds(R.id.qib_more)
        // The row position is captured now and read again when a dialog action runs later.
        adapter.setOnItemChildClickListener { adapter:
                                              BaseQuickAdapter<*, *>, view, position ->
            EditDialog(
                mActivity,
                object : EditDialog.OnClickBottomListener {
                    override fun onRenameClick() {
                        val builder = QMUIDialog.EditTextDialogBuilder(mActivity)
                        builder.setTitle("重命名")
                                .setSkinManager(QMUISkinManager.defaultInstance(mActivity))
                                .setPlaceholder("在此输入新名称")
                                .setInputType(InputType.TYPE_CLASS_TEXT)
                                .addAction(
                                    "取消"
                                ) { dialog: QMUIDialog, index: Int -> dialog.dismiss() }
                                .addAction(
                                    "确定"
                                ) { dialog: QMUIDialog, index: Int ->
                                    val text = builder.editText.text
                                    // A non-empty entry shows the new name in a toast and closes
                                    // the dialog. An empty entry keeps the dialog open and asks
                                    // for a name.
                                    if (text != null && text.length > 0) {
                                        Toast.makeText(
                                            mActivity,
                                            "新名称: $text",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        dialog.dismiss()
                                    } else {
                                        Toast.makeText(
                                            mActivity,
                                            "请填入新名称",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                                .create(mCurrentDialogStyle).show()

                    }

                    override fun onDeleteClick() {
                        val builder2 = QMUIDialog.MessageDialogBuilder(mActivity)
                        builder2.setTitle("删除")
                                .setMessage("确定要删除吗？")
                                .setSkinManager(QMUISkinManager.defaultInstance(mActivity))
                                .addAction(
                                    "取消"
                                ) { dialog: QMUIDialog, index: Int -> dialog.dismiss() }
                                .addAction(
                                    0,
                                    "删除",
                                    QMUIDialogAction.ACTION_PROP_NEGATIVE
                                ) { dialog: QMUIDialog, index: Int ->
                                    val deleted = FileUtils.delFile1(list[position].path)
                                    Toast.makeText(
                                        mActivity,
                                        if (deleted) "删除成功" else "删除失败",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    // The folder is rescanned whether or not the delete worked, so
                                    // list and adapter are rebuilt from what is actually on disk.
                                    loadVideo()
                                    dialog.dismiss()
                                }
                                .create(mCurrentDialogStyle).show()

                    }

                    override fun onCastClick() {
                        // curUrl is set here before it is read, which the lateinit field requires.
                        curUrl =
                                list[position].path
                        // A row with an empty path opens nothing. Otherwise TpActivity receives
                        // the path and curitemtype 2.
                        if (!TextUtils.isEmpty(curUrl)) {
                            startActivity<TpActivity>(
                                    "path" to curUrl,
                                    "curitemtype" to 2
                            )
                        }
                    }
                }
            ).show()
        }
        // A second entry point to the picker, using request code 2, so its result goes to the
        // branch that does not reload at once.
        findViewById<QMUIAlphaImageButton>(R.id.qib_cz).setOnClickListener {
            pickerMedia?.launch(
                PickerMediaParameter()
                        .video()
                        .requestCode(2)
            )
        }
        // Fills two banner containers from the same layout.
        showSecondPageAd_TwoBanner(
            (findViewById<FrameLayout>(R.id.bannerView)),
            (findViewById<FrameLayout>(R.id.bannerView2))
        )
    }

    /**
     * Nullable and launched through ?., so a click before registration does nothing.
     */
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? =
        null

    /**
     * Replaced as a whole by each loadVideo callback. The adapter starts empty until the first
     * load.
     */
    var list: ArrayList<MediaModel> = ArrayList()
    /**
     * Starts with its own empty list, which loadVideo later replaces with the list field's
     * instance.
     */
    var adapter: VedioAdpter = VedioAdpter(ArrayList())
    /**
     * Assigned just before each use in onCastClick.
     */
    private lateinit var curUrl: String

    /**
     * Only delegates to the base class.
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
    }

    /**
     * The callback is the only place that changes list and the adapter data. Both hold the same
     * ArrayList, so adapter positions and list indexes stay aligned.
     */
    private fun loadVideo() {
        MediaUtils.loadVideos(
            this@VediolistActivity,
            App.getContext().videoPath, object : MediaUtils.LoadMediaCallback {
                // The parameter list shadows the field, so the field is reached through the
                // qualified this.
                override fun callback(list: ArrayList<MediaModel>) {
                    this@VediolistActivity.list = list
                    adapter.setNewInstance(this@VediolistActivity.list)
                    isEmpty()
                }
            })
    }

    /**
     * The empty_picker_media view is hidden in both branches, so a finished load always clears the
     * permission prompt from noPermission. Only the plain empty view depends on the item count.
     */
    private fun isEmpty() {
        if (adapter.itemCount > 0) {
            findViewById<View>(R.id.empty).visibility = View.GONE
            (findViewById<QMUIEmptyView>(R.id.empty_picker_media)).hide()
        } else {
            findViewById<View>(R.id.empty).visibility = View.VISIBLE
           (findViewById<QMUIEmptyView>(R.id.empty_picker_media)).hide()
        }
    }

    /**
     * The message includes the activity title. The button opens the system permission screen, and
     * onResume reloads once the permission is granted there.
     */
    private fun noPermission() {
        (findViewById<QMUIEmptyView>(R.id.empty_picker_media)).show(
                false,
                "未授予访问存储权限，无法访问本地$title！",
                "",
                "去授权",
            {
                XXPermissions.startPermissionActivity(
                    this@VediolistActivity,
                    Permission.MANAGE_EXTERNAL_STORAGE
                )
            })
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume can run right after init's own permission callback has loaded.
        // The folder is then simply listed twice.
        if (XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) loadVideo()
    }
}
