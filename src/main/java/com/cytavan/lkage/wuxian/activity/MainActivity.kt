/*
 * Main screen with four tabs bound to four fragment pages in a pager that cannot be swiped. init
 * runs in a fixed order: the transition override, then the tabs, then the pages, then the ad step.
 * Every tab comes from one shared builder whose text size and colors are set once. getTab only
 * swaps the icons and title before each build. initPages links the tab segment to the pager, so
 * tab i shows fragment i by list position.
 */
package com.cytavan.lkage.wuxian.activity

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import com.cytavan.lkage.wuxian.ad.AdConfig
import com.cytavan.lkage.wuxian.ad.AdManager
import com.cytavan.lkage.wuxian.adapter.FragmentAdapter
import com.cytavan.lkage.wuxian.fragment.SettingFragment
import com.cytavan.lkage.wuxian.fragment.Tab2Frament
import com.cytavan.lkage.wuxian.fragment.Tab3Frament
import com.cytavan.lkage.wuxian.fragment.CytaVanFragment

class MainActivity : AdActivity() {

    override fun getContentViewId(): Int = R.layout.activity_main

    override fun init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        initTabs()
        initPages()
        showDialogAd()
    }

    /**
     * Returns at once when AdConfig.adDisable is set, so neither the full video ad nor the banners
     * are requested. The full video load runs only when AdConfig.vacation equals 2, while the
     * banner call runs in every enabled case.
     */
    private fun showDialogAd() {
        if (AdConfig.adDisable) {
            return
        }
        if (AdConfig.vacation == 2) {
            AdManager.getInstance().setActivity(this).loadFullVideoAd(false)
        }
        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(com.tp.dzxc.tpbj.R.id.bannerView2))
    }

    private fun initTabs() {
        // With swiping off, the page changes only through tab selection.
        findViewById<QMUIViewPager>(R.id.pager).setSwipeable(false)
        // Style set here carries into every tab built from this builder: 14sp text in both states,
        // unselected text in white at 0x99/0xff (153/255, about 60%) alpha, and selected text in
        // opaque white.
        val builder = findViewById<QMUITabSegment>(R.id.tabs).tabBuilder()
        builder
            .setSelectedIconScale(1f)
            .setTextSize(QMUIDisplayHelper.sp2px(this, 14), QMUIDisplayHelper.sp2px(this, 14))
            .setColor(Color.parseColor("#99ffffff"), Color.parseColor("#ffffff"))
            .setDynamicChangeIconColor(false)
            .skinChangeWithTintColor(false)
        findViewById<QMUITabSegment>(R.id.tabs)
            .addTab(getTab(builder, R.mipmap.tab1_nor, R.mipmap.tab1_sel, "投屏"))
        findViewById<QMUITabSegment>(R.id.tabs)
            .addTab(getTab(builder, R.mipmap.tab2_nor, R.mipmap.tab2_sel, "工具箱"))
        findViewById<QMUITabSegment>(R.id.tabs)
            .addTab(getTab(builder, R.mipmap.tab3_nor, R.mipmap.tab3_sel, "电子相册"))
        findViewById<QMUITabSegment>(R.id.tabs)
            .addTab(getTab(builder, R.mipmap.tab4_nor, R.mipmap.tab4_sel, "我的"))
        findViewById<QMUITabSegment>(R.id.tabs).notifyDataChanged()
    }

    /**
     * The builder is reused and changed in place, so a value persists until it is overwritten.
     * Each call sets both drawables and the text, so no tab inherits the previous tab's icon or
     * title.
     */
    private fun getTab(builder: QMUITabBuilder, normalDrawableId: Int, selectedDrawableId: Int, title: String): QMUITab {
        return builder
            .setNormalDrawable(ContextCompat.getDrawable(this, normalDrawableId))
            .setSelectedDrawable(ContextCompat.getDrawable(this, selectedDrawableId))
            .setText(title)
            .build(this)
    }

    private fun initPages() {
        val fragmentList = ArrayList<Fragment>()
        // List order must match the order of the tabs added in initTabs, since the segment and the
        // pager are paired by index.
        fragmentList.add(CytaVanFragment())
        fragmentList.add(Tab2Frament())
        fragmentList.add(Tab3Frament())
        fragmentList.add(SettingFragment())
        findViewById<QMUIViewPager>(R.id.pager).adapter = FragmentAdapter(supportFragmentManager, fragmentList)
        // The offscreen limit equals the page count (4), so once a fragment is created it is kept
        // rather than torn down when another tab is selected.
        findViewById<QMUIViewPager>(R.id.pager).offscreenPageLimit = fragmentList.size
        // Passing false keeps the tabs built in initTabs instead of taking titles from the
        // adapter.
        findViewById<QMUITabSegment>(R.id.tabs).setupWithViewPager(findViewById<QMUIViewPager>(R.id.pager), false)
    }


}
