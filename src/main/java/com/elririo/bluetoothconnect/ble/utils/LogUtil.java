/*
 * Forwards error and info messages to android.util.Log only while the shared debug flag is set,
 * which LinkManager.setDebug changes.
 */
package com.elririo.bluetoothconnect.ble.utils;

import android.util.Log;

/**
 * 日志工具，只有打开调试时才输出。
 */
public class LogUtil {

    public static boolean debug = false;

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
