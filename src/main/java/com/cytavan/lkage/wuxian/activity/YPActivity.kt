/*
 * Lists pictures, videos or audio files, chosen by the "type" extra, and lets the user copy, move,
 * delete or inspect an item through buttons on its row. A row-button click only stores the item in
 * model and the view in mview, then calls showVideoAd(). The chosen action is carried out later in
 * adCloseCallBack, which reads those two fields and then clears mview. Copy and move start
 * SelectActivity to pick a target directory and finish in activity-result callbacks, while delete
 * asks for confirmation first. Successful moves and deletes remove the item from the adapter;
 * copies leave the list unchanged.
 */
package com.cytavan.lkage.wuxian.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import com.cytavan.lkage.wuxian.adapter.YpAdapter
import com.cytavan.lkage.wuxian.entity.MediaModel
import com.cytavan.lkage.wuxian.util.FileUtils
import com.cytavan.lkage.wuxian.util.MediaUtils
import com.cytavan.lkage.wuxian.util.MyPermissionsUtils
import com.cytavan.lkage.wuxian.view.DetailsDialog

import java.io.File

class YPActivity : AdActivity() {
    /**
     * Starts empty; one of the load methods replaces its list once media loading reports back.
     */
    var mAdapter = YpAdapter(mutableListOf())
    /**
     * The row button clicked last, kept until adCloseCallBack dispatches on its id. Null means no
     * action is pending.
     */
    var mview: View? = null
    /**
     * The item whose action is pending. The move and copy result callbacks also read it, so it
     * must still hold the same item when SelectActivity returns.
     */
    lateinit var model: MediaModel
    override fun getContentViewId(): Int {
        return R.layout.activity_ypactivity
    }

