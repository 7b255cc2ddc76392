/*
 * Sticker strip for the picture editor. A horizontal list shows the items from
 * ThisUtils.getStickerData, and tapping one sends the entry at the same index of
 * getStickerOrigData to the host's addStickers. Both lists are read by position, so they must stay
 * aligned. The confirm and delete buttons both only ask the host to hide the panel.
 */
package com.landelia.camera.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.activity.PiceditActivity
import com.cytavan.lkage.wuxian.adapter.StickersAdapter
import com.cytavan.lkage.wuxian.base.BaseFragment
import com.cytavan.lkage.wuxian.util.ThisUtils

class StickersFragment : BaseFragment() {
    // The screen it is attached to, so a fragment the system rebuilds serves the new screen.
    private val activity get() = requireActivity() as PiceditActivity
    /**
     * Built in initKotlinWidget, and lateinit, so any access before that call throws.
     */
    private lateinit var adapter: StickersAdapter
    /**
     * Holds the tapped position only for the length of one click, and is reset afterwards; -1
     * means no selection.
     */
    private var clickPosition: Int = -1
    override fun getLayoutId(): Int {
        return com.tp.dzxc.tpbj.R.layout.fragment_stickers
    }

    override fun initKotlinWidget() {
        adapter = StickersAdapter(ThisUtils.getStickerData())
        // Nothing here tracks earlier taps, so tapping the same item twice calls addStickers
        // twice.
        adapter.setOnItemClickListener { _, _, position ->
            clickPosition = position
            if (clickPosition != -1){
                // The list is fetched again on every tap and indexed by adapter position; for
                // example, tapping position 2 sends element 2 of getStickerOrigData.
                activity.addStickers(ThisUtils.getStickerOrigData()[clickPosition])
            }
            clickPosition = -1
        }

        view!!.findViewById<RecyclerView>(R.id.recycler_stickers).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.recycler_stickers).adapter = adapter

        view!!.findViewById<QMUIAlphaImageButton>(R.id.qib_sure).setOnClickListener(object  :View.OnClickListener{
            override fun onClick(v: View?) {
                activity.hideFragment()
            }

        })
        view!!.findViewById<QMUIAlphaImageButton>(R.id.qib_del).setOnClickListener(object  :View.OnClickListener{
            override fun onClick(v: View?) {
                activity.hideFragment()
            }

        })
    }
}
