/*
 * Lets the user edit one chosen video and then either export it or cast it. The video plays in a
 * loop on a GL view, while a seek bar picks a time section and three tab check boxes open the
 * text, crop and sticker panels. Text and image stickers are views placed in an overlay above the
 * video. save() runs an export chain: doFilter when isFiltered is set, then doMerge, which calls
 * mergeImage when there is any overlay, then doCrop when the crop view is visible. Each stage
 * writes a new file and hands its path to the next stage, and only the final stage closes the
 * progress dialog and refreshes the media store. The right top-bar button casts the current
 * vediopath while canCast is true, and otherwise starts save().
 */
package com.cytavan.lkage.wuxian.activity

import VideoHandle.EpDraw
import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.edmodo.cropper.CropImageView
import com.edmodo.cropper.cropwindow.edge.Edge
import com.marvhong.videoeffect.FillMode
import com.marvhong.videoeffect.GlVideoView
import com.marvhong.videoeffect.IVideoSurface
import com.marvhong.videoeffect.composer.Mp4Composer
import com.marvhong.videoeffect.helper.MagicFilterFactory
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.cytavan.lkage.wuxian.App
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity
import com.cytavan.lkage.wuxian.adapter.StickerAdapter
import com.cytavan.lkage.wuxian.entity.MediaModel
import com.cytavan.lkage.wuxian.util.FileUtils
import com.cytavan.lkage.wuxian.util.ImageUtils
import com.cytavan.lkage.wuxian.util.MediaUtils
import com.cytavan.lkage.wuxian.util.ThisUtils
import com.cytavan.lkage.wuxian.util.Utils
import com.cytavan.lkage.wuxian.view.GraffitiView
import com.cytavan.lkage.wuxian.view.TouchView
import com.cytavan.lkage.wuxian.view.VideoCropSeekBar
import org.jetbrains.anko.internals.AnkoInternals
import java.io.File
import java.io.FileOutputStream

/**
 * The base class calls getContentViewId() for the layout and init() to set up the screen; the
 * other overrides are hooks from that same base class.
 */
class EditvedioActivity : AdActivity() {

    companion object {

        private const val paramFlag = "FLAG"

        private const val paramMediaModel = "MediaModel"

        /**
         * Puts flag and model in the intent as extras and does nothing when context is null. In
         * initEdit, flag 1 or 3 opens the text tab, 5 opens the sticker tab and 6 opens the crop
         * tab; any other value opens no tab.
         */
        fun show(context: Context?, flag: Int, model: MediaModel?) {
            context?.let {
                AnkoInternals.internalStartActivity(it, EditvedioActivity::class.java, arrayOf(
                        paramFlag to flag,
                        paramMediaModel to model
                ))
            }
        }

    }

    /**
     * Stays 0 unless the intent carries FLAG, and it is read only after the media model turns out
     * to be valid.
     */
    private var flag = 0

    /**
     * Set only by initMediaModel(). If that fails, the property stays uninitialised, so init()
     * skips initView() and everything else that reads it.
     */
    protected lateinit var mMediaModel: MediaModel
    /**
     * Target for casting. It starts as the source path and is replaced by the export result in
     * doCrop's no-crop branch.
     */
    private lateinit var vediopath: String

    /**
     * Degrees from the file's metadata. At 90 or 270, calc() and mergeImage() swap width and
     * height between the shown picture and the stored frame.
     */
    private var videoRotation = 0

    private lateinit var bt: Button

