/*
 * Casts one local media item from the path extra to a DLNA renderer and offers play, pause, stop
 * and volume controls for it. init reads the last device from App, reads the path and item type
 * from the intent, and, once storage and audio permissions are granted, starts DLNAManager and
 * builds a DLNAPlayer that reports back to this activity. A press on tv_bf connects, and onConnect
 * then stores the device, sets isConnected and calls startPlay, which sends the media and then the
 * volume. The other controls act only after that, and onDestroy releases the player and the
 * registry listener.
 */
package com.cytavan.lkage.wuxian.activity

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.cytavan.lib.screening.DLNAManager
import com.cytavan.lib.screening.DLNAPlayer
import com.cytavan.lib.screening.bean.DeviceInfo
import com.cytavan.lib.screening.bean.MediaInfo
import com.cytavan.lib.screening.listener.DLNAControlCallback
import com.cytavan.lib.screening.listener.DLNADeviceConnectListener
import com.cytavan.lib.screening.listener.DLNARegistryListener
import com.cytavan.lib.screening.listener.DLNAStateCallback
import com.cytavan.lkage.wuxian.App
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.ad.AdActivity

import org.fourthline.cling.model.action.ActionInvocation

/**
 * Implements DLNADeviceConnectListener because initDlna passes this activity to the player, so
 * connection results arrive in onConnect and onDisconnect.
 */
class TpActivity : AdActivity(), DLNADeviceConnectListener {

    /**
     * Starts as the device App last stored, so a device from an earlier visit can be reused
     * without choosing it again. It is replaced on every successful connect.
     */
    private var mDeviceInfo: DeviceInfo? = null
    override fun getContentViewId(): Int {
        return R.layout.activity_tp
    }

    /**
     * Set only from the path extra. startPlay dereferences it with !!, so it must be present
     * before a connect succeeds.
     */
    private var mMediaPath: String? = null
    /**
     * Created only in initDlna, so it stays null while permissions are missing. The controls that
     * use !! are reached only once isConnected is true, which needs a connect through this player.
     */
    var mDLNAPlayer: DLNAPlayer? = null
    private var mDLNARegistryListener: DLNARegistryListener? = null

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("投屏")

        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftBackImageButton().setOnClickListener { finish() }

        mDeviceInfo = App.getContext().deviceInfo
        this.mMediaPath = intent.getStringExtra("path")
        // A missing extra gives 0, which matches no branch of the when below, so the layout's
        // default visibility stays. The same number is sent as the media type in startPlay.
        this.curItemType = intent.getIntExtra("curitemtype", 0)
        DLNAManager.setIsDebugMode(false)
        // Both permissions must already be granted for the player to be built at once. Otherwise
        // the request path below does the same work from its callback.
        if (XXPermissions.isGranted(
                this,
                Permission.MANAGE_EXTERNAL_STORAGE,
                Permission.RECORD_AUDIO
            )
        ) {
            // The state callbacks only log, so nothing on screen follows the manager's own
            // connection state.
            DLNAManager.getInstance().init(mActivity, object : DLNAStateCallback {
                override fun onConnected() {
                    Log.d("MainActivity.TAG", "DLNAManager ,onConnected")
                }

                override fun onDisconnected() {
                    Log.d("MainActivity.TAG", "DLNAManager ,onDisconnected")
                }
            })
            initDlna()
        } else {
            // 进入到这里代表没有拿到权限，申请危险权限
            XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)

                .permission(Permission.RECORD_AUDIO)

