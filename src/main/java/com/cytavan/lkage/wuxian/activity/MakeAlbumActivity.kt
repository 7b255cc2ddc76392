/*
 * Builds a looping photo slideshow from the image paths passed in the launching intent, previews
 * it on a GL texture view, and records it to an MP4 file. Control starts in init, which sets up
 * the top bar, the media picker, the player, and the filter and transition lists, then posts
 * addPhotos so the first movie is generated once the texture view is attached. Changing the
 * transition rebuilds the movie through restartAlbum, while picking a filter only swaps the
 * renderer's filter. Saving goes through a permission request, showVideoAd, adCloseCallBack and a
 * name dialog before recordAlbum renders a fresh copy of the movie into a recorder. The photos
 * list, mPhotoMovie, mMovieType and mMusicPath feed both the preview and the recording.
 */
package com.cytavan.lkage.wuxian.activity

import android.Manifest
import android.graphics.Color
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hw.photomovie.PhotoMovie
import com.hw.photomovie.PhotoMovieFactory
import com.hw.photomovie.PhotoMoviePlayer
import com.hw.photomovie.model.PhotoData
import com.hw.photomovie.model.PhotoSource
import com.hw.photomovie.model.SimplePhotoData
import com.hw.photomovie.record.GLMovieRecorder
import com.hw.photomovie.render.GLSurfaceMovieRenderer
import com.hw.photomovie.render.GLTextureMovieRender
import com.hw.photomovie.render.GLTextureView
import com.hw.photomovie.timer.IMovieTimer
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.cytavan.lkage.wuxian.App
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import com.cytavan.lkage.wuxian.adapter.FilterdzxcAdapter
import com.cytavan.lkage.wuxian.adapter.TurnAdapter
import com.cytavan.lkage.wuxian.entity.DzxcModel
import com.cytavan.lkage.wuxian.entity.FilterModel
import com.cytavan.lkage.wuxian.entity.MediaModel
import com.cytavan.lkage.wuxian.util.FileUtils
import com.cytavan.lkage.wuxian.util.MediaUtils
import com.cytavan.lkage.wuxian.util.MyPermissionsUtils
import com.cytavan.lkage.wuxian.util.PickerMediaContract
import com.cytavan.lkage.wuxian.util.PickerMediaParameter
import com.cytavan.lkage.wuxian.util.PickerMediaResutl
import java.io.File

/**
 * Also serves as the player's movie listener, but every callback it receives is left empty, so
 * playback state is only read through isPlaying in onResume.
 */
class MakeAlbumActivity: AdActivity(), IMovieTimer.MovieListener {

    /**
     * Movie currently bound to the player, rebuilt by addPhotos and restartAlbum; its photoSource
     * is reused by restartAlbum and recordAlbum, so both depend on addPhotos having run first.
     */
    private var mPhotoMovie: PhotoMovie<Any>? = null

