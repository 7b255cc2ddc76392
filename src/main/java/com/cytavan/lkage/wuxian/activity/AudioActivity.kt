/*
 * Lists the audio files in the app's audio folder and adds to it by copying picked files or
 * recording from the microphone. init wires the top bar, the picker result, the list adapter and
 * the record button, and asks for storage access. loadAudio fills the list when access is granted,
 * a pick finishes, a recording is saved or the page resumes with access. recorder holds the
 * recording state, which the 停止 action and the dialog's dismiss listener both read to decide
 * whether the file is kept.
 */
package com.cytavan.lkage.wuxian.activity

import android.Manifest
import android.media.MediaRecorder
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.cytavan.lkage.wuxian.App
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import com.cytavan.lkage.wuxian.adapter.VedioAdpter
import com.cytavan.lkage.wuxian.entity.MediaModel
import com.cytavan.lkage.wuxian.util.FileUtils
import com.cytavan.lkage.wuxian.util.MediaUtils
import com.cytavan.lkage.wuxian.util.MyPermissionsUtils
import com.cytavan.lkage.wuxian.util.PickerMediaContract
import com.cytavan.lkage.wuxian.util.PickerMediaParameter
import com.cytavan.lkage.wuxian.util.ToastUtils
import kotlinx.android.synthetic.main.activity_audio.*

/**
 * 音频列表页: the app's audio folder, added through the picker or recorded here.
 */
class AudioActivity : AdActivity() {
    private val mCurrentDialogStyle = R.style.QMUI_Dialog
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null
    // Non-null only while a recording runs; the dismiss listener takes null to mean already
    // stopped and kept.
    private var recorder: MediaRecorder? = null

    /**
     * The adapter shares this instance, so AudioItemChildClickListener indexes it by row.
     */
    var list = ArrayList<MediaModel>()
    var adapter = VedioAdpter(ArrayList())

    /**
     * The row whose more-dialog is open.
     */
    var mMediaPath: String? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_audio
    }

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.setTitle("音频")
        // Each picked item is copied into the audio folder under its own name and announced to the
        // media store, then the list is reloaded once; a name already in the folder gets the same
        // path as the existing file.
        pickerMedia = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicker) {
                for (model in result.resultData) {
                    val path = App.getContext().audioPath + "/" + (model as MediaModel).name
                    FileUtils.copyFile(model.path, path)
                    MediaUtils.refreshSystemMedia(mActivity, path)
                }
                loadAudio()
            }
        }
        topBar.addRightImageButton(R.mipmap.addcz_, R.id.top_bar_right_image).setOnClickListener { pick() }
        qib_cz.setOnClickListener { pick() }
        rv.layoutManager = LinearLayoutManager(mActivity)
        rv.adapter = adapter
        adapter.addChildClickViewIds(R.id.qib_more)
        adapter.setOnItemChildClickListener(AudioItemChildClickListener(this))
        // All requested permissions must be granted before loading; a partial grant or a denial
        // shows the empty view with a button to the permission settings.
        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) loadAudio() else noPermission()
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    noPermission()
                }
            })
        qrb_record.setOnClickListener {
            MyPermissionsUtils.requestPermissionsTurn(this, { record() }, Manifest.permission.RECORD_AUDIO)
        }
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private fun pick() {
        pickerMedia?.launch(PickerMediaParameter().audio().requestCode(1))
    }

    fun loadAudio() {
        // Each load swaps in a new list object and gives that same object to the adapter; the
        // empty view shows when the folder has no audio, and the permission prompt is hidden.
        MediaUtils.loadAudios(this, App.getContext().audioPath) { list ->
            this.list = list
            adapter.setNewInstance(this.list)
            empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            empty_picker_media.hide()
        }
    }

    private fun noPermission() {
        empty_picker_media.show(false, "未授予访问存储权限，无法访问本地音频！", "", "去授权") {
            XXPermissions.startPermissionActivity(this, Permission.MANAGE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Records from the microphone into the audio folder until 停止; leaving the dialog any other
     * way drops the recording.
     */
    private fun record() {
        // A random name under REC_; the MPEG-4 container with AAC below matches the .m4a
        // extension.
        val path = App.getContext().audioPath + "/REC_" + FileUtils.getRandomFileName() + ".m4a"
        // MediaRecorder needs this order: source, format, encoder and file, then prepare and
        // start; if prepare or start throws, recorder is not assigned and no dialog is built.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(path)
            prepare()
            start()
        }
        val dialog = QMUIDialog.MessageDialogBuilder(this)
            .setTitle("录音")
            .setMessage("正在录音...")
            .addAction("取消", AudioRecordDismissListener)
            .addAction("停止") { dialog, _ ->
                stopRecord()
                dialog.dismiss()
                MediaUtils.refreshSystemMedia(this, path)
                ToastUtils.toast(this, "录音已保存")
                loadAudio()
            }
            .create(mCurrentDialogStyle)
        // A dismissal that comes while recorder is still set stops the recording and deletes the
        // partial file.
        dialog.setOnDismissListener {
            if (recorder != null) {
                stopRecord()
                FileUtils.delFile(path)
            }
        }
        dialog.show()
    }

    // recorder is cleared in every case, so a second call, as from the dismiss listener, does
    // nothing.
    private fun stopRecord() {
        // stop() throws when nothing has been recorded yet
        runCatching { recorder?.stop() }
        recorder?.release()
        recorder = null
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each return, e.g. from the permission settings page after access was granted
        // there; without access the prompt stays.
        if (XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) loadAudio()
    }
}
