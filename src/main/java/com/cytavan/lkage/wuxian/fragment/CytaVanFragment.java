/*
 * Shows nearby DLNA devices in a list, connects to the one the user taps, and opens casting tool
 * screens once a connection holds. init asks for storage, audio and location permissions. When all
 * three are granted, the DLNA manager starts, and its onConnected callback runs initDlna, which
 * creates the player and starts the device search whose results refill the list. A device tap
 * records the choice and shows a video ad; fragmentAdClose then acts on what the tap left in pos,
 * clickPosition and mItem, and resets them. onConnect and onDisconnect keep isConnected current,
 * and onClick checks it before opening any tool screen.
 */
package com.cytavan.lkage.wuxian.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.cytavan.lib.screening.DLNAManager;
import com.cytavan.lib.screening.DLNAPlayer;
import com.cytavan.lib.screening.bean.DeviceInfo;
import com.cytavan.lib.screening.listener.DLNADeviceConnectListener;
import com.cytavan.lib.screening.listener.DLNARegistryListener;
import com.cytavan.lib.screening.listener.DLNAStateCallback;
import com.cytavan.lkage.wuxian.App;
import com.cytavan.lkage.wuxian.R;
import com.cytavan.lkage.wuxian.activity.AudioActivity;
import com.cytavan.lkage.wuxian.activity.EditvedioActivity;
import com.cytavan.lkage.wuxian.activity.PanActivity;
import com.cytavan.lkage.wuxian.activity.PiclistActivity;
import com.cytavan.lkage.wuxian.activity.SelectpuzzleActivity;
import com.cytavan.lkage.wuxian.activity.TpActivity;
import com.cytavan.lkage.wuxian.activity.VediolistActivity;
import com.cytavan.lkage.wuxian.ad.AdFragment;
import com.cytavan.lkage.wuxian.adapter.DevicesAdapter;
import com.cytavan.lkage.wuxian.adapter.HomeAudioAdapter;
import com.cytavan.lkage.wuxian.adapter.ToolsAdapter;
import com.cytavan.lkage.wuxian.entity.MediaModel;
import com.cytavan.lkage.wuxian.util.DeviceInfoManager;
import com.cytavan.lkage.wuxian.util.Utils;
import com.cytavan.lkage.wuxian.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen for casting. It lists DLNA devices and lets the user pick one. The tool buttons open
 * their screens only after a connection has succeeded (isConnected).
 */
public class CytaVanFragment extends AdFragment implements DLNADeviceConnectListener {
    /**
     * topBar and rv take their ids from com.tp.dzxc.tpbj.R while the other views use the app's R.
     * These ids must match the ones CytaVanFragment_ViewBinding looks up, or binding throws.
     */
    @BindView(com.tp.dzxc.tpbj.R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tv_wangluo)
    TextView tv_wangluo;
    @BindView(R.id.bg)
    ImageView bg;
    private ToolsAdapter mToolsAdapter;
    private HomeAudioAdapter mHomeAudioAdapter;
    @BindView(R.id.refsh)
    QMUIAlphaImageButton refsh;
    @BindView(R.id.sb)
    TextView sb;
    @BindView(com.tp.dzxc.tpbj.R.id.rv)
    RecyclerView rv;
    @BindView(R.id.bg1)
    ImageView bg1;
    @BindView(R.id.qib1)
    QMUIAlphaImageButton qib1;
    @BindView(R.id.qib2)
    QMUIAlphaImageButton qib2;
    @BindView(R.id.qib3)
    QMUIAlphaImageButton qib3;
    @BindView(R.id.qib4)
    QMUIAlphaImageButton qib4;

    private int curItemType = 0;


    /**
     * Null until initDlna runs. Devices only reach the list through the listener that initDlna
     * registers, so by the time a row can be tapped and fragmentAdClose calls connect, the player
     * exists.
     */
    private DLNAPlayer mDLNAPlayer;
    private DLNARegistryListener mDLNARegistryListener;
    private DevicesAdapter mDevicesAdapter;
    /**
     * Starts empty so the adapter and the click handler never see null. onDeviceChanged replaces
     * it with the manager's list and hands that same list to the adapter, so an adapter position
     * indexes it directly.
     */
    private List<DeviceInfo> alldevices;
    /**
     * Set only by initDlna, so onDestroy unregisters a listener only if one was actually
     * registered.
     */
    private boolean isinit = false;
    private boolean isConnected = false;
    /**
     * The device picked in the list, held across the ad until fragmentAdClose connects to it.
     */
    private DeviceInfo deviceInfo;


    public CytaVanFragment() {

        alldevices = new ArrayList<>();
    }

