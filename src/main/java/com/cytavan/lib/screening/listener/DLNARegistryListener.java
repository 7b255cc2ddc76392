package com.cytavan.lib.screening.listener;

import com.cytavan.lib.screening.bean.DeviceInfo;

import java.util.List;

/** Gets the current list of media renderers (an ArrayList) after each discovery answer and at the end of a search. */
public interface DLNARegistryListener {
    void onDeviceChanged(List<DeviceInfo> deviceInfoList);
}