                .request(object : OnPermissionCallback {

                    // DLNAManager is started only when every requested permission was granted, but
                    // initDlna runs on any grant callback, including a partial one.
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (all) {
                            DLNAManager.getInstance()
                                .init(mActivity, object : DLNAStateCallback {
                                    override fun onConnected() {
                                        Log.d("MainActivity.TAG", "DLNAManager ,onConnected")
                                    }

                                    override fun onDisconnected() {
                                        Log.d("MainActivity.TAG", "DLNAManager ,onDisconnected")
                                    }
                                })
                        }
                        initDlna()
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                    }
                })
        }
        findViewById<QMUIAlphaImageButton>(R.id.tv_bf).setOnClickListener {
            // isConnected gates every other control. Pause, stop and volume return early until a
            // press of tv_bf has connected.
            if (isConnected) {
                // Playback results are not acted on, because all three callbacks are empty.
                mDLNAPlayer!!.play(object : DLNAControlCallback {
                    override fun onSuccess(invocation: ActionInvocation<*>) {
                    }

                    override fun onReceived(invocation: ActionInvocation<*>, vararg extra: Any?) {
                    }

                    override fun onFailure(
                        invocation: ActionInvocation<*>,
                        errorCode: Int,
                        errorMsg: String?
                    ) {
                    }
                })
            } else if (mDeviceInfo == null) {
                Toast.makeText(mActivity, "请先连接设备", Toast.LENGTH_SHORT).show()
            } else {
                // The first press connects to the device init read from App; without the
                // permissions there is no player and nothing happens. isConnected is set in
                // onConnect, so a press after a failed connect tries again.
                mDLNAPlayer?.connect(mDeviceInfo!!)
            }
        }
        findViewById<QMUIAlphaImageButton>(R.id.qibzt).setOnClickListener {
            if (!isConnected) {
                return@setOnClickListener
            }
            // isConnected is already true here, since the guard above returned otherwise.
            mDLNAPlayer!!.pause(object : DLNAControlCallback {
                override fun onSuccess(invocation: ActionInvocation<*>) {
                    isConnected = true

                }

                override fun onReceived(invocation: ActionInvocation<*>, vararg extra: Any?) {
                }

                override fun onFailure(
                    invocation: ActionInvocation<*>,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                }

            })
        }
        findViewById<QMUIAlphaImageButton>(R.id.qib_tc).setOnClickListener {
            if (!isConnected) {
                return@setOnClickListener
            }
            // Stops playback on the device.
            mDLNAPlayer!!.stop(object : DLNAControlCallback {
                override fun onSuccess(invocation: ActionInvocation<*>) {

                }

                // The page closes only when the library calls onReceived. onSuccess and onFailure
                // leave it open.
                override fun onReceived(invocation: ActionInvocation<*>, vararg extra: Any?) {
                    Log.i("8899", "onReceived: " + extra.toString())
                    finish()
                }

                override fun onFailure(
                    invocation: ActionInvocation<*>,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                }

            })
        }
        findViewById<QMUIAlphaImageButton>(R.id.qibylj).setOnClickListener {
            if (!isConnected) {
                return@setOnClickListener
            }
            // Keeps volume within 0..100. At 99 a press gives 100, and at 100 it stays 100, but the
            // volume is still sent again.
            if (volume <= 99) {
                volume += 1
            }
            // Each press sends the whole new level, not a step. From the starting 30, three
            // presses send 31, 32 and 33.
            mDLNAPlayer!!.setVolume(volume, object : DLNAControlCallback {
                override fun onSuccess(invocation: ActionInvocation<*>) {
                    isConnected = true
                }

                override fun onReceived(invocation: ActionInvocation<*>, vararg extra: Any?) {
                    Log.i("8899", "onReceived: " + extra.toString())
                }

                override fun onFailure(
                    invocation: ActionInvocation<*>,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                }

            })
        }

        findViewById<QMUIAlphaImageButton>(R.id.yljian).setOnClickListener {
            if (!isConnected) {
                return@setOnClickListener
            }
            // Floor at 0. At 0 a press leaves volume unchanged and resends 0.
            if (volume > 0) {
                volume -= 1
            }

            // From the starting 30, two presses send 29 and then 28.
            mDLNAPlayer!!.setVolume(volume, object : DLNAControlCallback {
                override fun onSuccess(invocation: ActionInvocation<*>) {
                    isConnected = true
                }

                override fun onReceived(invocation: ActionInvocation<*>, vararg extra: Any?) {
                }

                override fun onFailure(
                    invocation: ActionInvocation<*>,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                    Toast.makeText(mActivity, "连接设备成功1", Toast.LENGTH_SHORT).show()
                }

            })
        }
        // 1 图片, 2 视频, 3 音频
        when (curItemType) {
            // Images have no pause or volume, so only play and stop remain visible. The path is
            // shown locally in ivimg.
            1 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("图片投屏")
                findViewById<QMUIAlphaImageButton>(R.id.qibzt).visibility = View.GONE
                findViewById<QMUIAlphaImageButton>(R.id.qibylj).visibility = View.GONE
                findViewById<QMUIAlphaImageButton>(R.id.yljian).visibility = View.GONE
                Glide.with(mActivity).load(mMediaPath)
                    .into(findViewById<ImageView>(R.id.ivimg))
            }
            // Video shows all controls and passes the same path to Glide for ivimg, as for images.
            2 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("视频投屏")
                findViewById<QMUIAlphaImageButton>(R.id.qibzt).visibility = View.VISIBLE
                findViewById<QMUIAlphaImageButton>(R.id.qibylj).visibility = View.VISIBLE
                findViewById<QMUIAlphaImageButton>(R.id.yljian).visibility = View.VISIBLE
                Glide.with(mActivity).load(mMediaPath)
                    .into(findViewById<ImageView>(R.id.ivimg))
            }
            // Audio shows all controls but loads nothing into ivimg.
            3 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("音频投屏")
                findViewById<QMUIAlphaImageButton>(R.id.qibzt).visibility = View.VISIBLE
                findViewById<QMUIAlphaImageButton>(R.id.qibylj).visibility = View.VISIBLE
                findViewById<QMUIAlphaImageButton>(R.id.yljian).visibility = View.VISIBLE
            }
        }
        // Hands both banner containers to the inherited AdActivity method, after the controls are
        // wired.
        showSecondPageAd_TwoBanner(
            findViewById<FrameLayout>(R.id.bannerView),
            findViewById<FrameLayout>(R.id.bannerView2))
    }

    /*****
     * 连接设备的位置
     *  */
    override fun onConnect(deviceInfo: DeviceInfo?, errorCode: Int) {
        // Only DLNAPlayer.CONNECTED is treated as a successful connection. Any other code is
        // ignored, so playback never starts for it.
        if (errorCode == DLNAPlayer.CONNECTED) {
            // Saving the device in App lets the next init read it back into mDeviceInfo.
            App.getContext().setDeviceInfo(deviceInfo)
            mDeviceInfo = deviceInfo
            Toast.makeText(
                mActivity, "连接设备成功", Toast.LENGTH_SHORT
            ).show()

            isConnected = true
            // Runs on each CONNECTED callback, so every successful connect sends the media again.
            startPlay()
        }
    }

    /**
     * Only shows a toast. isConnected stays true, so the controls keep sending commands after a
     * disconnect.
     */
    override fun onDisconnect(deviceInfo: DeviceInfo?, type: Int, errorCode: Int) {
        Toast.makeText(
            mActivity, "连接设备", Toast.LENGTH_SHORT
        ).show()
    }

    /**********************投屏相关业务*****************************/
    private var curItemType: Int = 0
    /**
     * Starts false and is set true in onConnect and in some control success callbacks. No shown
     * code sets it back to false.
     */
    private var isConnected = false


    /**
     * The player must exist before tv_bf can connect. The registry listener ignores device list
     * changes, and it is kept in a field so onDestroy can unregister the same object.
     */
    private fun initDlna() {
        //  初始化 DLNAPlayer 并设置设备连接状态监听
        mDLNAPlayer = DLNAPlayer(mContext)
        mDLNAPlayer!!.setConnectListener(this)

        //DLNA 投屏协议的的事件监听
        mDLNARegistryListener = object : DLNARegistryListener {
            override fun onDeviceChanged(deviceInfoList: List<DeviceInfo>) {
            }
        }
        DLNAManager.getInstance().registerListener(mDLNARegistryListener)
    }

    /**
     * The media id is the Base64 of the path's bytes with NO_WRAP, so "/a" gives "L2E=". An empty
     * path leaves the id and uri unset, but the type is still set and sent.
     */
    private fun startPlay() {
        // 设置视频播放路径
        val mMediaPath = this.mMediaPath!!
        val mediaInfo = MediaInfo()
        if (!TextUtils.isEmpty(mMediaPath)) {
            mediaInfo.setMediaId(
                Base64.encodeToString(
                    mMediaPath.toByteArray(),
                    Base64.NO_WRAP
                )
            )
            mediaInfo.setUri(mMediaPath)
        }
        mediaInfo.setMediaType(curItemType)
        // The data source must be set before start, because start is what sends it to the device.
        mDLNAPlayer!!.setDataSource(mediaInfo)

        // 调起 DLNAPlayer start 方法即可直接开始
        mDLNAPlayer!!.start(object : DLNAControlCallback {
            override fun onSuccess(invocation: ActionInvocation<*>) {
                // The loading indicator is hidden on both success and failure, so it does not stay
                // up after either result.
                hideLoading()

            }

            override fun onReceived(invocation: ActionInvocation<*>, vararg extra: Any?) {
                Log.i("8899", "onReceived: " + extra.toString())
            }

            override fun onFailure(
                invocation: ActionInvocation<*>,
                errorCode: Int,
                errorMsg: String?
            ) {
                hideLoading()
            }
        })
        // Sends the current volume right after start, so the device volume matches the counter the
        // buttons step from.
        mDLNAPlayer!!.setVolume(volume, object : DLNAControlCallback {
            override fun onSuccess(invocation: ActionInvocation<*>) {
            }

            override fun onReceived(invocation: ActionInvocation<*>, vararg extra: Any?) {
            }

            override fun onFailure(
                invocation: ActionInvocation<*>,
                errorCode: Int,
                errorMsg: String?
            ) {
                Toast.makeText(mActivity, "连接设备成功1", Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * The level shared by startPlay and both volume buttons. Each new page starts at 30, whatever
     * the device had.
     */
    var volume: Int = 30
    override fun onDestroy() {
        // 页面销毁后,释放相关资源.防止内存泄漏
        mDLNAPlayer?.destroy()
        DLNAManager.getInstance().unregisterListener(mDLNARegistryListener)
        super.onDestroy()
    }
}
