/*
 * Lets the user make an electronic album from picked pictures and lists the saved albums in a
 * two-column staggered grid. The make button opens the picture picker, and every picked item goes
 * to MakeAlbumActivity. onResume reloads all albums from LitePal each time the page shows, so an
 * album saved there appears on return. The albums list and the adapter's images are rebuilt
 * together, keeping their positions aligned for the click handler.
 */
package com.cytavan.lkage.wuxian.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.activity.MakeAlbumActivity
import com.cytavan.lkage.wuxian.activity.TpActivity
import com.cytavan.lkage.wuxian.ad.AdFragment
import com.cytavan.lkage.wuxian.adapter.Tab2ImgAdapter
import com.cytavan.lkage.wuxian.entity.DzxcModel
import com.cytavan.lkage.wuxian.entity.ImgBean
import com.cytavan.lkage.wuxian.util.PickerMediaContract
import com.cytavan.lkage.wuxian.util.PickerMediaParameter
import org.litepal.LitePal

/**
 * 电子相册: makes an album from picked pictures and lists the saved ones.
 */
class Tab3Frament : AdFragment() {

    private val picker = registerForActivityResult(PickerMediaContract()) {
        if (it.isPicker && it.resultData.isNotEmpty()) {
            // The whole picked list is forwarded, not just the first item.
            startActivity(Intent(mContext, MakeAlbumActivity::class.java).putParcelableArrayListExtra("models", it.resultData))
        }
    }

    /**
     * Held as a field so that initKotlinWidget and onResume fill the same adapter.
     */
    private val adapter = Tab2ImgAdapter()

    // Same order as the adapter's ImgBeans, so a position finds its album.
    private var albums = listOf<DzxcModel>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab3
    }

    override fun initKotlinWidget() {
        requireView().findViewById<View>(R.id.btn_make).setOnClickListener {
            // This callback does not read the request code, so its value does not matter here.
            picker.launch(PickerMediaParameter().picture().requestCode(1))
        }
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(mContext, TpActivity::class.java)
            // Relies on albums still matching the adapter order, which onResume sets in one step.
            intent.putExtra("path", albums[position].path)
            intent.putExtra("curitemtype", 2)
            startActivity(intent)
        }
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_album)
        rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so returning from MakeAlbumActivity shows the new album.
        albums = LitePal.findAll(DzxcModel::class.java)
        // Each album is shown by its first image, image1.
        adapter.setNewInstance(albums.map { ImgBean(it.image1) }.toMutableList())
        // The empty hint shows only when no album has been saved.
        requireView().findViewById<View>(R.id.tv_empty).visibility = if (albums.isEmpty()) View.VISIBLE else View.GONE
    }
}
