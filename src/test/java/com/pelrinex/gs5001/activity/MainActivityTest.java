package com.pelrinex.gs5001.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.host.Headband;
import com.pelrinex.gs5001.host.Host;
import com.pelrinex.gs5001.service.BluetoothConectService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The launcher screen: binding, scan, version and signal text, and its refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private ServiceController<BluetoothConectService> service;
    private Headband headband;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Host.setUp(app);
        headband = new Headband(app);
    }

    @After
    public void tearDown() {
        // turnOff runs even in the tests that never turned the headband on.
        headband.turnOff();
        service.destroy();
    }

    static MainActivity launch(Application app) {
        // ACTION_MAIN with CATEGORY_LAUNCHER and a new-task flag is the intent a launcher uses to
        // start this screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void launchConnectsAndShowsVersionAndSignal() throws Exception {
        headband.turnOn();
        MainActivity activity = launch(app);
        TextView status = activity.findViewById(R.id.tv_signStatus);
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The version label is "V" followed by the versionName read from the package manager.
        assertEquals("V" + versionName, ((TextView) activity.findViewById(R.id.tv_vistion)).getText().toString());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // The connected text is polled for up to 20 × 100 ms of looper time.
        for (int i = 0; i < 20 && !"已连接".contentEquals(status.getText()); i++) {
            idle(100);
        }
        assertEquals("已连接", status.getText().toString());
        // Three more seconds of looper time replace the connected text with the signal figure
        // "100".
        idle(3000);
        assertEquals("100", status.getText().toString());
    }

    @Test
    public void missingPermissionIsAskedForAndNoScanStarts() {
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        MainActivity activity = launch(app);
        idle(1000);
        // 4485 is the permission request code, the same one BluetoothConnectCheckTest expects. An
        // empty list of LE scan callbacks means no scan was started.
        assertEquals(4485, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void emptyEventNameOpensNothing() {
        MainActivity activity = launch(app);
        // startDetect is called with a null view; with no event entered, it shows the "请先输入事件"
        // toast and starts no activity.
        activity.startDetect(null);
        assertEquals("请先输入事件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
