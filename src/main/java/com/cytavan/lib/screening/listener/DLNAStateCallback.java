/*
 * DLNAManager.init calls onConnected on the main thread once per call.
 */
package com.cytavan.lib.screening.listener;

public interface DLNAStateCallback {
    void onConnected();

    void onDisconnected();
}
