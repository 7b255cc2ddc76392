/*
 * Lists the documents of one type by walking the whole of external storage on a background thread.
 * scan recurses through the folders, and iconOf accepts or rejects each file by its lowercased
 * extension and the type kept in the arguments. The finished list is posted back to the view's
 * thread in a single step, which fills the adapter and shows or hides the empty hint.
 */
package com.cytavan.lkage.wuxian.fragment

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.adapter.WjAdapter
import com.cytavan.lkage.wuxian.entity.FileBean
import com.qmuiteam.qmui.arch.QMUIFragment
import java.io.File

/**
 * Documents of one type found on external storage: 0 all, 3 Word, 4 Excel, 5 PPT, 6 PDF, 7 TXT.
 */
class WjFragment() : QMUIFragment() {

    /**
     * Fragments need the no-argument constructor for recreation, so the type goes into arguments
     * rather than a field.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    // Kept in the arguments, so a page the system rebuilds lists the same type.
    private val type get() = requireArguments().getInt("type")

    /**
     * Starts empty. The scan result replaces its list in one call.
     */
    private val adapter = WjAdapter(mutableListOf())

    override fun onCreateView(): View {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_wj, null)
        val rv = view.findViewById<RecyclerView>(R.id.rv_wj)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adapter
        val empty = view.findViewById<TextView>(R.id.tv_empty)
        // The application context is captured for the background thread, which needs a context
        // only to format sizes.
        val context = requireContext().applicationContext
        // The walk covers every folder under external storage and can be slow, so it runs off the
        // main thread.
        Thread {
            val files = ArrayList<FileBean>()
            scan(Environment.getExternalStorageDirectory(), files, context)
            // post runs the update on the view's thread, the only thread allowed to touch the
            // adapter and views.
            view.post {
                adapter.setNewInstance(files)
                empty.text = "暂无文件"
                // The hint text is set only once the scan is over, and it shows only when nothing
                // matched.
                empty.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
            }
        }.start()
        return view
    }

    private fun scan(dir: File, out: MutableList<FileBean>, context: Context) {
        // listFiles returns null for a folder that cannot be read, and that folder is then
        // skipped.
        for (file in dir.listFiles() ?: return) {
            if (file.isDirectory) {
                // Recurses into every subfolder, hidden ones included.
                scan(file, out, context)
            } else {
                // The extension is lowercased, so "Report.DOCX" matches. Files that iconOf rejects
                // are skipped.
                val icon = iconOf(file.extension.lowercase()) ?: continue
                out.add(FileBean(icon, file.name, Formatter.formatFileSize(context, file.length()), file.absolutePath))
            }
        }
    }

    /**
     * The icon of a document of this fragment's type, or null when the file is not one.
     */
    private fun iconOf(ext: String): Int? {
        // Any extension not listed makes the whole function return null.
        val fileType = when (ext) {
            "doc", "docx" -> 3
            "xls", "xlsx" -> 4
            "ppt", "pptx" -> 5
            "pdf" -> 6
            "txt" -> 7
            else -> return null
        }
        // Type 0 accepts every document. For example, with type 4 a ".pdf" (6) is rejected and a
        // ".xlsx" (4) is kept.
        if (type != 0 && type != fileType) return null
        return when (fileType) {
            3 -> R.mipmap.ic_word
            4 -> R.mipmap.ic_excel
            5 -> R.mipmap.ic_ppt
            6 -> R.mipmap.ic_pdf
            else -> R.mipmap.ic_txt
        }
    }
}
