/*
 * Shows the activity_start layout, then at once starts MainActivity and finishes itself, so back
 * never returns to this screen.
 */
package com.cytavan.lkage.wuxian.activity

import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.base.BaseActivity
import org.jetbrains.anko.internals.AnkoInternals

class LauncherActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_start
    }

    override fun init() {
        AnkoInternals.internalStartActivity(this, MainActivity::class.java, arrayOf())
        finish()
    }
}