    @Override
    protected void init() {
        super.init();
        DLNAManager.setIsDebugMode(false);

        // All three permissions go in one request. A partial grant (all is false) and a denial
        // both lead to the same noPermission dialog, and the DLNA manager starts only when every
        // permission is granted.
        XXPermissions.with(getContext())
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .permission(Permission.RECORD_AUDIO)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // The player and the device search are created only in onConnected, so
                            // nothing is listed before the manager reports it.
                            DLNAManager.getInstance().init(App.getContext(), new DLNAStateCallback() {
                                @Override
                                public void onConnected() {
                                    initDlna();
                                    tv_wangluo.setText("当前网络：" + DeviceInfoManager.getWifiSSID(mActivity));
                                }

                                @Override
                                public void onDisconnected() {

                                }
                            });
                        } else {
                            noPermission();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        noPermission();
                    }
                });


        // The list is set up at once, whatever the permission result, and stays empty until
        // onDeviceChanged supplies devices.
        mDevicesAdapter = new DevicesAdapter();
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(mDevicesAdapter);
        rv.addItemDecoration(new DividerItemDecoration(mActivity, 0, Utils.dip2px(mActivity, 7), ContextCompat.getColor(mContext, R.color.white)));
        mDevicesAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping a device selects and highlights it. The connection follows the video ad,
            // through mDLNAPlayer.connect in fragmentAdClose.
            deviceInfo = alldevices.get(position);
            // Every row is rebound rather than just the tapped one, so any row whose look depends
            // on the stored position is refreshed.
            mDevicesAdapter.setPos(position);
            mDevicesAdapter.notifyDataSetChanged();
            // pos 1 tells fragmentAdClose to connect to deviceInfo instead of opening a screen.
            pos = 1;
            showVideoAd();
        });

    }

    /**
     * State left for fragmentAdClose: pos 1 means connect to deviceInfo, 2 and 3 open TpActivity
     * with mItem's path and curitemtype 1 or 3, and 4 opens the video editor for mItem; -1 means
     * nothing is pending.
     */
    private MediaModel mItem;
    private int pos=-1;
    /**
     * When not -1, this is passed to startActivityTo and takes precedence over pos and mItem.
     */
    private int clickPosition=-1;

    @Override
    protected void fragmentAdClose() {
        super.fragmentAdClose();
        // The action runs in a task posted to topBar, so it executes later on the main thread. The
        // reset at its end sits in the same task, so the state is cleared only after it has been
        // read.
        topBar.post(() -> {
            // Checked in order: clickPosition, then pos 1, then mItem. For example, clickPosition
            // 2 with pos 1 opens AudioActivity and skips the connect.
            if (clickPosition != -1) {
                    startActivityTo(clickPosition);
            } else if (pos == 1) {
                // The result arrives later through onConnect or onDisconnect, which initDlna wired
                // to this fragment.
                mDLNAPlayer.connect(deviceInfo);
            } else if (mItem != null) {
                if (pos == 2) {
                    Intent intent = new Intent(mContext, TpActivity.class);
                    intent.putExtra("path", mItem.getPath());
                    intent.putExtra("curitemtype", 1);
                    startActivity(intent);
                } else if (pos == 3) {
                    Intent intent = new Intent(mContext, TpActivity.class);
                    intent.putExtra("curitemtype", 3);
                    intent.putExtra("path", mItem.getPath());
                    startActivity(intent);
                } else if (pos == 4) {
                    EditvedioActivity.Companion.show(mContext, 0, mItem);
                }
            }
            // Resetting all three makes each recorded action run once; a later call with nothing
            // recorded does nothing.
            mItem = null;
            pos=-1;
            clickPosition=-1;
        });
    }

    /**
     * Maps 0 to PiclistActivity, 1 to VediolistActivity, 2 to AudioActivity, 3 to
     * SelectpuzzleActivity and 4 to PanActivity; any other index starts nothing.
     */
    private void startActivityTo(int i) {
        switch (i) {
            case 0:
                startActivity(new Intent(mContext, PiclistActivity.class));
                break;
            case 1:
                startActivity(new Intent(mContext, VediolistActivity.class));
                break;
            case 2:
                startActivity(new Intent(mContext, AudioActivity.class));
                break;
            case 3:
                startActivity(new Intent(mContext, SelectpuzzleActivity.class));
                break;
            case 4:
                startActivity(new Intent(mContext, PanActivity.class));
                break;
        }
    }

    private void noPermission() {
        // The first action only dismisses, which leaves the DLNA manager unstarted. The second
        // opens the system permission page for the same three permissions that
        // turnSystemPermissionBack re-checks.
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("权限")
                .setMessage("您拒绝了部分权限，会导致您无法体验应用功能")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("去授权", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        XXPermissions.startPermissionActivity(requireActivity(), new String[]{Permission.MANAGE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO, Permission.ACCESS_FINE_LOCATION});
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void turnSystemPermissionBack() {
        super.turnSystemPermissionBack();

        // isGranted with several permissions is true only when every one is granted, matching the
        // all-granted rule in init. Otherwise nothing starts here and no dialog is shown again.
        boolean isGranted = XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO, Permission.ACCESS_FINE_LOCATION);
        if (isGranted) {
            // Repeats the start-up from init's grant path, ending in initDlna and the network
            // label.
            DLNAManager.getInstance().init(App.getContext(), new DLNAStateCallback() {
                @Override
                public void onConnected() {
                    initDlna();
                    tv_wangluo.setText("当前网络：" + DeviceInfoManager.getWifiSSID(mActivity));
                }

                @Override
                public void onDisconnected() {

                }
            });
        }
    }


    /**
     * Needs the manager to be initialised, since it registers with DLNAManager's instance and
     * starts its search. It is reached only from the onConnected callbacks.
     */
    private void initDlna() {
        mDLNAPlayer = new DLNAPlayer(mContext);
        mDLNAPlayer.setConnectListener(this);
        mDLNARegistryListener = new DLNARegistryListener() {
            @Override
            public void onDeviceChanged(List<DeviceInfo> deviceList) {
                // A null or empty report keeps the previous devices shown; for example, three
                // devices listed followed by an empty report still shows three.
                if (deviceList != null && deviceList.size() != 0) {
                    alldevices = deviceList;
                }
                Log.i("8899", "onDeviceChanged: ");
                mDevicesAdapter.setNewInstance(alldevices);
                mDevicesAdapter.notifyDataSetChanged();
            }
        };
        // The listener is registered before the search starts, so it is in place for whatever the
        // search reports.
        DLNAManager.getInstance().registerListener(mDLNARegistryListener);
        DLNAManager.getInstance().startBrowser();
        isinit = true;
    }


    private DeviceInfo mDeviceInfo = new DeviceInfo();

    @Override
    public void onConnect(DeviceInfo deviceInfo, int errorCode) {
        // Only the CONNECTED code counts. Any other code leaves isConnected and the stored device
        // unchanged and shows nothing.
        if (errorCode == DLNAPlayer.CONNECTED) {
            // The connected device is stored on App as well as in mDeviceInfo.
            App.getContext().setDeviceInfo(deviceInfo);
            mDeviceInfo = deviceInfo;
            Toast.makeText(mActivity, "连接设备成功", Toast.LENGTH_SHORT).show();
            // Set by a successful connect, cleared by onDisconnect.
            isConnected = true;
        }
    }

    @Override
    public void onDisconnect(DeviceInfo deviceInfo, int code, int type) {
        // Every disconnect, whatever its code or type, shows the failure toast and blocks the tool
        // buttons until the next successful connect.
        Toast.makeText(mActivity, "连接设备失败", Toast.LENGTH_SHORT).show();
        isConnected = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager outlives this tab, so its listener is removed with it.
        if (isinit) DLNAManager.getInstance().unregisterListener(mDLNARegistryListener);
    }

    @OnClick({R.id.refsh, R.id.qib1, R.id.qib2, R.id.qib3, R.id.qib4})
    public void onClick(View view) {
        // refsh restarts the device search. The other buttons open a screen only while isConnected
        // is true: qib1 opens index 1, qib2 and qib4 index 0, and qib3 index 2.
        switch (view.getId()) {
            case R.id.refsh:
                // New results reach the list only through the listener registered in initDlna.
                DLNAManager.getInstance().startBrowser();
                break;
            case R.id.qib1:
                if (!isConnected) {
                    Toast.makeText(mActivity, "请先连接设备", Toast.LENGTH_SHORT).show();
                } else {
                    startActivityTo(1);

                }
                break;
            case R.id.qib2:
            case R.id.qib4:
                if (!isConnected) {
                    Toast.makeText(mActivity, "请先连接设备", Toast.LENGTH_SHORT).show();
                } else {
                    startActivityTo(0);
                }
                break;
            case R.id.qib3:
                if (!isConnected) {
                    Toast.makeText(mActivity, "请先连接设备", Toast.LENGTH_SHORT).show();
                } else {
                    startActivityTo(2);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id bound above, since each lookup in the binding class is
        // required.
        return R.layout.fragment_cytavan;
    }
}
