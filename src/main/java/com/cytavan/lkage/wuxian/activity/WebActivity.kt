/*
 * Loads a user-typed address into a progress web view and turns the whole rendered page into a
 * JPEG that PiceditActivity opens for editing. The one top-bar button has two states, driven by
 * isLoaded: the first press loads the URL and the next press captures the page. Any edit to the
 * address field sends the button back to the load state. Whole-document drawing is turned on in
 * setContentViewBefore so that the capture is not limited to the visible area.
 */
package com.cytavan.lkage.wuxian.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Picture
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import com.cytavan.lkage.wuxian.util.ImageUtils
import com.cytavan.lkage.wuxian.view.ProgressWebView

import org.jetbrains.anko.startActivity

class WebActivity : AdActivity() {
    /**
     * True once the current address has been loaded. It decides whether the right button loads or
     * captures, and any text change clears it.
     */
    var isLoaded: Boolean = false
    lateinit var rightBtn:Button
    override fun setContentViewBefore() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android applies this only if it is called before any WebView is created in the
            // process. Without it, capturePicture may render just the on-screen part of the page.
            WebView.enableSlowWholeDocumentDraw()
        }
    }
    override fun getContentViewId(): Int {
        return R.layout.activity_web
    }
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftBackImageButton().setOnClickListener { view -> finish() }
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("网页截图")
        rightBtn = findViewById<QMUITopBarLayout>(R.id.topBar)
            .addRightTextButton("加载网页", R.id.top_bar_right_text)
        rightBtn.textSize = 14f
        rightBtn.setOnClickListener(View.OnClickListener {
            if (!isLoaded){
                val et_web=findViewById<EditText>(R.id.et_web)
                val url=et_web.text.toString()
                if (url.isEmpty()){
                    Toast.makeText(this,findViewById<EditText>(R.id.et_web).hint,Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
                findViewById<ProgressWebView>(R.id.wv_web_screenshot).loadUrl(url)
                rightBtn.setText("截图")
                isLoaded=true
            } else{
                screenshotWebView()
            }
        })
        findViewById<EditText>(R.id.et_web).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (!s.contains("https://")) {
                        findViewById<EditText>(R.id.et_web).setText("https://${findViewById<EditText>(R.id.et_web).text}")
                        val et_web=findViewById<EditText>(R.id.et_web)
                        val url=et_web.text.toString()
                        findViewById<EditText>(R.id.et_web).setSelection(url.length)
                    }
                }
                // Every change, including the prefix insertion, drops back to the load state. A
                // screenshot therefore always follows a fresh load of the edited address.
                rightBtn.setText("加载网页")
                isLoaded=false
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView),findViewById(R.id.bannerView2))
    }
    private fun screenshotWebView(){
        // 截图
        val picture:Picture = findViewById<ProgressWebView>(R.id.wv_web_screenshot).capturePicture()
        // The bitmap matches the full picture size at 4 bytes per pixel, so a 1080 x 8000 page
        // needs about 34.6 MB.
        val b:Bitmap = Bitmap.createBitmap(
            picture.width,
            picture.height,
            Bitmap.Config.ARGB_8888
        )
        val c:Canvas = Canvas(b)
        picture.draw(c)
        // saveBitmapJPG returns the path of the stored file, which PiceditActivity receives under
        // the "picturePath" extra.
        val path:String=ImageUtils.saveBitmapJPG(this,b)
        startActivity<PiceditActivity>(
            Pair("picturePath",path)
        )
        Toast.makeText(this,"截图已保存！", Toast.LENGTH_SHORT).show()
    }
    override fun doOnBackPressed() {
        // When onBack() returns true the web view has consumed the press; only otherwise does the
        // activity's default back handling run.
        if (!findViewById<ProgressWebView>(R.id.wv_web_screenshot).onBack()){
            super.doOnBackPressed()
        }
    }

}
