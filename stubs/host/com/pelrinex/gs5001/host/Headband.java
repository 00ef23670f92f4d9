package com.pelrinex.gs5001.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import sdk.bluetooth.core.ble.config.GattUuids;

/**
 * Stand-in for the BLE headband BRAINLINK_DUAL, played through Robolectric's Bluetooth shadows.
 * It answers LE scans, offers the data service, and once notifications are on it streams frames
 * A5 5A 02 count, 12 data bytes, switch byte at 256 frames per simulated second on the main
 * looper. The two channels are synthetic EEG: theta, alpha and beta sines plus a little noise,
 * 10-bit centred on 512, the beta share drifting slowly and differently on each side.
 */
public class Headband {
    public static final String NAME = "BRAINLINK_DUAL";
    public static final String ADDRESS = "A0:B1:C2:D3:E4:F5";

    private static final int RATE = 256;
    private static final long ADVERTISE_MS = 100;
    private static final long STREAM_MS = 20;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Random noise = new Random(5001);
    private boolean on;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notifyCharacteristic;
    // Uptime at which the current stream began, -1 while not streaming.
    private long streamStart = -1;
    private int streamFrames;
    private int framesSent;

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (gatt == null) {
                // A copy, since a callback may stop its scan from inside onLeScan.
                for (BluetoothAdapter.LeScanCallback callback
                        : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    callback.onLeScan(device, -60, new byte[62]);
                }
            }
            main.postDelayed(this, ADVERTISE_MS);
        }
    };

    private final Runnable stream = new Runnable() {
        @Override
        public void run() {
            if (notificationsOn()) {
                long now = SystemClock.uptimeMillis();
                if (streamStart < 0) {
                    streamStart = now;
                    streamFrames = 0;
                }
                long due = (now - streamStart) * RATE / 1000 + 1;
                while (streamFrames < due) {
                    send(frame());
                    streamFrames++;
                }
            } else {
                streamStart = -1;
            }
            main.postDelayed(this, STREAM_MS);
        }
    };

    public Headband(Application app) {
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::onConnectGatt);
    }

    public void turnOn() {
        if (!on) {
            on = true;
            main.post(advertise);
            main.post(stream);
        }
    }

    /**
     * Stops streaming and drops the link; the app's gatt callback hears STATE_DISCONNECTED.
     */
    public void turnOff() {
        on = false;
        main.removeCallbacks(advertise);
        main.removeCallbacks(stream);
        streamStart = -1;
        if (gatt != null && shadowOf(gatt).isConnected()) {
            BluetoothGatt g = gatt;
            ShadowBluetoothGatt shadow = shadowOf(g);
            BluetoothGattCallback callback = shadow.getGattCallback();
            gatt = null;
            // The shadow would call back while the link still counts as up, and the app calls
            // disconnect() from the callback. So the link goes down first, silently, and the
            // callback is made once after.
            shadow.setGattCallback(null);
            shadow.notifyDisconnection(ADDRESS);
            shadow.setGattCallback(callback);
            callback.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS,
                    BluetoothProfile.STATE_DISCONNECTED);
        }
        gatt = null;
    }

    public int framesSent() {
        return framesSent;
    }

    private void onConnectGatt(BluetoothGatt g) {
        // A fresh service each time, so a new link starts with notifications off.
        BluetoothGattService service = new BluetoothGattService(GattUuids.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                GattUuids.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(GattUuids.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(g).addDiscoverableService(service);
        shadowOf(g).allowCharacteristicNotification(characteristic);
        if (on) {
            gatt = g;
            notifyCharacteristic = characteristic;
            // Posted, so connectGatt returns to the app before the link comes up.
            main.post(() -> {
                if (gatt == g) {
                    shadowOf(g).notifyConnection(ADDRESS);
                }
            });
        }
    }

    private boolean notificationsOn() {
        if (gatt == null) {
            return false;
        }
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        return shadow.isConnected() && !shadow.isClosed() && Arrays.equals(
                shadow.getLatestWrittenBytes(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    private void send(byte[] value) {
        notifyCharacteristic.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyCharacteristic, value);
    }

    private byte[] frame() {
        double t = (double) framesSent / RATE;
        int left = sample(t, 10, 9 + 2 * Math.sin(2 * Math.PI * t / 27),
                13 + 4 * Math.sin(2 * Math.PI * t / 20), 0);
        int right = sample(t, 9, 11, 12.5 + 4.5 * Math.sin(2 * Math.PI * t / 20 + 2.1), 1.3);
        byte[] v = new byte[17];
        v[0] = (byte) 0xA5;
        v[1] = 0x5A;
        v[2] = 0x02;
        v[3] = (byte) framesSent;
        v[4] = (byte) (left >> 8);
        v[5] = (byte) left;
        v[6] = (byte) (right >> 8);
        v[7] = (byte) right;
        // v[14], data byte 10, is the gain code: 0 = 2 V. The rest and the switch byte stay 0.
        framesSent++;
        return v;
    }

    /**
     * One 10-bit sample: theta 6 Hz, alpha 10 Hz and beta 20 Hz with the given amplitudes in raw
     * counts (one count is about 1.78 µV), plus noise.
     */
    private int sample(double t, double theta, double alpha, double beta, double phase) {
        double w = 2 * Math.PI * t;
        double v = theta * Math.sin(6 * w + phase) + alpha * Math.sin(10 * w + 2 * phase)
                + beta * Math.sin(20 * w + 3 * phase) + 1.5 * noise.nextGaussian();
        return Math.max(0, Math.min(1023, 512 + (int) Math.round(v)));
    }
}
