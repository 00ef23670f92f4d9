package com.pelrinex.gs5001.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.location.LocationManager;

import com.pelrinex.gs5001.service.BluetoothConectService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The phone's part, played on Robolectric: the user's permission grants, Bluetooth and location
 * switched on, and the system's service binding (bindService does not create services here).
 */
public final class Host {

    private Host() {
    }

    /**
     * Grants the scan permissions, turns Bluetooth and location on, creates the real
     * BluetoothConectService and hands its binder to bindService. Destroy the returned controller
     * when done; it releases the app's connection managers.
     */
    public static ServiceController<BluetoothConectService> setUp(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<BluetoothConectService> service =
                Robolectric.buildService(BluetoothConectService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothConectService.class), service.get().onBind(null));
        return service;
    }
}
