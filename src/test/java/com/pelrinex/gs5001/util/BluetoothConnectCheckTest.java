/*
 * Walks BluetoothConnectCheck.checkPermissionAndGps through each missing condition in turn on a
 * bare activity: missing permissions first, then Bluetooth off, then location off, and finally
 * everything on. While something is missing the call returns false and starts a request for the
 * first missing item, each kind with its own request code. Between calls the test grants or
 * enables what was just asked for and reads the latest request.
 */
package com.pelrinex.gs5001.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectCheckTest {

    @Test
    public void asksForWhatIsMissingInTurnAndPassesWhenAllIsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // BLUETOOTH_SCAN is granted up front, so the request lists only BLUETOOTH_CONNECT and
        // ACCESS_FINE_LOCATION, in that order; assertArrayEquals fails if the order changes.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(activity.getSystemService(LocationManager.class)).setLocationEnabled(false);

        // Bluetooth and location are off too, yet the permission request with code 4485 is the one
        // made, so permissions are checked first.
        assertFalse(BluetoothConnectCheck.checkPermissionAndGps(activity));
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(4485, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // With permissions granted, Bluetooth being off starts ACTION_REQUEST_ENABLE for a result
        // with code 4483.
        assertFalse(BluetoothConnectCheck.checkPermissionAndGps(activity));
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started.intent.getAction());
        assertEquals(4483, started.requestCode);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With Bluetooth on, location being off opens the location settings screen with code 4484.
        assertFalse(BluetoothConnectCheck.checkPermissionAndGps(activity));
        started = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.getAction());
        assertEquals(4484, started.requestCode);

        shadowOf(activity.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // The call returns true only once permissions, Bluetooth and location are all on.
        assertTrue(BluetoothConnectCheck.checkPermissionAndGps(activity));
    }
}
