/*
 * Closes the QMUI dialog whose action was clicked, for any action index.
 */
package com.cytavan.lkage.wuxian.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

object AudioRecordDismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        // Throws NullPointerException if the dialog is null.
        dialog!!.dismiss()
    }
}
