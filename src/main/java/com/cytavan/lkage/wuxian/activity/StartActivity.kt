/*
 * Startup screen that always ends by closing itself, moving on to LauncherActivity unless the
 * privacy dialog is declined.
 */
package com.cytavan.lkage.wuxian.activity

import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.base.BaseActivity
import com.cytavan.lkage.wuxian.view.PrivacyDialog

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 启动页
 */
class StartActivity : BaseActivity(){
    override fun getContentViewId(): Int {
       return R.layout.activity_start
    }

    override fun init() {
        // A false return means no dialog, so it launches at once; when true, the listener decides,
        // with accept launching then closing and decline only closing.
        if (!PrivacyDialog.showPrivacy(this, object : PrivacyDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    AnkoInternals.internalStartActivity(this@StartActivity, LauncherActivity::class.java, arrayOf())
                    finish()
                }

                override fun onNegativeClick() {
                    finish()
                }
            })) {
            AnkoInternals.internalStartActivity(this, LauncherActivity::class.java, arrayOf())
            finish()
        }
    }
}
