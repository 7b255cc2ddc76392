/*
 * Home screen that asks for storage, audio and location permissions, starts the DLNA manager,
 * browses for devices and lists them for the user to pick and connect to. Once all three
 * permissions are granted, DLNAManager.init runs, and its onConnected callback calls initDlna,
 * which builds the DLNAPlayer and the registry listener that fills alldevices and the adapter.
 * Tapping a row stores deviceInfo, and qib_lb connects that device through the player. The result
 * comes back through onConnect or onDisconnect, which set isConnected. That flag gates the
 * picture, video and audio cast buttons, while the cl_ly panel is shown or hidden as the
 * connection prompt. If permissions are refused, noPermission offers the settings page, and
 * turnSystemPermissionBack repeats the init when all three are granted.
 */
package com.cytavan.lkage.wuxian.fragment

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.cytavan.lib.screening.DLNAManager
import com.cytavan.lib.screening.DLNAPlayer
import com.cytavan.lib.screening.bean.DeviceInfo
import com.cytavan.lib.screening.listener.DLNADeviceConnectListener
import com.cytavan.lib.screening.listener.DLNARegistryListener
import com.cytavan.lib.screening.listener.DLNAStateCallback
import com.cytavan.lkage.wuxian.App
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.activity.AudioActivity
import com.cytavan.lkage.wuxian.activity.PanActivity
import com.cytavan.lkage.wuxian.activity.PiclistActivity
import com.cytavan.lkage.wuxian.activity.SelectpuzzleActivity
import com.cytavan.lkage.wuxian.activity.VediolistActivity
import com.cytavan.lkage.wuxian.activity.WebActivity
import com.cytavan.lkage.wuxian.ad.AdFragment
import com.cytavan.lkage.wuxian.adapter.DevicesAdapter
import com.cytavan.lkage.wuxian.util.DeviceInfoManager
import com.cytavan.lkage.wuxian.util.Utils
import com.cytavan.lkage.wuxian.view.DividerItemDecoration
import org.jetbrains.anko.support.v4.startActivity

/**
 * Implements DLNADeviceConnectListener so that initDlna can register this fragment on the player
 * for connection results.
 */
class HomeFragment : AdFragment(), DLNADeviceConnectListener {

    /**
     * Row picked in the list and the device qib_lb connects to; mDeviceInfo holds the one
     * confirmed by onConnect instead.
     */
    var deviceInfo: DeviceInfo? = null
    /**
     * Set only at the end of initDlna, so onDestroy unregisters the registry listener only after
     * it was registered.
     */
    private var isinit = false
    /**
     * True only after onConnect reports CONNECTED and false again after any onDisconnect.
     */
    private var isConnected = false
    /**
     * Starts empty; rows arrive only through onDeviceChanged.
     */
    private val mDevicesAdapter = DevicesAdapter(ArrayList())
    /**
     * Item clicks index into this list by position, so it must stay the same list the adapter
     * shows, which onDeviceChanged keeps by passing it to setNewInstance.
     */
    var alldevices = ArrayList<DeviceInfo>()
    private var mDeviceInfo: DeviceInfo? = null
    /**
     * Null until initDlna runs after the DLNA manager connects.
     */
    private var mDLNAPlayer: DLNAPlayer? = null

    /**
     * 1:图片；2:视频；3:音频
     */
    private var curItemType = 0


    private var mMediaPath: String? = null
    private var mDLNARegistryListener: DLNARegistryListener? = null

    /**
     * The permission result and DLNA init arrive later through callbacks, while the RecyclerView
     * set up below is ready at once, so the list exists before any devices are reported.
     */
    override fun initKotlinWidget() {
        initListener()
        requireView().findViewById<TextView>(R.id.tv_jx)
            .setText("本机：" + DeviceInfoManager.getSystemModel())
        DLNAManager.setIsDebugMode(false)
        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .permission(Permission.RECORD_AUDIO)
            .permission(Permission.ACCESS_FINE_LOCATION)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // all is true only when every requested permission was granted, and a partial
                    // grant falls through to noPermission.
                    if (all) {
                        DLNAManager.getInstance()
                            .init(App.getContext(), object : DLNAStateCallback {
                                // The player and the device browser are created only once the
                                // manager reports connected, and the Wi-Fi SSID label is filled at
                                // the same time.
                                override fun onConnected() {
                                    Log.d("MainActivity.TAG", "DLNAManager ,onConnected")
                                    initDlna()
                                    requireView().findViewById<TextView>(R.id.tv_wl)
                                        .setText("网络：" + DeviceInfoManager.getWifiSSID(mActivity))
                                }

                                override fun onDisconnected() {

                                }
                            })
                    } else {
                        noPermission()
                    }
                }