    override fun init() {
        val t = intent.getStringExtra("title")
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(t)
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftBackImageButton()
            .setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.recycler_mine).layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.recycler_mine).adapter = mAdapter

        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView),findViewById(R.id.bannerView2))
        mAdapter.addChildClickViewIds(
            R.id.qtv1,
            R.id.qtv3,
            R.id.qtv4,
            R.id.qtv5,
            R.id.iv_item_home_file_check
        )
        // Action buttons defer their work to adCloseCallBack. The check icon instead toggles the
        // single selected row in mAdapter.pos: with pos 2, tapping row 2 gives -1 and tapping row
        // 5 gives 5.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id != R.id.iv_item_home_file_check) {
                model = mAdapter.getItem(position)
                mview = view
                showVideoAd()
            } else {
                if (mAdapter.pos == position)
                    mAdapter.pos = -1
                else
                    mAdapter.pos = position

            }

        }

        // Loading starts from the callback passed here, using the type read from the intent, which
        // defaults to 1. A type other than 1, 2 or 3 still sets the adapter type but loads
        // nothing.
        MyPermissionsUtils.requestPermissionsTurn(
            mActivity,
            {
                val type = intent.getIntExtra("type", 1)
                mAdapter.setType(type)
                when (type) {
                    1 -> loadPictures()
                    2 -> loadVideos()
                    3 -> loadAudios()
                }
            },
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )

    }

    /**
     * Each loader shows the spinner first and hides it only inside the MediaUtils callback, after
     * the adapter's list has been replaced with the result.
     */
    private fun loadAudios() {
        showLoading("加载中")
        MediaUtils.loadAudios(this) { audioList ->
            mAdapter.setNewInstance(audioList)
            hideLoading()
        }
    }

    private fun loadVideos() {
        showLoading("加载中")
        MediaUtils.loadVideos(this) { videoList ->
            mAdapter.setNewInstance(videoList)
            hideLoading()
        }
    }

    private fun loadPictures() {
        showLoading("加载中")
        MediaUtils.loadPictures(this) { pictureList ->
            mAdapter.setNewInstance(pictureList)
            hideLoading()
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Clears the check-icon selection whenever this callback runs.
        mAdapter.pos = -1
        // launchers are registered only when the matching action is chosen
        val moveActivityResultLauncher by lazy {
            activityResultRegistry.register("move", ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    if (result.data != null) {
                        // Reached only for RESULT_OK with non-null data; an OK result without data
                        // does nothing. Both move and copy read the extra named movePath.
                        val movePath: String? = result.data!!.getStringExtra("movePath")
                        if (TextUtils.isEmpty(movePath)) {
                            Toast.makeText(mActivity, "选择目录有误！", Toast.LENGTH_LONG).show()
                            return@register
                        }
                        // Keeps the item's own name under the chosen directory: "/sdcard/Docs" and
                        // "a.jpg" give "/sdcard/Docs/a.jpg".
                        val newPath = movePath + "/" + model.name
                        // Only a reported success removes the entry from the list; a failure
                        // leaves the list as it was.
                        if (FileUtils.moveFile(File(model.path), newPath)) {
                            mAdapter.remove(model)
                            Toast.makeText(
                                mActivity, "移动成功！",
                                Toast.LENGTH_LONG
                            )
                                .show()
                        } else {
                            Toast.makeText(mActivity, "移动失败！", Toast.LENGTH_LONG).show()
                        }

                    }
                } else {
                    Toast.makeText(mActivity, "您取消了操作！", Toast.LENGTH_LONG).show()
                }
            }
        }
        val copyActivityResultLauncher by lazy {
            activityResultRegistry.register("copy", ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    if (result.data != null) {
                        val movePath: String? = result.data!!.getStringExtra("movePath")
                        if (TextUtils.isEmpty(movePath)) {
                            Toast.makeText(mActivity, "选择目录有误！", Toast.LENGTH_LONG).show()
                            return@register
                        }
                        val newPath = movePath + "/" + model.name
                        // The source type picks copyFile or copyFolder, and either one returns
                        // whether it worked. On success the list is left unchanged.
                        val done = if (File(model.path).isFile) {
                            FileUtils.copyFile(
                                File(
                                    model.path
                                ).absolutePath, newPath
                            )
                        } else {
                            FileUtils.copyFolder(
                                File(model.path).absolutePath,
                                newPath
                            )
                        }
                        if (done) {
                            Toast.makeText(
                                mActivity, "copy成功！",
                                Toast.LENGTH_LONG
                            )
                                .show()
                        } else {
                            Toast.makeText(mActivity, "copy失败！", Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    Toast.makeText(mActivity, "您取消了操作！", Toast.LENGTH_LONG).show()
                }
            }
        }
        // Dispatches on the stored button: qtv1 copies, qtv3 moves, qtv4 deletes after
        // confirmation and qtv5 shows a details dialog for model. Any other id does nothing.
        mview?.let {
            when (it.id) {
                R.id.qtv1 -> {
                    copyActivityResultLauncher.launch(Intent(mActivity, SelectActivity::class.java))
                }
                R.id.qtv3 -> {
                    moveActivityResultLauncher.launch(Intent(mActivity, SelectActivity::class.java))
                }
                R.id.qtv4 -> {
                    deleteFileOrDirDialog(QMUIDialogAction.ActionListener {
                            dialog, index ->
                        dialog.dismiss()
                        // Uses the same file-or-folder split as copy: delFile1 for a file and
                        // deleteDirectory otherwise. The adapter entry is removed only after a
                        // reported success.
                        val done = if (File(model.path).isFile) {
                            FileUtils.delFile1(File(model.path).absolutePath)
                        } else {
                            FileUtils.deleteDirectory(File(model.path).absolutePath)
                        }
                        if (done) {
                            Toast.makeText(
                                mActivity,
                                "删除成功！",
                                Toast.LENGTH_LONG
                            ).show()
                            mAdapter.remove(model)
                        } else {
                            Toast.makeText(mActivity, "删除失败！", Toast.LENGTH_LONG).show()
                        }
                    })
                }
                R.id.qtv5 -> {
                    val dialog= DetailsDialog(mActivity)
                    dialog.model=model
                    dialog.show()
                }
                else -> {}
            }
        }
        // Clearing the pending view means a later call with no new row click runs no action.
        mview=null
    }


    /**
     * Cancel only dismisses the dialog. The confirm action runs the caller's listener, which must
     * dismiss the dialog itself, as the delete listener does.
     */
    private fun deleteFileOrDirDialog(listener:QMUIDialogAction.ActionListener) {
        QMUIDialog.MessageDialogBuilder(mActivity)
            .setMessage("确定删除选中文件或文件夹（包含文件夹里的内容）吗？")
            .addAction("取消") { dialog, index -> dialog.dismiss() }
            .addAction("确定" ,listener)
            .show()
    }
}
