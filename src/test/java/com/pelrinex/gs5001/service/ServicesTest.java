package com.pelrinex.gs5001.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.pelrinex.gs5001.host.Headband;
import com.pelrinex.gs5001.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Headband headband;
    private ServiceController<?> service;
    private final Recorder got = new Recorder();

    /** What the screens get through the binder callbacks. */
    static class Recorder implements ConnectCallBack, SignCallBack, DataCallBack {
        /**
         * One counter per callback; rawOff counts raw pairs where either channel is more than 100
         * away from 512.
         */
        int connected, failed, raw, rawOff, frequency, eeg, brain;
        final List<Integer> signs = new ArrayList<>();
        int[] lastBrain;

        @Override public void connectSuccess() { connected++; }
        @Override public void connectFail() { failed++; }
        @Override public void setSign(int value) { signs.add(value); }
        @Override public void setFrequencyData(float[][] data) { frequency++; }
        @Override public void setEEgData(float[][] data) { eeg++; }

        @Override
        public void setRawdata(int d1, int d2) {
            raw++;
            // A pair counts as off when either value is outside 412 to 612; streamAndCheck
            // requires none.
            if (Math.abs(d1 - 512) > 100 || Math.abs(d2 - 512) > 100) {
                rawOff++;
            }
        }

        @Override
        public void setBrainData(int a1, int a2, int m1, int m2) {
            brain++;
            lastBrain = new int[] {a1, a2, m1, m2};
        }
    }

    @After
    public void tearDown() {
        if (headband != null) {
            headband.turnOff();
        }
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void conectServiceTurnsHeadbandBytesIntoData() {
        // The first service is created through Host.setUp, which also returns its controller for
        // tearDown.
        ServiceController<BluetoothConectService> controller = Host.setUp(app);
        service = controller;
        BluetoothConectService.BluetoothBinder binder =
                (BluetoothConectService.BluetoothBinder) controller.get().onBind(null);
        binder.addSignCallBack(got);
        binder.addConnectCallBack(got);
        binder.setDataCallBack(got);
        binder.startScan();
        streamAndCheck();
        assertTrue(binder.isConnected());
    }

    @Test
    public void conectService2TurnsHeadbandBytesIntoData() {
        // BluetoothConectService2 is built directly rather than through Host.setUp, so the default
        // adapter is switched on here before the service is created.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ServiceController<BluetoothConectService2> controller =
                Robolectric.buildService(BluetoothConectService2.class).create();
        service = controller;
        BluetoothConectService2.BluetoothBinder binder =
                (BluetoothConectService2.BluetoothBinder) controller.get().onBind(null);
        binder.addSignCallBack(got);
        binder.addConnectCallBack(got);
        binder.setDataCallBack(got);
        binder.startScan();
        streamAndCheck();
    }

    private void streamAndCheck() {
        headband = new Headband(app);
        headband.turnOn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(1, got.connected);
        assertEquals(0, got.failed);
        // One round is each full 256 raw frames, using integer division: for example 800 frames
        // give 3 rounds. At least two rounds are needed so that signs after the first exist to
        // check.
        int rounds = headband.framesSent() / 256;
        assertTrue(rounds >= 2);
        // Every frame the headband sent reaches setRawdata exactly once.
        assertEquals(headband.framesSent(), got.raw);
        assertEquals(0, got.rawOff);
        assertEquals(rounds, got.frequency);
        assertEquals(rounds, got.eeg);
        assertEquals(rounds, got.brain);
        assertEquals(rounds, got.signs.size());
        // The first sign is left out, and every later sign must be 100.
        assertEquals(Collections.nCopies(rounds - 1, 100), got.signs.subList(1, rounds));
        for (int figure : got.lastBrain) {
            // Every brain value from the last round falls between 0 and 100.
            assertTrue(figure >= 0 && figure <= 100);
        }
    }

    @Test
    public void showAttentionMapsTwentyFiveToSixtyFiveOntoHundred() {
        BluetoothConectService one = new BluetoothConectService();
        BluetoothConectService2 two = new BluetoothConectService2();
        // Pairs of input and expected output. Inputs of 25 or less give 0 and 65 or more give 100,
        // with a straight line between: 45 gives (45−25)·100/40 = 50, and 38 gives 13·2.5 = 32.5,
        // which shows as 32, so the fraction is dropped.
        int[][] cases = {{25, 0}, {45, 50}, {10, 0}, {65, 100}, {90, 100}, {38, 32}};
        for (int[] c : cases) {
            assertEquals("in " + c[0], c[1], one.getShowAttention(c[0]));
            assertEquals("in " + c[0], c[1], two.getShowAttention(c[0]));
        }
    }
}