    var mPhotoMoviePlayer: PhotoMoviePlayer? = null
    private var mMovieRenderer: GLSurfaceMovieRenderer? = null
    /**
     * Transition style passed to PhotoMovieFactory whenever a movie is generated; the transition
     * list updates it, and it takes effect at the next rebuild or recording.
     */
    private var mMovieType =  PhotoMovieFactory.PhotoMovieType.HORIZONTAL_TRANS
    /**
     * Path of the chosen audio track, null until the picker returns one.
     */
    private var mMusicPath: String? = null

    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null
    /**
     * Stays true until the posted addPhotos call has run, which keeps onResume from preparing a
     * player that has no data source yet.
     */
    private var isfirst = true
    override fun init() {

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("电子相册制作").setTextColor(Color.WHITE)
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.mipmap.ic_complete, R.id.top_bar_right_image).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Saving only proceeds when at least one photo was loaded; otherwise a tip is
                    // shown under the top bar.
                    if (photos.isNotEmpty()) {
                        MyPermissionsUtils.requestPermissionsTurn(this@MakeAlbumActivity,
                            object : MyPermissionsUtils.HavePermissionListener {
                                override fun havePermission() {
                                    showVideoAd()
                                }
                            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    }else
                        showNormalTip(this@MakeAlbumActivity.findViewById<QMUITopBarLayout>(R.id.topBar),"未选择图片")
                }
            })
        }
        // Registered during init because activity result launchers have to be registered before
        // the activity is started.
        pickerMedia = registerForActivityResult(PickerMediaContract()) { it: PickerMediaResutl ->
            if (it.isPicker){
                // Only results tagged with the music button's id are handled; the first picked
                // item becomes the track, and the movie is re-prepared so the new music applies,
                // but only when photos exist, since otherwise no data source has been set.
                if (it.requestCode == com.tp.dzxc.tpbj.R.id.qib_music){
                    mMusicPath = (it.resultData[0] as MediaModel).path
                    mPhotoMoviePlayer?.setMusic(mMusicPath)
                    if (photos.isNotEmpty())
                        mPhotoMoviePlayer?.prepare()
                }
            }
        }
        // The player has to exist before initData, whose filter listener writes into
        // mMovieRenderer, and before the posted addPhotos call.
        initMoviePlayer()
        initData()
        initListener()

        // Each MediaModel passed under the models extra becomes one photo; a missing extra leaves
        // the list empty, and the save button then only shows a tip.
        val models = intent?.getParcelableArrayListExtra<MediaModel>("models")
        if (models != null) {
            for (model in models) {
                photos.add(SimplePhotoData(this, model.path, 2))
            }
        }

        // View.post defers building the movie until after init returns and the view is attached;
        // isfirst flips only then, so a resume before this point skips re-preparing.
        findViewById<GLTextureView>(R.id.gl_texture).post(){
            addPhotos()
            isfirst = false
        }

        showSecondPageAd_TwoBanner(findViewById<FrameLayout>(R.id.bannerView),findViewById<FrameLayout>(R.id.bannerView2))
    }





    /**
     * Connects the texture view's renderer to the player, turns on looping, and starts playback as
     * soon as preparation finishes; prepare itself is called later by addPhotos, restartAlbum, the
     * music picker and onResume.
     */
    private fun initMoviePlayer() {
        mMovieRenderer = GLTextureMovieRender(findViewById(R.id.gl_texture))
        mPhotoMoviePlayer = PhotoMoviePlayer(App.getContext())
        mPhotoMoviePlayer?.setMovieRenderer(mMovieRenderer)
        mPhotoMoviePlayer?.setMovieListener(this)
        mPhotoMoviePlayer?.setLoop(true)
        mPhotoMoviePlayer?.setOnPreparedListener(object : PhotoMoviePlayer.OnPreparedListener {
            override fun onPreparing(moviePlayer: PhotoMoviePlayer?, progress: Float) {}
            override fun onError(moviePlayer: PhotoMoviePlayer?) {}
            override fun onPrepared(moviePlayer: PhotoMoviePlayer?, prepared: Int, total: Int) {
                // start is always issued from the UI thread, whichever thread reports that
                // preparation is done.
                runOnUiThread(object : Runnable{
                    override fun run() {
                        mPhotoMoviePlayer?.start()
                    }
                })
            }
        })
    }

    private fun initData() {

        // A filter tap replaces the renderer's filter only when updateCheckPosition returns true;
        // the movie and player keep running, so no re-prepare is needed.
        val adapter = FilterdzxcAdapter(FilterModel.getAlbumModel())
        adapter.setOnItemClickListener{_,_,position->
            if (adapter.updateCheckPosition(position))
                mMovieRenderer?.movieFilter = FilterModel.initFilter(adapter.getItem(position).icon)
        }

        findViewById<RecyclerView>(R.id.recycler_filter).apply {
            layoutManager = LinearLayoutManager(this@MakeAlbumActivity, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
            (this.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // The transition type is only passed to PhotoMovieFactory when a movie is generated, so a
        // changed type rebuilds the movie; with no photos nothing is rebuilt, because restartAlbum
        // needs an existing mPhotoMovie.
        val turnadapter = TurnAdapter()
        turnadapter.setOnItemClickListener{_,_,position->
            if (turnadapter.updateCheckPosition(position)){
                mMovieType = turnadapter.getItem(position).type
                if (photos.isNotEmpty())
                    restartAlbum()
            }
        }
        findViewById<RecyclerView>(R.id.recycler_turn).apply {
            layoutManager = LinearLayoutManager(this@MakeAlbumActivity, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = turnadapter
            (this.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

    }

    /**
     * Tapping the preview area closes whichever option list is open, checking the filter list
     * first; the filter and transition buttons slide their list up, and the music button launches
     * the audio picker tagged with its own id so the result callback can recognise it.
     */
    private fun initListener() {

        findViewById<View>(R.id.v_make_album).setOnClickListener{
            if (findViewById<RecyclerView>(R.id.recycler_filter).visibility == View.VISIBLE)
                hideOp(findViewById<RecyclerView>(R.id.recycler_filter))
            else if (findViewById<RecyclerView>(R.id.recycler_turn).visibility == View.VISIBLE)
                hideOp(findViewById<RecyclerView>(R.id.recycler_turn))
        }
        findViewById<QMUIAlphaImageButton>(R.id.qib_filter).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showOp(findViewById<RecyclerView>(R.id.recycler_filter))
            }
        })
        findViewById<QMUIAlphaImageButton>(R.id.qib_turn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showOp(findViewById<RecyclerView>(R.id.recycler_turn))
            }
        })
        findViewById<QMUIAlphaImageButton>(R.id.qib_music).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                pickerMedia?.launch(PickerMediaParameter().audio().requestCode(com.tp.dzxc.tpbj.R.id.qib_music))
            }
        })
    }

    /**
     * Hides the bottom button row and slides the given list up over 200 ms; hideOp reverses this
     * and restores the row only once the slide-out animation ends.
     */
    private fun showOp(v:View){
        findViewById<LinearLayout>(R.id.ll_make_album).visibility = View.GONE
        QMUIViewHelper.slideIn(v, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    private fun hideOp(v:View) {
        QMUIViewHelper.slideOut(
            v,
            200,
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    findViewById<LinearLayout>(R.id.ll_make_album).visibility = View.VISIBLE
                }
                override fun onAnimationRepeat(animation: Animation?) {}
            },
            true,
            QMUIDirection.TOP_TO_BOTTOM,
        )
    }

    /**
     * Photos shared by preview and recording: filled in init, checked before saving, used as the
     * saved model's cover, and cleared in onDestroy.
     */
    private val photos = ArrayList<PhotoData>()

    /**
     * Generates the first movie from the photo list with the current transition and binds it to
     * the player; music is attached only when the path is non-empty and names an existing file,
     * and the prepare call leads to onPrepared starting playback.
     */
    private fun addPhotos() {
        mPhotoMovie = PhotoMovieFactory.generatePhotoMovie(
            PhotoSource(photos),
            mMovieType
        )
        mPhotoMoviePlayer?.setDataSource(mPhotoMovie)
        if (mMusicPath == null || mMusicPath!!.isEmpty() || !File(mMusicPath!!).exists()) {
        } else {
            mPhotoMoviePlayer?.setMusic(mMusicPath)
        }
        mPhotoMoviePlayer?.prepare()
        Log.i("ssss", "addPhotos: prepare")
    }

    /**
     * Stops playback, regenerates the movie from the previous movie's photo source with the new
     * mMovieType, then repeats the same music check and prepare as addPhotos.
     */
    private fun restartAlbum() {
        mPhotoMoviePlayer?.stop()
        mPhotoMovie = PhotoMovieFactory.generatePhotoMovie(
            mPhotoMovie!!.photoSource, mMovieType
        )
        mPhotoMoviePlayer?.setDataSource(mPhotoMovie)
        if (mMusicPath == null || mMusicPath!!.isEmpty() || !File(mMusicPath!!).exists()) {
        } else {
            mPhotoMoviePlayer?.setMusic(mMusicPath)
        }
        mPhotoMoviePlayer?.prepare()
    }

    override fun onMovieStarted() {
    }

    override fun onMovieUpdate(elapsedTime: Int) {

    }

    override fun onMoviedPaused() {
    }

    override fun onMovieResumed() {
    }

    override fun onMovieEnd() {
    }


    /**
     * Posting to the top bar defers the name dialog until the base class's close handling has
     * returned.
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        findViewById<QMUITopBarLayout>(R.id.topBar).post(object : Runnable{
            override fun run() {
                showInputDialog()
            }
        })
    }

    /**
     * The GL view resumes with the activity; after the first load, a player that is not playing is
     * prepared again, which restarts it through onPrepared.
     */
    override fun onResume() {
        super.onResume()
        findViewById<GLTextureView>(R.id.gl_texture).onResume()
        if (!isfirst && mPhotoMoviePlayer != null && mPhotoMoviePlayer!!.isPlaying == false){
            mPhotoMoviePlayer?.prepare()
        }
    }

    /**
     * Paired with onResume so the GL view is paused whenever the activity is.
     */
    override fun onPause() {
        super.onPause()
        findViewById<GLTextureView>(R.id.gl_texture).onPause()
    }


    /**
     * Back first closes an open option list, the filter list before the transition list, and only
     * leaves the screen when neither is visible.
     */
    override fun doOnBackPressed() {
        if (findViewById<RecyclerView>(R.id.recycler_filter).visibility == View.VISIBLE)
            hideOp(findViewById<RecyclerView>(R.id.recycler_filter))
        else if (findViewById<RecyclerView>(R.id.recycler_turn).visibility == View.VISIBLE)
            hideOp(findViewById<RecyclerView>(R.id.recycler_turn))
        else
            super.doOnBackPressed()
    }

    /**
     * Asks for the output file name; confirming with blank or whitespace-only text shows a toast
     * and keeps the dialog open, otherwise the trimmed name goes to recordAlbum.
     */
    fun showInputDialog() {
        val builder = QMUIDialog.EditTextDialogBuilder(mActivity)
        builder.setPlaceholder("保存文件名称")
        builder.setInputType(InputType.TYPE_CLASS_TEXT)
        builder.addAction("取消", object : QMUIDialogAction.ActionListener{
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
            }
        })
            .addAction("确定", object : QMUIDialogAction.ActionListener{
                override fun onClick(dialog: QMUIDialog,index: Int) {
                    val text = builder.editText.text.toString().trim()
                    if (text.isNotEmpty()) {
                        dialog.dismiss()
                        recordAlbum(text)
                    } else {
                        Toast.makeText(mActivity, "请输入内容", Toast.LENGTH_SHORT).show()
                    }
                }
            })
            .show()
    }

    /**
     * Pauses the preview, then records a separate movie built from the same photo source and
     * transition, drawn through a GLSurfaceMovieRenderer that wraps the preview renderer, into
     * videoPath/name.mp4 at the texture view's current pixel size.
     */
    fun recordAlbum(name:String){
        mPhotoMoviePlayer?.pause()
        showLoadingC("正在保存视频...")
        val recorder = GLMovieRecorder(this)
        val outputFile = FileUtils.createFile(App.getContext().videoPath+"/"+name+".mp4")
        val textureWidth = findViewById<GLTextureView>(R.id.gl_texture).width
        val textureHeight = findViewById<GLTextureView>(R.id.gl_texture).height
        // larger surfaces are recorded with a higher bitrate
        val bitrate = if (textureWidth * textureHeight > 1500000) 8000000 else 4000000
        // For example, a 1080 by 1920 view gives 2,073,600 pixels, above the threshold, so 8000000
        // is used, while 720 by 1280 gives 921,600 and gets 4000000.
        recorder.configOutput(textureWidth, textureHeight, bitrate, 30, 1, outputFile.getAbsolutePath())
        val photoMovie = PhotoMovieFactory.generatePhotoMovie(
            mPhotoMovie!!.photoSource, mMovieType
        )
        val movieRenderer = GLSurfaceMovieRenderer(mMovieRenderer)
        movieRenderer.setPhotoMovie(photoMovie)

        // Here music is added whenever mMusicPath is non-empty.
        if (!TextUtils.isEmpty(mMusicPath)) {
            recorder.setMusic(mMusicPath)
        }
        recorder.setDataSource(movieRenderer)
        recorder.startRecord(object : GLMovieRecorder.OnRecordListener {
            // Progress only goes to standard output as a whole percentage; 15 of 60 recorded
            // prints 25.
            override fun onRecordProgress(recordedDuration: Int, totalDuration: Int) {
                System.out.println("onRecordProgress: " + ((recordedDuration.toFloat()) / totalDuration * 100).toInt())
            }

            // An audio exception held by the recorder is reported as a failure even when success
            // is true; on success the file path goes to MediaUtils.refreshSystemMedia, a DzxcModel
            // with the path, the first photo as cover and the chosen name is saved, and the
            // activity closes.
            override fun onRecordFinish(success: Boolean) {
                hideLoading()
                if (recorder.audioRecordException != null) {
                    showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar),"视频创建失败")
                    return
                } else
                    if (success) {
                        val toast = Toast.makeText(this@MakeAlbumActivity, "保存成功！可在系统相册查看~", Toast.LENGTH_SHORT)
                        toast.show()
                        MediaUtils.refreshSystemMedia(mContext, outputFile.absolutePath)
                        val model = DzxcModel()
                        model.path = outputFile.absolutePath
                        model.image1 = photos[0].uri
                        model.name = name
                        model.save()
                        finish()

                    }else{
                        showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar),"视频创建失败")
                    }
            }
        })
    }

    /**
     * Empties the shared photo list once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        photos.clear()
    }

    /**
     * Supplies the layout resource id to the base activity.
     */
    override fun getContentViewId(): Int {

        return R.layout.activity_make_album
    }

}
