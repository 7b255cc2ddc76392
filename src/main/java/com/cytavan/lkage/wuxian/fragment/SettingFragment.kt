/*
 * Wires the page's rows to screens. Three rows open YPActivity for one media kind each; the other
 * two open WjActivity and FeedbackActivity.
 */
package com.cytavan.lkage.wuxian.fragment

import android.content.Intent
import android.view.View
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.activity.FeedbackActivity
import com.cytavan.lkage.wuxian.activity.WjActivity
import com.cytavan.lkage.wuxian.activity.YPActivity
import com.cytavan.lkage.wuxian.ad.AdFragment

/**
 * 我的: the local media and documents, and feedback.
 */
class SettingFragment : AdFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_setting
    }

    /**
     * Done in initKotlinWidget, which BaseFragment calls after the view exists, so requireView
     * does not throw here.
     */
    override fun initKotlinWidget() {
        val view = requireView()
        view.findViewById<View>(R.id.ll_pic).setOnClickListener { openYp(1, "图片") }
        view.findViewById<View>(R.id.ll_video).setOnClickListener { openYp(2, "视频") }
        view.findViewById<View>(R.id.ll_audio).setOnClickListener { openYp(3, "音频") }
        view.findViewById<View>(R.id.ll_file).setOnClickListener {
            startActivity(Intent(mContext, WjActivity::class.java))
        }
        view.findViewById<View>(R.id.ll_feedback).setOnClickListener {
            startActivity(Intent(mContext, FeedbackActivity::class.java))
        }
    }

    /**
     * Type 1, 2 and 3 come from the picture, video and audio rows; the title is passed on exactly
     * as given.
     */
    private fun openYp(type: Int, title: String) {
        startActivity(Intent(mContext, YPActivity::class.java).putExtra("type", type).putExtra("title", title))
    }
}
