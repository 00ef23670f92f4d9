/*
 * Defines the callbacks for one device's connection stages. It also defines onError, which
 * LinkManager.startScan calls when starting a manager throws.
 */
package com.elririo.bluetoothconnect.classic.listener;

import com.elririo.bluetoothconnect.classic.bean.BlueConnectDevice;

/**
 * 连接状态回调，BLE 和经典蓝牙共用。
 */
public interface OnConnectListener {

    void onConnectStart(BlueConnectDevice device);

    void onConnectting(BlueConnectDevice device);

    void onConnectSuccess(BlueConnectDevice device);

    void onConnectFailed(BlueConnectDevice device);

    void onConnectionLost(BlueConnectDevice device);

    void onError(Exception e);
}