    /**
     * Built once by showProgressDialog() and reused for every later export.
     */
    private var progressDialog: AlertDialog? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_editvedio
    }

    /**
     * initMediaModel() must succeed before initView(), because every view setup reads mMediaModel.
     * When it fails, the activity finishes, but the banner ad call below still runs.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // The button starts in cast mode. Toggling any tab changes its text and sets canCast to
        // false, so the next tap exports instead.
        bt = findViewById<QMUITopBarLayout>(R.id.topBar).addRightTextButton("投屏",R.id.top_bar_right_image)
        bt.setOnClickListener {
            // The same button either casts the current file or starts an export, depending on
            // canCast.
            if(canCast){
                AnkoInternals.internalStartActivity(this, TpActivity::class.java, arrayOf("path" to vediopath,"curitemtype" to 2))
            }else{
                save()
            }
        }
        findViewById<QMUITopBarLayout>(R.id.topBar).updateBottomSeparatorColor(Color.TRANSPARENT)

        //禁用侧滑返回
        if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout).setEnableSwipeBack(false)
        }
        if (initMediaModel()) {
            flag = intent.getIntExtra(paramFlag, flag)
            // durationV is in milliseconds, the same unit the seek bar divides by 1000f, so 60000
            // is one minute. Longer videos only get a warning and can still be edited.
            if (mMediaModel.durationV > 60000) {
                QMUIDialog.MessageDialogBuilder(this)
                        .setMessage("视频时长大于一分钟处理时间会有点久哦，建议裁剪时长或者选择小于1分钟的视频！")
                        .addAction("知道了") { dialog, index -> dialog.dismiss() }
                        .show()
            }
            initView()
        }
        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
    }

    /**
     * Returns true after storing both the path and the model. Otherwise it shows a toast, finishes
     * the activity and returns false.
     */
    private fun initMediaModel():Boolean {
        this.intent.getParcelableExtra<MediaModel>(paramMediaModel)?.let{
            vediopath = it.path
            mMediaModel = it
            return true
        }
        Toast.makeText(this, "视频有误！", Toast.LENGTH_SHORT).show()
        finish()
        return false
    }

    /**
     * Screen size in pixels. windowHeight is also the off-screen y that the text panel slides from
     * and to.
     */
    private var windowHeight = 0
    private var windowWidth = 0
    /**
     * Last playback position in ms. The polling handler and onPause() write it, and onResume()
     * seeks back to it.
     */
    private var msec = 0

    /**
     * Side of a new sticker in pixels. The 100 is replaced by the dp_100 dimension in initView().
     */
    private var dp100 = 100

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        dp100 = resources.getDimension(R.dimen.dp_100).toInt()

        windowHeight = QMUIDisplayHelper.getScreenHeight(this)
        windowWidth = QMUIDisplayHelper.getScreenWidth(this)

        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(mMediaModel.path)
        // The rotation must be known before calc() or mergeImage() run, because both choose their
        // axes from it.
        videoRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!.toInt()
        retriever.release()

        // 视频播放器
        findViewById<GlVideoView>(R.id.video_view).init(object : IVideoSurface {
            override fun onCreated(texture: SurfaceTexture) {
                initMediaPlayer(texture)
            }
        })
        findViewById<TextView>(R.id.tv_total_time).text = " / " + mMediaModel.duration

        findViewById<VideoCropSeekBar>(R.id.video_crop_seek_bar).setVideoUri(Uri.parse(mMediaModel.path))
        // The largest selectable section is the whole video.
        findViewById<VideoCropSeekBar>(R.id.video_crop_seek_bar).cropMaxInterval = mMediaModel.durationV
        // Reads the slide positions from the bar itself and ignores the lambda's arguments. The
        // labels update only when the section is inside the video: with durationV 30000, left 5000
        // and right 20000 show 5 s and 20 s, while right 0 or right 31000 leave the labels
        // unchanged.
        findViewById<VideoCropSeekBar>(R.id.video_crop_seek_bar).setOnSectionChange { leftTime, rightTime ->
            val left = findViewById<VideoCropSeekBar>(R.id.video_crop_seek_bar).leftSlideSecond
            val right = findViewById<VideoCropSeekBar>(R.id.video_crop_seek_bar).rightSlideSecond
            if (left < mMediaModel.durationV && right > 0 && right <= mMediaModel.durationV) {
                findViewById<TextView>(R.id.tv_start_time).text = ThisUtils.updateTime2(left.toLong())
                findViewById<TextView>(R.id.tv_end_time).text = ThisUtils.updateTime2(right.toLong())
            }
        }
        // Each grid item is a drawable resource id. A tap adds that image as a movable sticker and
        // unchecks cb_edit_tab1.
        val stickerAdapter = StickerAdapter(ThisUtils.getStickerOrigData())
        stickerAdapter.setOnItemClickListener(object :OnItemClickListener  {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                addSticker(stickerAdapter.getItem(position))
                findViewById<CheckBox>(R.id.cb_edit_tab1).isChecked = false
            }
        })
        findViewById<RecyclerView>(R.id.recycler_edit_sticker).run {
            layoutManager = GridLayoutManager(this@EditvedioActivity, 4)
            this.adapter = stickerAdapter
        }


        // The tab listeners must be installed before initEdit() checks a box, so that checking it
        // actually opens the panel and switches the button to save.
        initTabListener()

        initEdit()
    }

    /**
     * Created together with the activity and released in onDestroy(). Playback, the time label and
     * every export stage pause it through this one instance.
     */
    private val mMediaPlayer = MediaPlayer()

    /**
     * Any exception during setup is only printed, which leaves the video blank and the timer
     * stopped.
     */
    private fun initMediaPlayer(surfaceTexture: SurfaceTexture) {
        try {
            mMediaPlayer.setDataSource(mMediaModel.path)
            val surface = Surface(surfaceTexture)
            mMediaPlayer.setSurface(surface)
            surface.release()
            mMediaPlayer.isLooping = true
            mMediaPlayer.setOnPreparedListener { mp ->
                val lp = findViewById<FrameLayout>(R.id.fl_video_container).layoutParams
                // Fits the video inside fl_video while keeping its aspect ratio. For example, a
                // 1920x1080 video (1.78) in a 1080x1500 area is wider, so the container becomes
                // 1080x607. A 1080x1920 video (0.5625) in the same area becomes 843x1500.
                val videoWH = mp.videoWidth.toFloat() / mp.videoHeight.toFloat()
                if (videoWH > findViewById<FrameLayout>(R.id.fl_video).width.toFloat() / findViewById<FrameLayout>(R.id.fl_video).height) {
                    lp.width = findViewById<FrameLayout>(R.id.fl_video).width
                    lp.height = (findViewById<FrameLayout>(R.id.fl_video).width / videoWH).toInt()
                } else {
                    lp.width = (findViewById<FrameLayout>(R.id.fl_video).height * videoWH).toInt()
                    lp.height = findViewById<FrameLayout>(R.id.fl_video).height
                }
                findViewById<FrameLayout>(R.id.fl_video_container).layoutParams = lp
                // The crop view gets a blank bitmap exactly as large as the container, so its crop
                // window is measured in container pixels, which calc() later scales to video
                // pixels.
                findViewById<CropImageView>(R.id.crop_view).setImageBitmap(Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.ARGB_8888))
            }
            mMediaPlayer.prepare()
            mMediaPlayer.start()
            // Starts the position polling loop now that playback is running.
            mHandler.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A polling loop on the main thread. Each message copies the player position into msec and the
     * time label, then posts itself again after 50 ms, about 20 updates a second. The loop stops
     * as soon as the player is not playing, and only start() restarts it.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        val runnable = Runnable {
            start()
        }

        fun start() {
            sendEmptyMessage(0)
        }

        override fun handleMessage(msg: Message) {
            if (!mMediaPlayer.isPlaying) return
            msec = mMediaPlayer.currentPosition
            findViewById<TextView>(R.id.tv_play_time).text = ThisUtils.updateTime2(msec.toLong())
            postDelayed(runnable, 50)
        }
    }

    /**
     * The tab whose panel is open, or null. It keeps at most one tab checked at a time, and the
     * back button closes the tab it points to.
     */
    private var currentCheckBox: CheckBox? = null

    private fun initTabListener() {
        // Any toggle, even closing a tab, switches the button to save mode. The crop view's
        // visibility decides whether doCrop() crops at all.
        findViewById<CheckBox>(R.id.cb_edit_tab2).setOnCheckedChangeListener { buttonView, isChecked ->
            bt.setText("保存")
            canCast = false
            if (isChecked) {
                // Unchecking the previous tab first runs that tab's own listener, which clears
                // currentCheckBox. Only after that does this tab record itself, so the order
                // matters.
                currentCheckBox?.isChecked = false
                findViewById<CropImageView>(R.id.crop_view).visibility = View.VISIBLE
                currentCheckBox = findViewById(R.id.cb_edit_tab2)
            } else {
                findViewById<CropImageView>(R.id.crop_view).visibility = View.GONE
                currentCheckBox = null
            }
        }
        findViewById<CheckBox>(R.id.cb_edit_tab1).setOnCheckedChangeListener { buttonView, isChecked ->
            bt.setText("保存")
            canCast = false
            if (isChecked) {
                currentCheckBox?.isChecked = false
                // The panel is first placed just below the screen and then slides up to y 0 over
                // 200 ms.
                findViewById<RelativeLayout>(R.id.rl_text).y = windowHeight.toFloat()
                findViewById<RelativeLayout>(R.id.rl_text).visibility = View.VISIBLE
                startAnim(findViewById<RelativeLayout>(R.id.rl_text).y, 0f, null)
                currentCheckBox = findViewById(R.id.cb_edit_tab1)
            } else {
                // Hides the keyboard, then slides the panel off the bottom and makes it GONE only
                // when the animation ends, so it stays visible while it moves.
                Utils.hideKeyBoard(this)
                startAnim(0f, windowHeight.toFloat(), object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<RelativeLayout>(R.id.rl_text).visibility = View.GONE
                    }
                })
                currentCheckBox = null
            }
        }
        findViewById<CheckBox>(R.id.cb_edit_tab3).setOnCheckedChangeListener { buttonView, isChecked ->
            bt.setText("保存")
            canCast = false
            if (isChecked) {
                currentCheckBox?.isChecked = false
                // The sticker panel plays down_in and becomes visible at once. Closing it goes
                // through hideTabLayout().
                findViewById<LinearLayout>(R.id.ll_sticker).startAnimation(AnimationUtils.loadAnimation(this, R.anim.down_in))
                findViewById<LinearLayout>(R.id.ll_sticker).visibility = View.VISIBLE
                currentCheckBox = findViewById(R.id.cb_edit_tab3)
            } else {
                hideTabLayout(findViewById<LinearLayout>(R.id.ll_sticker))
                currentCheckBox = null
            }
        }

        findViewById<QMUIAlphaImageButton>(R.id.ib_text_close).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_edit_tab1).isChecked = false
        }
        // Closes the text panel, then adds the preview text as a sticker, but only when the
        // preview is not empty.
        findViewById<QMUIAlphaImageButton>(R.id.ib_text_sure).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_edit_tab1).isChecked = false
            if (findViewById<TextView>(R.id.tv_tag_text).length() > 0) {
                addStickerText()
            }
        }
        // Copies every edit into tv_tag_text. That preview view is what addStickerText() renders
        // into the sticker image.
        findViewById<EditText>(R.id.et_edit_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_tag_text).text = findViewById<EditText>(R.id.et_edit_text).text
            }
        })


        findViewById<QMUIAlphaImageButton>(R.id.ib_sticker_close).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_edit_tab3).isChecked = false
        }
        findViewById<QMUIAlphaImageButton>(R.id.ib_sticker_sure).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_edit_tab3).isChecked = false
        }
    }

    /**
     * Does nothing if the layout is not visible. Otherwise it plays down_out and sets GONE after a
     * fixed 150 ms, whatever length the animation has.
     */
    private fun hideTabLayout(layout: View) {
        if (layout.visibility != View.VISIBLE)
            return
        layout.clearAnimation()
        layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.down_out))
        layout.postDelayed({
            layout.clearAnimation()
            layout.visibility = View.GONE
        }, 150)
    }

    /**
     * Moves only rl_text, from y start to y end over 200 ms. The optional listener lets a caller
     * act when the slide ends.
     */
    fun startAnim(start: Float, end: Float, listenerAdapter: AnimatorListenerAdapter?) {
        val animator = ValueAnimator.ofFloat(start, end).setDuration(200)
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            findViewById<RelativeLayout>(R.id.rl_text).y = value
        }
        if (listenerAdapter != null) {
            animator.addListener(listenerAdapter)
        }
        animator.start()
    }

    /**
     * icon is a drawable resource id. The sticker is a dp100 square centred in rl_sticker, and the
     * layer's child count later makes doMerge() include it in the export.
     */
    private fun addSticker(icon: Int) {
        val touchView = TouchView(this)
        touchView.setBackgroundResource(icon)

        val params = RelativeLayout.LayoutParams(dp100, dp100)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        touchView.layoutParams = params

        // Vertical limit example: with windowHeight 1920 and dp100 300, the limit runs from 0 to
        // 1770. While a sticker is outside its limits, the delete label turns red, and that label
        // is visible only during a touch.
        touchView.setLimitsX(0, QMUIDisplayHelper.getScreenWidth(this))
        touchView.setLimitsY(0, windowHeight - dp100 / 2)
        touchView.setOnLimitsListener(object : TouchView.OnLimitsListener {
            override fun OnOutLimits(x: Float, y: Float) {
                findViewById<TextView>(R.id.tv_delete).setTextColor(Color.RED)
            }

            override fun OnInnerLimits(x: Float, y: Float) {
                findViewById<TextView>(R.id.tv_delete).setTextColor(Color.WHITE)
            }
        })
        touchView.setOnTouchListener(object : TouchView.OnTouchListener {
            override fun onDown(view: TouchView, event: MotionEvent) {
                findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
            }

            override fun onMove(view: TouchView, event: MotionEvent) {}

            override fun onUp(view: TouchView, event: MotionEvent) {
                findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                // A sticker released outside the limits is removed from rl_sticker. That also
                // lowers the child count doMerge() uses to decide whether to merge.
                if (view.isOutLimits) {
                    findViewById<RelativeLayout>(R.id.rl_sticker).removeView(view)
                }
            }
        })
        findViewById<RelativeLayout>(R.id.rl_sticker).addView(touchView)
    }

    /**
     * Turns the preview into a bitmap sticker of the same size. Bitmap.createBitmap rejects a zero
     * width or height, so tv_tag_text must already be laid out with a non-zero size.
     */
    private fun addStickerText() {
        val touchView = TouchView(applicationContext)
        val params = RelativeLayout.LayoutParams(findViewById<TextView>(R.id.tv_tag_text).width, findViewById<TextView>(R.id.tv_tag_text).height)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        touchView.layoutParams = params
        val bitmap = Bitmap.createBitmap(findViewById<TextView>(R.id.tv_tag_text).width, findViewById<TextView>(R.id.tv_tag_text).height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        findViewById<TextView>(R.id.tv_tag_text).draw(canvas)
        touchView.background = BitmapDrawable(bitmap)

        // Uses the same delete-by-dragging rules as image stickers, with the horizontal limit
        // taken from windowWidth.
        touchView.setLimitsX(0, windowWidth)
        touchView.setLimitsY(0, windowHeight - dp100 / 2)
        touchView.setOnLimitsListener(object : TouchView.OnLimitsListener {
            override fun OnOutLimits(x: Float, y: Float) {
                findViewById<TextView>(R.id.tv_delete).setTextColor(Color.RED)
            }

            override fun OnInnerLimits(x: Float, y: Float) {
                findViewById<TextView>(R.id.tv_delete).setTextColor(Color.WHITE)
            }
        })
        touchView.setOnTouchListener(object : TouchView.OnTouchListener {
            override fun onDown(view: TouchView, event: MotionEvent) {
                findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
            }

            override fun onMove(view: TouchView, event: MotionEvent) {}

            override fun onUp(view: TouchView, event: MotionEvent) {
                findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                if (view.isOutLimits) {
                    findViewById<RelativeLayout>(R.id.rl_sticker).removeView(view)
                }
            }
        })
        findViewById<RelativeLayout>(R.id.rl_sticker).addView(touchView)
        // Clearing the field also clears the preview through the text watcher, so the next text
        // starts empty.
        findViewById<EditText>(R.id.et_edit_text).setText("")
    }

    /**
     * Checking a box fires its listener, so opening a tab here also switches the button to save
     * mode and records currentCheckBox.
     */
    private fun initEdit() {
        when(flag){
            1->findViewById<CheckBox>(R.id.cb_edit_tab1).isChecked = true
            3->findViewById<CheckBox>(R.id.cb_edit_tab1).isChecked = true
            5->findViewById<CheckBox>(R.id.cb_edit_tab3).isChecked = true
            6->findViewById<CheckBox>(R.id.cb_edit_tab2).isChecked = true
        }
    }

    /**
     * Shows the non-cancelable dialog before starting the chain. From here on, only the last
     * stage, or whichever stage fails, closes it.
     */
    fun save() {
        showProgressDialog()
        if(isFiltered){
            doFilter(mMediaModel.path)
        }else{
            doMerge(mMediaModel.path)
        }
    }

    /**
     * Kept in a field so that onDestroy() can cancel a filter pass that is still running.
     */
    private var mMp4Composer: Mp4Composer? = null
    /**
     * Writes a filtered copy of path, with a random name in videoPath, and then continues to
     * doMerge() with that copy on the UI thread. On failure, it hides the loading view, deletes
     * the partial output and shows a toast.
     */
    private fun doFilter(path:String) {
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.pause()
        }
        val dstVideoPath = App.getContext().videoPath+"/video_" + FileUtils.getRandomFileName() + ".mp4"
        mMp4Composer = Mp4Composer(path, dstVideoPath)
                .fillMode(FillMode.PRESERVE_ASPECT_FIT)
                .filter(MagicFilterFactory.getFilter())
                .mute(false)
                .flipHorizontal(false)
                .flipVertical(false)
                .listener(object : Mp4Composer.Listener {
                    override fun onProgress(progress: Double) {
                        println("filterVideo---onProgress: ${(progress * 100).toInt()}")
                    }

                    override fun onCompleted() {
                        println("filterVideo---onCompleted")
                        runOnUiThread {
                            doMerge(dstVideoPath)
                        }
                    }

                    override fun onFailed(exception: Exception) {
                        println("filterVideo---onFailed()")
                        hideLoading()
                        FileUtils.delFile(dstVideoPath)
                        Toast.makeText(this@EditvedioActivity, "视频优化失败！", Toast.LENGTH_SHORT).show()
                    }
                })
                .start()
    }

    /**
     * isMerged is decided in doMerge() and read by doCrop() for its clip start and its final
     * message. isCropped follows the crop view's visibility.
     */
    private var isMerged = false
    private var isFiltered = false
    private var isCropped = false
    fun doMerge(path:String){
        // The overlay is merged if the graffiti view has at least one path or rl_sticker holds at
        // least one sticker. Stickers dropped outside their limits were already removed, so they
        // don't count.
        isMerged = findViewById<GraffitiView>(R.id.graffiti_view).pathSum>0||findViewById<RelativeLayout>(R.id.rl_sticker).childCount>0
        if(isMerged){
            mergeImage(path)
        }else{
            doCrop(path)
        }
    }

    /**
     * A background thread captures the overlay as a PNG file. The UI thread then draws it onto the
     * video and trims the video to the section, and the result goes to doCrop().
     */
    private fun mergeImage(path:String) {
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.pause()
        }
        //将叠加层截图缩放到视频尺寸后绘制到视频上
        Thread {
            val bitmap = ImageUtils.getViewBitmap(findViewById<FrameLayout>(R.id.fl_video_edit))
            val matrix = Matrix()
            // Scales the captured overlay to the video as shown, then turns it back by the
            // rotation into the stored frame, where it is drawn (calc() maps the crop the same
            // way), so the drawn image covers the frame exactly. For example, an overlay of
            // 1080x607 on a 1920x1080 video scales by about 1.78 on both axes; on the same file
            // with rotation 90 an overlay of 607x1080 scales to 1080x1920 and turns to 1920x1080.
            val turned = videoRotation == 90 || videoRotation == 270
            matrix.postScale((if (turned) mMediaModel.height else mMediaModel.width) * 1f / bitmap.width,
                    (if (turned) mMediaModel.width else mMediaModel.height) * 1f / bitmap.height)
            matrix.postRotate(-videoRotation.toFloat())
            val scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            // Named by the current time in ms inside the cache folder, so each export gets its own
            // image.
            val imagePath = App.getContext().cacheTempPath+System.currentTimeMillis() + ".png"
            val bos = FileOutputStream(File(imagePath))
            scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
            bos.close()
            runOnUiThread {
                val mergeEpVideo = EpVideo(path)
                // The image is drawn at 0,0 with the stored frame's width and height, which is why
                // it was scaled to exactly that size.
                mergeEpVideo.addDraw(EpDraw(imagePath, 0, 0, mMediaModel.width, mMediaModel.height, false))
                // The seek bar works in ms and EpVideo.clip in seconds. For example, 2500 and
                // 10000 give a start of 2.5 and a duration of 7.5.
                val start = findViewById<VideoCropSeekBar>(R.id.video_crop_seek_bar).leftSlideSecond / 1000f
                val end = findViewById<VideoCropSeekBar>(R.id.video_crop_seek_bar).rightSlideSecond / 1000f
                val duration = end - start
                mergeEpVideo.clip(start, duration)
                val dstVideoPath = App.getContext().videoPath+"/video_"  + FileUtils.getRandomFileName() + ".mp4"
                EpEditor.exec(mergeEpVideo, EpEditor.OutputOption(dstVideoPath), object : OnEditorListener {
                    override fun onSuccess() {
                        // Deletes the input only when it is an intermediate file from an earlier
                        // stage; the user's source file is never removed.
                        if(path != mMediaModel.path){
                            FileUtils.delFile(path)
                        }
                        // Continues with the merged file, which is already trimmed to the section.
                        runOnUiThread {
                            doCrop(dstVideoPath)
                        }
                    }

                    override fun onFailure() {
                        FileUtils.delFile(dstVideoPath)
                        runOnUiThread {
                            closeProgressDialog()
                            Toast.makeText(this@EditvedioActivity, "视频优化失败！", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onProgress(v: Float) {

                    }
                })
            }
        }.start()
    }

    /**
     * Without a visible crop view, nothing is re-encoded, and the current path becomes the result.
     */
    fun doCrop(path:String) {
        isCropped = findViewById<CropImageView>(R.id.crop_view).visibility == View.VISIBLE
        if(isCropped){
            if (mMediaPlayer.isPlaying) {
                mMediaPlayer.pause()
            }
            // calc() must run first, because it fills w, h, x and y for this crop.
            calc()
            val cutEpVideo = EpVideo(path)
            cutEpVideo.crop(w, h, x, y)
            val start = findViewById<VideoCropSeekBar>(R.id.video_crop_seek_bar).leftSlideSecond / 1000f
            val end = findViewById<VideoCropSeekBar>(R.id.video_crop_seek_bar).rightSlideSecond / 1000f
            val duration = end - start
            // A merged video was already trimmed to the section, so it is cut from its start.
            cutEpVideo.clip(if (isMerged) 0f else start, duration)
            val dstVideoPath = App.getContext().videoPath+"/video_"  + FileUtils.getRandomFileName() + ".mp4"
            EpEditor.exec(cutEpVideo, EpEditor.OutputOption(dstVideoPath), object : OnEditorListener {
                override fun onSuccess() {
                    if(path != mMediaModel.path){
                        FileUtils.delFile(path)
                    }
                    runOnUiThread {
                        closeProgressDialog()
                        // Registers the output with the media store. Then the activity finishes,
                        // so there is no cast step after a crop export.
                        MediaUtils.refreshSystemMedia(this@EditvedioActivity,dstVideoPath)
                        Toast.makeText(this@EditvedioActivity, "导出成功~", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }

                override fun onFailure() {
                    FileUtils.delFile(dstVideoPath)
                    runOnUiThread {
                        closeProgressDialog()
                        Toast.makeText(this@EditvedioActivity, "视频编辑失败！", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onProgress(v: Float) {

                }
            })
        }else{
            // With no crop, the chain ends here. When nothing was changed, the source stays the
            // cast target. Otherwise the earlier stage's output is registered and becomes the
            // target. In both cases the button returns to cast mode.
            closeProgressDialog()
            if(!isMerged&&!isFiltered){
                Toast.makeText(this, "您未做任何操作，无需导出！", Toast.LENGTH_SHORT).show()
                vediopath = path
                bt.setText("投屏")
                canCast = true
            }else{
                MediaUtils.refreshSystemMedia(this,path)
                vediopath = path
                bt.setText("投屏")
                canCast = true
            }
        }
    }

    /**
     * Crop rectangle in the stored frame's pixels. Only calc() writes it, and only doCrop() reads
     * it.
     */
    private var h = 0f
    private var x = 0f
    private var y = 0f
    private var w = 0f
    /**
     * Reads the cropper's current crop window from its Edge values. It scales those from crop-view
     * pixels to the shown picture's size, swapping width and height at 90 or 270, and then maps
     * them into the stored frame. At rotation 0, with a 1920x1080 video and a 1080x607 crop view,
     * a left edge at 108 becomes 192.
     */
    private fun calc() {
        val videoViewWidth: Float
        val videoViewHeight: Float
        if (videoRotation == 90 || videoRotation == 270) {
            videoViewWidth = mMediaModel.height.toFloat()
            videoViewHeight = mMediaModel.width.toFloat()
        } else {
            videoViewWidth = mMediaModel.width.toFloat()
            videoViewHeight = mMediaModel.height.toFloat()
        }

        val cropViewWidth = findViewById<CropImageView>(R.id.crop_view).width.toFloat()
        val cropViewHeight = findViewById<CropImageView>(R.id.crop_view).height.toFloat()
        val left = Edge.LEFT.getCoordinate() * videoViewWidth / cropViewWidth
        val right = Edge.RIGHT.getCoordinate() * videoViewWidth / cropViewWidth
        val top = Edge.TOP.getCoordinate() * videoViewHeight / cropViewHeight
        val bottom = Edge.BOTTOM.getCoordinate() * videoViewHeight / cropViewHeight

        when (videoRotation) {
            // Example: a 1920x1080 frame shown turned as 1080x1920, with left 100, right 500, top
            // 200 and bottom 800, gives x 200, y 580, w 600 and h 400.
            90 -> {
                x = top
                y = mMediaModel.height - (right - left + left)
                w = bottom - top
                h = right - left
            }
            270 -> {
                x = mMediaModel.width - (bottom - top + top)
                y = left
                w = bottom - top
                h = right - left
            }
            else -> {
                x = left
                y = top
                w = right - left
                h = bottom - top
            }
        }
    }



    /**
     * Not cancelable, so the back button cannot dismiss it while an export runs.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setView(View.inflate(this, R.layout.dialog_edit_video, null))
                    .create()
        }
        progressDialog?.show()
    }

    /**
     * Exceptions from dismiss() are printed and then ignored.
     */
    fun closeProgressDialog() {
        try {
            progressDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * True at start and after doCrop()'s no-crop branch. Any tab toggle sets it false, so the
     * right button saves.
     */
    private var canCast = true

    override fun isStatusTextBlack(): Boolean {
        return false
    }

    /**
     * Resumes from the saved msec and restarts the polling loop, because that loop stops whenever
     * playback stops.
     */
    override fun onResume() {
        super.onResume()
        mMediaPlayer.seekTo(msec)
        mMediaPlayer.start()
        mHandler.start()
    }

    /**
     * Saves the position before pausing, so onResume() can continue from the same point.
     */
    override fun onPause() {
        msec = mMediaPlayer.currentPosition
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.pause()
        }
        super.onPause()
    }

    /**
     * Back first closes the open panel, and leaves the screen only when no panel is open.
     */
    override fun doOnBackPressed() {
        if (currentCheckBox != null) {
            currentCheckBox?.isChecked = false
        } else {
            super.doOnBackPressed()
        }
    }

    /**
     * Cancels any running filter pass and releases the player before the base class is destroyed.
     */
    override fun onDestroy() {
        if (mMp4Composer != null) {
            mMp4Composer!!.cancel()
        }
        mMediaPlayer.release()
        super.onDestroy()
    }
}
