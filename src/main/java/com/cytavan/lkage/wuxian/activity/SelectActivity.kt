/*
 * Browses folders starting at the external storage root. It keeps the folder on screen in current,
 * so 确定, item taps and back all act on the same place. open rebuilds the list of visible
 * subfolders each time. Back walks up one level until the root is reached, then closes the screen
 * as usual.
 */
package com.cytavan.lkage.wuxian.activity

import android.content.Intent
import android.os.Environment
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.adapter.WjAdapter
import com.cytavan.lkage.wuxian.base.BaseActivity
import com.cytavan.lkage.wuxian.entity.FileBean
import kotlinx.android.synthetic.main.activity_select.*
import java.io.File

/**
 * Picks a folder on external storage: a tap enters a folder, back goes up, 确定 returns the
 * current folder as "movePath".
 */
class SelectActivity : BaseActivity() {
    private val root = Environment.getExternalStorageDirectory()
    private var current = root
    private val adapter = WjAdapter(ArrayList())

    override fun getContentViewId(): Int {
        return R.layout.activity_select
    }

    override fun init() {
        topBar.setTitle("选择目录")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener {
            // Returns the folder on screen, which is the root itself if the user never went
            // deeper.
            setResult(RESULT_OK, Intent().putExtra("movePath", current.absolutePath))
            finish()
        }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> open(File(adapter.getItem(position).path)) }
        open(root)
    }

    private fun open(folder: File) {
        current = folder
        tv_path.text = folder.absolutePath
        // Leaves out plain files and hidden folders whose names start with a dot. A null from
        // listFiles, e.g. for an unreadable folder, becomes an empty list. Sorting ignores case,
        // so "download" comes before "Music".
        val folders = folder.listFiles { f -> f.isDirectory && !f.name.startsWith(".") }.orEmpty().sortedBy { it.name.lowercase() }
        adapter.setList(folders.map { FileBean(R.mipmap.ic_folder, it.name, "", it.path) })
    }

    override fun doOnBackPressed() {
        // current only ever moves down from root or back up toward it, so above any folder other
        // than root a parent exists and the !! holds.
        if (current != root) open(current.parentFile!!) else super.doOnBackPressed()
    }
}
