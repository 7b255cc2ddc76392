/*
 * Shows a tabbed file browser made of six WjFragment pages in a ViewPager, each page built with a
 * different integer argument. The tab titles come from the adapter's getPageTitle and are bound to
 * the pager through QMUITabSegment. The back button routes through onBackPressed, and banner ads
 * are shown once the pager is set up.
 */
package com.cytavan.lkage.wuxian.activity

import androidx.viewpager.widget.ViewPager

import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import com.cytavan.lkage.wuxian.fragment.WjFragment

class WjActivity : AdActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_wj
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("文件")
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftBackImageButton().setOnClickListener { view -> onBackPressed() }
        initPagers()
        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView),findViewById(R.id.bannerView2))
    }

    private fun initPagers() {
        val adapter: QMUIFragmentPagerAdapter = object :
            QMUIFragmentPagerAdapter(supportFragmentManager) {
            override fun createFragment(position: Int): QMUIFragment? {
                // Positions 0 to 5 map to arguments 0, 3, 4, 5, 6 and 7. For example, position 3
                // builds WjFragment(5), which is titled "PPT". The else branch covers position 5
                // and anything beyond it.
                return when (position) {
                    0 -> WjFragment(0)
                    1 -> WjFragment(3)
                    2 -> WjFragment(4)
                    3 -> WjFragment(5)
                    4 -> WjFragment(6)
                    else -> WjFragment(7)
                }
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return when (position) {
                    0 -> "全部"
                    1 -> "Word"
                    2 -> "Excel"
                    3 -> "PPT"
                    4 -> "PDF"
                    else -> "TXT"
                }
            }

            // This must stay in step with the when branches in createFragment and getPageTitle,
            // which both assume six pages.
            override fun getCount(): Int {
                return 6
            }
        }
        // The adapter is set before the tab segment is bound, so the tabs can be built from
        // getPageTitle.
        findViewById<ViewPager>(R.id.contentViewPager).setAdapter(adapter)
        findViewById<QMUITabSegment>(R.id.tabSegment).setupWithViewPager(findViewById(R.id.contentViewPager))
    }
}
