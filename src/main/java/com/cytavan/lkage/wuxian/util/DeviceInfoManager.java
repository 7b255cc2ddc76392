package com.cytavan.lkage.wuxian.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

public class DeviceInfoManager {

    /**
     * The SSID of the connected Wi-Fi without its quotes ("<unknown ssid>" when the system hides it).
     */
    public static String getWifiSSID(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getSSID().replace("\"", "");
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
