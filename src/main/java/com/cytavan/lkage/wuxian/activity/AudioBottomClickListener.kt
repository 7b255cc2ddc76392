/*
 * Handles the three bottom buttons of the edit dialog for one audio entry: rename, delete and
 * cast. Each button acts on the activity reached through the wrapped listener. Rename and delete
 * open QMUI dialogs whose actions run later, when tapped. Delete removes the file at mMediaPath
 * and reloads the audio list, while cast hands that same path to TpActivity.
 */
package com.cytavan.lkage.wuxian.activity

import android.text.InputType
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.util.FileUtils
import com.cytavan.lkage.wuxian.util.ToastUtils
import com.cytavan.lkage.wuxian.view.EditDialog
import org.jetbrains.anko.startActivity

/**
 * The audio more-dialog's actions on the row AudioItemChildClickListener stored in mMediaPath.
 */
internal class AudioBottomClickListener(private val listener: AudioItemChildClickListener) :
    EditDialog.OnClickBottomListener {
    /**
     * This is a getter, not a stored value, so each use reads listener.activity afresh instead of
     * keeping the activity from construction time.
     */
    private val activity get() = listener.activity

    override fun onRenameClick() {
        val builder = QMUIDialog.EditTextDialogBuilder(activity)
        builder.setTitle("重命名")
            .setPlaceholder("在此输入新名称")
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction("确定") { dialog, _ ->
                // Like the other lists, a name is only echoed; no file is renamed.
                val text = builder.editText.text
                // Null or empty input keeps the dialog open with a prompt, so the user can type
                // again.
                if (text != null && text.isNotEmpty()) {
                    ToastUtils.toast(activity, "新名称: $text")
                    dialog.dismiss()
                } else {
                    ToastUtils.toast(activity, "请填入新名称")
                }
            }
            .create(R.style.QMUI_Dialog).show()
    }

    override fun onDeleteClick() {
        QMUIDialog.MessageDialogBuilder(activity)
            .setTitle("删除")
            .setMessage("确定要删除吗？")
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                ToastUtils.toast(activity, if (FileUtils.delFile1(activity.mMediaPath)) "删除成功" else "删除失败")
                // The list is reloaded whether or not the delete succeeded, after the toast has
                // reported the outcome.
                activity.loadAudio()
                dialog.dismiss()
            }
            .create(R.style.QMUI_Dialog).show()
    }

    override fun onCastClick() {
        // Sends the same mMediaPath that the delete action works on.
        activity.startActivity<TpActivity>("path" to activity.mMediaPath, "curitemtype" to 3)
    }
}