                // Every denial, permanent or not, shows the same dialog.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    noPermission()
                }
            })
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mDevicesAdapter
        // Adds a white divider whose 7dp size is turned into pixels by Utils.dip2px for this
        // screen's density.
        requireView().findViewById<RecyclerView>(R.id.rv).addItemDecoration(
            DividerItemDecoration(
                mActivity,
                0,
                Utils.dip2px(mActivity, 7F),
                ContextCompat.getColor(mContext, R.color.white)
            )
        )
        // Records the device at the tapped position and passes the position to the adapter, then
        // redraws every row so the new selection shows.
        mDevicesAdapter.setOnItemClickListener { adapter, view, position ->
            deviceInfo = alldevices[position]
            mDevicesAdapter.setPos(position)
            mDevicesAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Wires every button; cl_ly is shown by qib_ljty or a cast button tapped without a connection,
     * and hidden by tapping it, by del, or by a successful onConnect.
     */
    private fun initListener() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_ly).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.cl_ly).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.iv_foot).setOnClickListener {
        }
        requireView().findViewById<ImageView>(R.id.del).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.cl_ly).visibility = View.GONE
        }
        // Does nothing until a row has been picked, and the outcome arrives later in onConnect or
        // onDisconnect.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_lb).setOnClickListener {
            deviceInfo?.let {
                mDLNAPlayer!!.connect(it)
            }

        }
        // Each cast button follows this pattern: without a connection it shows a toast asking to
        // connect first, reveals cl_ly and returns; otherwise it records the media type.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_tpic).setOnClickListener {
            if (!isConnected) {
                Toast.makeText(mActivity, "请先连接设备", Toast.LENGTH_SHORT).show()
                requireView().findViewById<ConstraintLayout>(R.id.cl_ly).visibility = View.VISIBLE
                return@setOnClickListener
            }
            curItemType = 1
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_tvedio).setOnClickListener {
            if (!isConnected) {
                Toast.makeText(mActivity, "请先连接设备", Toast.LENGTH_SHORT).show()

                requireView().findViewById<ConstraintLayout>(R.id.cl_ly).visibility = View.VISIBLE
                return@setOnClickListener
            }
            curItemType = 2
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_ljty).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.cl_ly).visibility = View.VISIBLE
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_taudio).setOnClickListener {
            if (!isConnected) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_ly).visibility = View.VISIBLE
                Toast.makeText(mActivity, "请先连接设备", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            curItemType = 3
        }
        // These buttons open their screens whether or not a device is connected.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_pic).setOnClickListener {
            startActivity<PiclistActivity>()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_vedio).setOnClickListener {
            startActivity<VediolistActivity>()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_audio).setOnClickListener {
            startActivity<AudioActivity>()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_pt).setOnClickListener {
            startActivity<SelectpuzzleActivity>()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_pan).setOnClickListener {
            startActivity<PanActivity>()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_wy).setOnClickListener {
            startActivity<WebActivity>()
        }
    }

    override fun fragmentAdClose() {
        super.fragmentAdClose()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Called from the manager's onConnected: creates the player bound to this fragment, registers
     * the registry listener, starts browsing, and only then marks isinit.
     */
    fun initDlna() {
        mDLNAPlayer = DLNAPlayer(mContext)
        mDLNAPlayer!!.setConnectListener(this)
        mDLNARegistryListener = object : DLNARegistryListener {
            // A non-empty list replaces alldevices, but an empty one keeps the old devices, and
            // the adapter is reset to alldevices either way; for example, 3 devices followed by an
            // empty report still show 3 rows.
            override fun onDeviceChanged(list: List<DeviceInfo>) {
                if (list.size != 0) {
                    Log.i("8899", "onDeviceChanged: " + list[0].name)
                    alldevices = list as ArrayList<DeviceInfo>
                }
                Log.i("8899", "onDeviceChanged: ")
                mDevicesAdapter.setNewInstance(alldevices)
                mDevicesAdapter.notifyDataSetChanged()
            }

        }
        DLNAManager.getInstance().registerListener(mDLNARegistryListener)
        DLNAManager.getInstance().startBrowser()
        isinit = true
    }

    override fun onConnect(deviceInfo: DeviceInfo?, errorCode: Int) {
        // Only DLNAPlayer.CONNECTED is treated as a successful connection; any other code leaves
        // isConnected unchanged and shows no message.
        if (errorCode == DLNAPlayer.CONNECTED) {
            // Keeps the connected device on the App object as well as in this fragment.
            App.getContext().deviceInfo = deviceInfo
            mDeviceInfo = deviceInfo
            Toast.makeText(mActivity, "连接设备成功", Toast.LENGTH_SHORT).show()
            requireView().findViewById<ConstraintLayout>(R.id.cl_ly).visibility = View.GONE
            isConnected = true
        }
    }

    /**
     * Any disconnect, whatever its type or errorCode, shows the failure toast and clears
     * isConnected.
     */
    override fun onDisconnect(deviceInfo: DeviceInfo?, type: Int, errorCode: Int) {
        Toast.makeText(mActivity, "连接设备失败", Toast.LENGTH_SHORT).show()
        isConnected = false
    }

    /**
     * mDLNARegistryListener is null until initDlna runs, so isinit decides whether there is
     * anything to unregister.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isinit) DLNAManager.getInstance().unregisterListener(mDLNARegistryListener)
        Log.i("8899", "onDestroy: home")
    }

    /**
     * Rechecks the same three permissions and, only when all are granted, repeats the DLNAManager
     * init from initKotlinWidget; otherwise it does nothing.
     */
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(
                mActivity,
                Permission.MANAGE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO, Permission.ACCESS_FINE_LOCATION
            )
        ) {
            DLNAManager.getInstance().init(App.getContext(), object : DLNAStateCallback {
                override fun onConnected() {
                    Log.d("MainActivity.TAG", "DLNAManager ,onConnected")
                    initDlna()
                    requireView().findViewById<TextView>(R.id.tv_wl)
                        .setText("网络：" + DeviceInfoManager.getWifiSSID(mActivity))
                }

                override fun onDisconnected() {

                }
            })
        }
    }

    /**
     * Offers cancel or a button that opens the system permission page for the three permissions,
     * which turnSystemPermissionBack rechecks.
     */
    fun noPermission() {
        QMUIDialog.MessageDialogBuilder(mActivity)
            .setTitle("权限")
            .setMessage("您拒绝了部分权限，会导致您无法体验应用功能")
            .addAction("取消") { dialog, index -> dialog.dismiss() }
            .addAction(
                "去授权"
            ) { dialog, index ->
                dialog.dismiss()
                XXPermissions.startPermissionActivity(
                    this,
                    Permission.MANAGE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO, Permission.ACCESS_FINE_LOCATION
                )
            }
            .show()
    }
}
