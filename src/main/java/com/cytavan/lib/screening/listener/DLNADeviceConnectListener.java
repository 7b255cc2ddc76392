/*
 * Gets DLNAPlayer.connect's result on the main thread; onDisconnect carries type 1 and code
 * 100001.
 */
package com.cytavan.lib.screening.listener;

import com.cytavan.lib.screening.bean.DeviceInfo;

public interface DLNADeviceConnectListener {
    /** errorCode 100000 means connected. */
    void onConnect(DeviceInfo deviceInfo, int errorCode);

    void onDisconnect(DeviceInfo deviceInfo, int type, int errorCode);
}
