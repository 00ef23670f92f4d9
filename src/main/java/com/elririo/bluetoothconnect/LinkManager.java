/*
 * Collects settings from the caller. On startScan it copies the listener, parser, connection limit
 * and name list into whichever manager connectType picks, then starts that manager. The listener,
 * parser, limit and names are read only inside startScan, so changes made after it take effect
 * only on the next startScan. getConnectSize and onDestroy reach the managers through
 * getInstance(null). The single instance is static, and onDestroy clears it.
 */
package com.elririo.bluetoothconnect;

import android.app.Application;

import com.elririo.bluetoothconnect.ble.utils.LogUtil;
import com.elririo.bluetoothconnect.classic.listener.OnConnectListener;
import com.elririo.bluetoothconnect.parSer.IParder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bluetooth.connect.classic.impl.ClassicConnectApi;
import sdk.bluetooth.core.ble.connect.BleConnectManager;

/**
 * Entry point of the connection layer: hands the listener, parser, limit and names to the BLE or
 * the classic manager and starts it.
 */
public class LinkManager {

    public enum ConnectType {
        // 只连接 BLE 设备
        ONLYBLEBLUE,
        // 只连接已配对的经典蓝牙设备
        ONLYCLASSICBLUE
    }

    private static LinkManager instance;

    private final Application application;
    private OnConnectListener onConnectListener;
    private IParder parser;
    /**
     * These defaults are one connection, BLE only and an empty name list. They apply again to the
     * new instance that init creates after onDestroy.
     */
    private int maxConnectSize = 1;
    private ConnectType connectType = ConnectType.ONLYBLEBLUE;
    private List<String> whiteList = new ArrayList<>();

    private LinkManager(Application application) {
        this.application = application;
    }

    /**
     * 单例；onDestroy 之后再次调用会重新创建。
     */
    public static LinkManager init(Application application) {
        // A later call with a different Application still returns the instance bound to the first
        // one.
        if (instance == null) {
            instance = new LinkManager(application);
        }
        return instance;
    }

    public void setOnConnectListener(OnConnectListener onConnectListener) {
        this.onConnectListener = onConnectListener;
    }

    public void setParder(IParder parser) {
        this.parser = parser;
    }

    public void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public void setMaxConnectSize(int maxConnectSize) {
        this.maxConnectSize = maxConnectSize;
    }

    public void setConnectType(ConnectType connectType) {
        this.connectType = connectType;
    }

    /**
     * @param names 逗号分隔的设备名，以 *** 结尾表示包含匹配，如 "BRAINLINK_DUAL,EEG***"
     */
    public void setWhiteList(String names) {
        // There is no trimming, so "A, B" keeps a leading space in " B". An empty string gives one
        // empty entry. The copy makes the list modifiable.
        whiteList = new ArrayList<>(Arrays.asList(names.split(",")));
    }

    public void startScan() {
        try {
            if (connectType == ConnectType.ONLYBLEBLUE) {
                BleConnectManager manager = BleConnectManager.getInstance(application);
                manager.connectListener = onConnectListener;
                manager.parser = parser;
                manager.setMaxConnections(maxConnectSize);
                // The manager gets this same list object. A later setWhiteList replaces only this
                // class's list, so the manager keeps the old names until the next startScan.
                manager.targetNames = whiteList;
                manager.startScan();
            } else {
                ClassicConnectApi api = ClassicConnectApi.getInstance(application);
                api.connectListener = onConnectListener;
                api.globalParser = parser;
                api.maxConnections = maxConnectSize;
                api.deviceNames = whiteList;
                // The classic manager receives the same shared list object as the BLE manager
                // does.
                api.start();
            }
        } catch (Exception e) {
            // Exceptions from getInstance, the setters or start are reported here. Without a
            // listener they are dropped.
            if (onConnectListener != null) {
                onConnectListener.onError(e);
            }
        }
    }

    /**
     * 当前连接方式下已连接的设备数；管理器尚未创建时为 0。
     */
    public int getConnectSize() {
        // A null context returns the existing manager without creating one.
        if (connectType == ConnectType.ONLYBLEBLUE) {
            BleConnectManager manager = BleConnectManager.getInstance(null);
            return manager == null ? 0 : manager.getConnectedCount();
        }
        ClassicConnectApi api = ClassicConnectApi.getInstance(null);
        return api == null ? 0 : api.getConnectedCount();
    }

    /**
     * 释放两个管理器，下次 init 重新创建。
     */
    public void onDestroy() {
        BleConnectManager manager = BleConnectManager.getInstance(null);
        if (manager != null) {
            manager.release();
        }
        ClassicConnectApi api = ClassicConnectApi.getInstance(null);
        if (api != null) {
            api.release();
        }
        // The next init builds a fresh instance, so every earlier setting is lost.
        instance = null;
    }
}
