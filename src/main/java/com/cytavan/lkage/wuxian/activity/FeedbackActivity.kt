/*
 * Feedback form: an empty content field gets a tip anchored on the field, and any text gets a
 * thank-you toast and closes the screen. Back closes without any check, and init hands both banner
 * views to the inherited ad helper.
 */
package com.cytavan.lkage.wuxian.activity

import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity

class FeedbackActivity : AdActivity() {

    override fun getContentViewId(): Int = R.layout.activity_feedback

    override fun isStatusTextBlack(): Boolean = true

    override fun init() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.submit).setOnClickListener {
            // TextUtils.isEmpty only treats null or zero-length text as empty, so input made only
            // of spaces passes and is accepted.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etContent).text)) {
                showNormalTip(findViewById<EditText>(R.id.etContent), "建议反馈不能为空")
            } else {
                Toast.makeText(this, "谢谢您的宝贵建议~", Toast.LENGTH_LONG).show()
                finish()
            }
        }
        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))
    }


}
