/*
 * Drives LinkManager under Robolectric through BLE scanning, name whitelists, connecting,
 * streaming into a parser, and the classic path that opens RFCOMM sockets to bonded devices. Every
 * test records connection callbacks as "event address" strings in events and every byte handed to
 * the parser in received, then checks both. BLE cases use a simulated Headband that advertises and
 * streams frames. Classic cases put devices into the shadow adapter's bonded set and feed the
 * input stream of the socket captured by SocketDeviceShadow. setUp gives each test the same
 * listener, parser and whitelist, and tearDown turns the headband off and calls onDestroy on the
 * manager.
 */
package com.elririo.bluetoothconnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.elririo.bluetoothconnect.classic.bean.BlueConnectDevice;
import com.elririo.bluetoothconnect.classic.listener.OnConnectListener;
import com.elririo.bluetoothconnect.parSer.IParder;
import com.pelrinex.gs5001.host.Headband;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.bluetooth.connect.classic.impl.ClassicConnectApi;
import sdk.bluetooth.core.ble.config.GattUuids;
import sdk.bluetooth.core.ble.connect.BleConnectManager;

/**
 * The Config line installs SocketDeviceShadow for every BluetoothDevice, so the classic tests can
 * reach each socket the manager opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LinkManagerTest.SocketDeviceShadow.class)
public class LinkManagerTest {

    /** Builds the real insecure RFCOMM socket (left unshadowed by Robolectric) and keeps it. */
    @Implements(BluetoothDevice.class)
    public static class SocketDeviceShadow extends ShadowBluetoothDevice {
        /**
         * Static so a test can read the sockets created inside the manager. A CopyOnWriteArrayList
         * is used because classic connects run on the manager's executor thread while the test
         * thread reads the list.
         */
        static final List<BluetoothSocket> sockets = new CopyOnWriteArrayList<>();
        /**
         * The real device behind this shadow, needed to call through to the framework's own
         * method.
         */
        @RealObject BluetoothDevice self;

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
            // @Direct on the reflector runs the framework implementation instead of a shadow, so a
            // real socket object comes back.
            BluetoothSocket s = reflector(DeviceReflector.class, self)
                    .createInsecureRfcommSocketToServiceRecord(uuid);
            // Recorded before returning, so a test can feed the socket's input stream and later
            // check whether it is still connected.
            sockets.add(s);
            return s;
        }

        /**
         * The reflector interface Robolectric uses to call BluetoothDevice methods directly,
         * without going through shadows.
         */
        @ForType(BluetoothDevice.class)
        interface DeviceReflector {
            @Direct
            BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid);
        }
    }

    private Application app;
    private BluetoothAdapter adapter;
    private LinkManager link;
    private Headband headband;
    /**
     * One "event address" string per connection callback, in arrival order. Any onError entry also
     * lands here, so an unexpected error fails the list comparisons.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Bytes reach this buffer whether the parser receives a whole array or a single byte.
     * ByteArrayOutputStream synchronizes its writes, which matters when bytes arrive from the
     * classic reader thread.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Turns Bluetooth on in the shadow adapter before the manager is set up.
        shadowOf(adapter).setEnabled(true);
        // The list is static, so it is emptied for every test; index 0 then refers to this test's
        // first socket.
        SocketDeviceShadow.sockets.clear();
        link = LinkManager.init(app);
        link.setOnConnectListener(new OnConnectListener() {
            @Override public void onConnectStart(BlueConnectDevice d) { add("start", d); }
            @Override public void onConnectting(BlueConnectDevice d) { add("connecting", d); }
            @Override public void onConnectSuccess(BlueConnectDevice d) { add("success", d); }
            @Override public void onConnectFailed(BlueConnectDevice d) { add("failed", d); }
            @Override public void onConnectionLost(BlueConnectDevice d) { add("lost", d); }
            @Override public void onError(Exception e) { events.add("error " + e); }
        });
        link.setParder(new IParder() {
            @Override public void parseBytes(byte[] data) { received.write(data, 0, data.length); }
            // The returned 0 does not matter to these tests; each byte is only collected.
            @Override public int parseByte(byte data) { received.write(data); return 0; }
            @Override public void setMac(String mac) { }
        });
        // Default whitelist; the headband and the classic tests' "brain radar" devices are found
        // with it, and some tests replace it.
        link.setWhiteList("BRAINLINK_DUAL,brain radar");
    }

    @After
    public void tearDown() {
        // The first test already turns the headband off, so turnOff runs twice there.
        if (headband != null) {
            headband.turnOff();
        }
        LinkManager.init(app).onDestroy();
    }

    @Test
    public void bleHeadbandIsFoundConnectedAndStreamsToTheParser() {
        // Scanning starts before the headband turns on, so its advertisements reach a registered
        // scan callback.
        link.startScan();
        headband = new Headband(app);
        headband.turnOn();
        // Two seconds of main-looper time lets the advertisement arrive, the GATT connect finish
        // and frames stream.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String mac = Headband.ADDRESS;
        // Only start and success, with no connecting event between them, unlike the classic path;
        // no error is reported.
        assertEquals(Arrays.asList("start " + mac, "success " + mac), events);
        assertEquals(1, link.getConnectSize());
        // With one link up the LE scan callback has been removed, so scanning stopped. In the next
        // test a free second slot keeps the scan running.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        byte[] bytes = received.toByteArray();
        assertTrue(headband.framesSent() > 256);
        // Each frame is 17 bytes and is passed on whole: the total equals frames times 17, and the
        // stream begins with the A5 5A 02 frame header.
        assertEquals(headband.framesSent() * 17, bytes.length);
        assertArrayEquals(new byte[] {(byte) 0xA5, 0x5A, 0x02}, Arrays.copyOf(bytes, 3));

        // After turnOff the third event is lost, the slot is freed, and exactly the manager's own
        // LE scan callback is registered again, so scanning has restarted.
        headband.turnOff();
        assertEquals("lost " + mac, events.get(2));
        assertEquals(0, link.getConnectSize());
        assertEquals(Collections.singleton(BleConnectManager.getInstance(null).leScanCallback),
                shadowOf(adapter).getLeScanCallbacks());
    }

    @Test
    public void onlyListedNamesAreConnectedExactOrByStarSuffix() {
        // Two slots, so the scan keeps going after the headband connects.
        link.setMaxConnectSize(2);
        // "brain radar" has to match exactly, while "LINK_DU***" is the star form that the
        // headband's name matches.
        link.setWhiteList("brain radar,LINK_DU***");
        link.startScan();
        // Neither name is on the list: "BRAINLINK" is missing outright and "brain radar 2" only
        // resembles the exact entry, so neither gets a GATT connection.
        BluetoothDevice unlisted = advertise("00:00:00:00:00:01", "BRAINLINK");
        BluetoothDevice nearName = advertise("00:00:00:00:00:02", "brain radar 2");
        headband = new Headband(app);
        headband.turnOn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second slot is free, so the scan goes on and takes the exact name too.
        BluetoothDevice exact = advertise("00:00:00:00:00:04", "brain radar");

        // The exact name gets start as soon as it is advertised. Nothing in this test drives its
        // GATT connection further, so no success follows.
        assertEquals(Arrays.asList("start " + Headband.ADDRESS, "success " + Headband.ADDRESS,
                "start 00:00:00:00:00:04"), events);
        assertEquals(1, shadowOf(exact).getBluetoothGatts().size());
        assertTrue(shadowOf(unlisted).getBluetoothGatts().isEmpty());
        assertTrue(shadowOf(nearName).getBluetoothGatts().isEmpty());
    }

    @Test
    public void classicBondedDeviceOfListedNameStreamsItsSocketToTheParser() throws Exception {
        // Only this bonded device carries a listed name; "Speaker" does not.
        BluetoothDevice listed = named("00:11:22:33:44:55", "brain radar");
        BluetoothDevice other = named("00:11:22:33:44:66", "Speaker");
        shadowOf(adapter).setBondedDevices(Set.of(other, listed));
        // Restricts the manager to the classic path: bonded devices and RFCOMM sockets, with no LE
        // scan.
        link.setConnectType(LinkManager.ConnectType.ONLYCLASSICBLUE);
        link.startScan();

        // The connect runs on the manager's executor thread.
        waitFor(() -> events.contains("success 00:11:22:33:44:55"));
        // One socket only, for the listed device, so the unlisted bonded device was never
        // connected.
        assertEquals(1, SocketDeviceShadow.sockets.size());
        assertEquals(listed, SocketDeviceShadow.sockets.get(0).getRemoteDevice());
        assertEquals(1, link.getConnectSize());
        // A 17-byte frame: the A5 5A 02 header, a counter and a few data bytes, padded with zeros.
        byte[] frame = Arrays.copyOf(new byte[] {(byte) 0xA5, 0x5A, 0x02, 1, 2, 0, 2, 1}, 17);
        // Bytes written to the feeder show up on the socket's input stream, which the manager
        // reads and passes to the parser.
        OutputStream feeder = shadowOf(SocketDeviceShadow.sockets.get(0)).getInputStreamFeeder();
        feeder.write(frame);
        feeder.flush();
        waitFor(() -> received.size() == frame.length);
        assertArrayEquals(frame, received.toByteArray());
        // The classic path reports connecting between start and success.
        assertEquals(Arrays.asList("start 00:11:22:33:44:55", "connecting 00:11:22:33:44:55",
                "success 00:11:22:33:44:55"), events);

        // The headband ends the stream: the link is lost and its slot freed.
        feeder.close();
        waitFor(() -> events.contains("lost 00:11:22:33:44:55"));
        assertEquals(0, link.getConnectSize());
        // Losing the stream also leaves the socket not connected.
        assertFalse(SocketDeviceShadow.sockets.get(0).isConnected());
    }

    @Test
    public void classicConnectsEachBondedDeviceOnceUpToTheLimit() throws Exception {
        BluetoothDevice first = named("00:11:22:33:44:55", "brain radar");
        BluetoothDevice second = named("00:11:22:33:44:66", "BRAINLINK_DUAL");
        shadowOf(adapter).setBondedDevices(Set.of(first, second));
        // Two slots, so both listed bonded devices can connect.
        link.setMaxConnectSize(2);
        link.setConnectType(LinkManager.ConnectType.ONLYCLASSICBLUE);
        link.startScan();

        waitFor(() -> link.getConnectSize() == 2);
        // Exactly two sockets once both links are up, so neither device was connected twice.
        assertEquals(2, SocketDeviceShadow.sockets.size());
    }

    @Test
    public void classicNamelessBondedDeviceIsSkippedAndCloseDeviceClosesTheSocket()
            throws Exception {
        // No name is set on this device, so no whitelist entry can match it.
        BluetoothDevice nameless = adapter.getRemoteDevice("00:11:22:33:44:66");
        BluetoothDevice listed = named("00:11:22:33:44:55", "brain radar");
        shadowOf(adapter).setBondedDevices(Set.of(nameless, listed));
        // "brain r***" takes "brain radar" through the star form.
        link.setWhiteList("brain r***");
        link.setConnectType(LinkManager.ConnectType.ONLYCLASSICBLUE);
        link.startScan();

        waitFor(() -> events.contains("success 00:11:22:33:44:55"));
        // Closing by address through ClassicConnectApi has to close the socket that the manager
        // opened.
        ClassicConnectApi.getInstance(null).closeDevice("00:11:22:33:44:55");
        assertFalse(SocketDeviceShadow.sockets.get(0).isConnected());
    }

    @Test
    public void classicStopHaltsPollingUntilStartedAgain() throws Exception {
        link.setConnectType(LinkManager.ConnectType.ONLYCLASSICBLUE);
        link.startScan();
        // Stops polling straight after the start, before any listed device is bonded.
        ClassicConnectApi.getInstance(null).stop();
        BluetoothDevice listed = named("00:11:22:33:44:55", "brain radar");
        shadowOf(adapter).setBondedDevices(Set.of(listed));
        // Main-looper time passes with a listed device bonded, but because polling was stopped
        // nothing is attempted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertTrue(events.isEmpty());

        // A second startScan resumes polling, and the device bonded in the meantime connects.
        link.startScan();
        waitFor(() -> events.contains("success 00:11:22:33:44:55"));
    }

    @Test
    public void bleDeviceLackingTheNotifyCharacteristicIsDroppedAndTheNextConnects() {
        BluetoothDevice bare = adapter.getRemoteDevice("00:00:00:00:00:03");
        // The GATT for this device offers the data service without the notify characteristic.
        shadowOf(bare).setGattConnectionInterceptor(g -> shadowOf(g).addDiscoverableService(
                new BluetoothGattService(GattUuids.SERVICE_UUID,
                        BluetoothGattService.SERVICE_TYPE_PRIMARY)));
        link.startScan();
        advertise("00:00:00:00:00:03", "brain radar");
        // The first GATT opened for this device by the connect the advertisement below sets off.
        BluetoothGatt gatt = shadowOf(bare).getBluetoothGatts().get(0);
        // Called straight, since the shadow calls back from disconnect() while it counts as up.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0,
                BluetoothProfile.STATE_CONNECTED);
        headband = new Headband(app);
        headband.turnOn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The device without the characteristic is reported failed, and the headband after it
        // still connects normally.
        assertEquals(Arrays.asList("start 00:00:00:00:00:03", "failed 00:00:00:00:00:03",
                "start " + Headband.ADDRESS, "success " + Headband.ADDRESS), events);
        // The failed GATT is closed, not left open.
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void bleConnectThatTimesOutIsReportedFailedAndTheNextConnects() {
        link.startScan();
        BluetoothDevice gone = advertise("00:00:00:00:00:03", "brain radar");
        // Reached right after the advertisement because the connect starts synchronously from the
        // scan callback.
        BluetoothGatt gatt = shadowOf(gone).getBluetoothGatts().get(0);
        // The stack gives up on the direct connect (status 133) before the link was ever up.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133,
                BluetoothProfile.STATE_DISCONNECTED);
        headband = new Headband(app);
        headband.turnOn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // A connect that never came up is reported as failed, not as lost, and does not block the
        // next device.
        assertEquals(Arrays.asList("start 00:00:00:00:00:03", "failed 00:00:00:00:00:03",
                "start " + Headband.ADDRESS, "success " + Headband.ADDRESS), events);
    }

    /**
     * Stores a callback as its event word plus the device address, the form every assertion
     * compares against.
     */
    private void add(String event, BlueConnectDevice device) {
        events.add(event + " " + device.getAddress());
    }

    private BluetoothDevice named(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private BluetoothDevice advertise(String address, String name) {
        BluetoothDevice device = named(address, name);
        // Loops over a copy, because a callback may stop the scan and unregister itself during the
        // loop, as happens once a link fills the last slot.
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            // RSSI -60 with a blank 62-byte scan record; in these tests matching depends on the
            // name set on the shadow device.
            callback.onLeScan(device, -60, new byte[62]);
        }
        return device;
    }

    /**
     * Polls up to 500 times 10 ms, about five seconds, for work on other threads. The final
     * assertTrue turns a timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
