package com.pelrinex.gs5001.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks, in order, the runtime permissions, Bluetooth and location before a BLE scan. The first
 * one missing is asked for, and the caller retries on its result.
 */
public class BluetoothConnectCheck {
    public static final int REQUEST_ENABLE_BT = 4483;
    public static final int REQUEST_LOCATION = 4484;
    public static final int REQUEST_PERMISSION = 4485;

    /**
     * Returns true only when the scan may start. Otherwise it asks for the missing permissions,
     * Bluetooth or location, and returns false.
     */
    public static boolean checkPermissionAndGps(Activity activity) {
        // Runtime permissions exist from API 23; before that they are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION}
                    : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                activity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSION);
                return false;
            }
        }
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            return false;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean locationOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? locationManager.isLocationEnabled()
                : locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!locationOn) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION);
            return false;
        }
        return true;
    }
}
