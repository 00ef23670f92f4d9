/*
 * Keeps classic Bluetooth RFCOMM connections to bonded devices whose names match a configured
 * list, as a process-wide singleton. start sets the running flag and calls tryConnect, which fills
 * the pending queue from bonded devices when it is empty and hands off to connectNext. connectNext
 * either runs a ConnectRunnable on the executor for the head of the queue or, when the queue is
 * empty, schedules another tryConnect six seconds later on the handler. After a successful
 * connection, the worker thread records the device and socket by address and stays in readStream,
 * feeding each byte to the parsers until the stream ends or fails. The running flag is checked at
 * each stage, and release tears down sockets, the executor and the state receiver.
 */
package app.bluetooth.connect.classic.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.elririo.bluetoothconnect.ble.utils.LogUtil;
import com.elririo.bluetoothconnect.classic.bean.BlueConnectDevice;
import com.elririo.bluetoothconnect.classic.listener.EEGPowerDataListener;
import com.elririo.bluetoothconnect.classic.listener.OnConnectListener;
import com.elririo.bluetoothconnect.parSer.IParder;
import app.bluetooth.connect.api.BleConnectApi;
import app.bluetooth.connect.parser.PowerDataParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * connectedDevices, sockets and deviceParsers are keyed by device address and are written from
 * executor threads as well as from the caller's thread.
 */
public class ClassicConnectApi implements BleConnectApi {

    /**
     * Receives every byte from every connected device, after that device's own parser.
     */
    public IParder globalParser;
    /**
     * Passed to each PowerDataParser created in readStream; if it is null when a device starts
     * reading, that device gets no per-device parser.
     */
    public EEGPowerDataListener dataListener;
    /**
     * getDefaultAdapter gives null when the device has no Bluetooth, which start checks;
     * receiverRegistered lets release unregister the receiver.
     */
    public ClassicConnectApi(Context context) {
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (stateReceiver == null) {
            stateReceiver = new StateReceiver();
        }
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.context.registerReceiver(stateReceiver, filter);
        this.receiverRegistered = true;
    }

    /**
     * Volatile so the double-checked locking in getInstance never returns a partly constructed
     * object.
     */
    public static volatile ClassicConnectApi instance;

    /**
     * Each connection attempt takes a thread, and on success that thread stays busy reading for
     * the life of the connection.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    public List<BlueConnectDevice> pendingDevices = new CopyOnWriteArrayList<>();
    public Map<String, BluetoothDevice> connectedDevices = new ConcurrentHashMap<>();
    public Map<String, BluetoothSocket> sockets = new ConcurrentHashMap<>();

    public OnConnectListener connectListener;
    /**
     * With the default of 1, no new attempt starts after one success until that connection is
     * lost.
     */
    public int maxConnections = 1;
    public boolean receiverRegistered;
    public volatile StateReceiver stateReceiver = new StateReceiver();
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Gates every step of connecting; started only keeps start from running its setup twice, and
     * stop clears both.
     */
    public boolean running = false;
    public Map<String, IParder> deviceParsers = new ConcurrentHashMap<>();
    /**
     * An entry ending in "***" matches any bonded device whose name contains the text before it,
     * so "Head***" matches "Headset A"; other entries must equal the name exactly.
     */
    public List<String> deviceNames = new ArrayList<>();
    public boolean started = false;

    /**
     * 获取单例
     */
    public static ClassicConnectApi getInstance(Context context) {
        // Returns null while no instance exists and context is null; once built, later contexts
        // are ignored.
        if (instance == null && context != null) {
            synchronized (ClassicConnectApi.class) {
                if (instance == null) {
                    instance = new ClassicConnectApi(context);
                }
            }
        }
        return instance;
    }

    public Context context;

    /**
     * Open connections stay up; a pending delayed tryConnect returns at once and schedules nothing
     * more, ending the retry loop.
     */
    public void stop() {
        started = false;
        running = false;
    }

    public void tryConnect() {
        if(!running){
            return;
        }
        // Replaces a pool shut down by closeAll, so connecting can resume on the same instance.
        if (executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        try {
            if(!running){
                return;
            }
            // Runs the scan only when enable() reports success and a connection slot is free.
            if (bluetoothAdapter.enable() && maxConnections > connectedDevices.size()) {
                if (pendingDevices.size() == 0) { //待连接队列为空时查找已绑定设备
                    Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                    for (BluetoothDevice device : devices) {
                        if (connectedDevices.containsKey(device.getAddress())) {
                            continue;
                        }
                        boolean canAdd = false;
                        for (String deviceName : deviceNames) {
                            if (deviceName.endsWith("***")) {
                                String name = deviceName.replace("***", "");
                                // Devices with a null name never match either branch, so they are
                                // never queued.
                                if (device.getName() != null && device.getName().contains(name)) {
                                    canAdd = true;
                                    break;
                                }
                            } else {
                                if (deviceName.equals(device.getName())) {
                                    canAdd = true;
                                    break;
                                }
                            }
                        }
                        if (canAdd) {
                            BlueConnectDevice connectDevice = new BlueConnectDevice(device);
                            pendingDevices.add(connectDevice);
                            LogUtil.e("O8\u3007oO8\u300788", "发现已绑定设备" + device.getName());
                        }
                    }
                }
                // Rechecked because stop can be called from another thread during the scan.
                if(!running){
                    return;
                }
                connectNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after every success, failure and lost connection, so the queue is worked through one
     * head device at a time; an attempt starts only when connectListener is set.
     */
    public final void connectNext() {
        if (pendingDevices.size() > 0) { //如果待连接队列有数据
            BlueConnectDevice connectDevice = pendingDevices.get(0);
            LogUtil.e("O8\u3007oO8\u300788.O8\u3007oO8\u300788.O8\u3007oO8\u300788.\u3007Ooo.O8\u3007oO8\u300788.O8\u3007oO8\u300788",
                    "开始连接" + connectDevice.getName());
            // With all slots taken the head stays queued and nothing is scheduled; the next
            // attempt comes from a lost connection or an adapter state change.
            if (maxConnections > connectedDevices.size()) {
                // Discovery is cancelled because an ongoing scan slows RFCOMM connection setup.
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                if (connectListener != null) {
                    connectListener.onConnectStart(connectDevice);
                    ConnectRunnable runnable = new ConnectRunnable(connectDevice);
                    executor.execute(runnable);
                }
            }
        } else { //待连接队列无数据
            // The Handler was bound to the looper of the thread that constructed this instance, so
            // the retry runs there.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryConnect();
                }
            }, 6000);

        }
    }

    public Handler handler = new Handler();

    /**
     * A zero-length awaitTermination almost always falls through to shutdownNow; closing the
     * sockets makes blocked reads in readStream throw, which runs their connection-lost handling.
     */
    public void closeAll() {
        LogUtil.e("O8\u3007oO8\u300788", "closeConnect");
        pendingDevices.clear();
        deviceParsers.clear();
        if (executor != null) {
            try {
                executor.shutdown();
                if (!executor.awaitTermination(0L, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                System.out.println("awaitTermination interrupted: " + e);
                executor.shutdownNow();
            }
        }
        try {
            for (BluetoothSocket socket : sockets.values()) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        sockets.clear();
        connectedDevices.clear();
    }

    public int getConnectedCount() {
        return connectedDevices.size();
    }

    /**
     * Removing the device lets the next connectNext try the following entry instead of retrying
     * the same one.
     */
    private void handleConnectFailed(BlueConnectDevice connectDevice) {
        if (connectDevice != null) {
            pendingDevices.remove(connectDevice);
        }
        if (connectListener != null) {
            connectListener.onConnectFailed(connectDevice);
        }
        connectNext();
    }

    public static String getTag() {
        return "O8\u3007oO8\u300788";
    }

    /**
     * running is set before the started check, so a second call while started only sets running
     * again.
     */
    public void start() {
        running = true;
        if (started) {
            return;
        }
        if (bluetoothAdapter == null) {
            // Thrown when getDefaultAdapter found no adapter.
            throw new NullPointerException("device has not bluetooth module!");
        }
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
        started = true;
        tryConnect();
    }

    /**
     * Makes one connection attempt; on success the same thread goes on to read the stream.
     */
    public class ConnectRunnable implements Runnable {
        public BlueConnectDevice connectDevice;
        public BluetoothSocket socket = null;
        public InputStream inputStream = null;
        public OutputStream outputStream = null;


        public ConnectRunnable(BlueConnectDevice connectDevice) {
            this.connectDevice = connectDevice;
        }

        @Override
        public void run() {
            try {
                BluetoothDevice device = connectDevice.getDevice();
                LogUtil.e(getTag(), "prepare to connect: " + device.getAddress() + " " + device.getName());
                if (!running) {
                    handleConnectFailed(connectDevice);
                    return;
                }
                // The class lock serializes socket creation and the blocking connect across all
                // attempts, so only one device connects at a time.
                synchronized (ClassicConnectApi.class) {
                    // Uses the standard Serial Port Profile service UUID on a socket that needs no
                    // authenticated link.
                    socket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                    if (socket == null) {
                        handleConnectFailed(connectDevice);
                        return;
                    }
                    if (connectListener != null) {
                        connectListener.onConnectting(connectDevice);
                    }
                    socket.connect();
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                    // Rechecked after the blocking connect, since stop or another connection may
                    // have changed things meanwhile.
                    if (running && connectedDevices.size() < maxConnections) {
                        connectedDevices.put(device.getAddress(), device);
                        sockets.put(device.getAddress(), socket);
                        pendingDevices.remove(connectDevice);
                        if (connectListener != null) {
                            connectListener.onConnectSuccess(connectDevice);
                        }
                        // Starts the next queued device before this thread begins reading.
                        connectNext();
                } else {
                        socket.close();
                        inputStream.close();
                        outputStream.close();
                        handleConnectFailed(connectDevice);
                        return;
                    }
                }
                // Reading happens outside the lock so other attempts are not held up for the life
                // of the connection.
                readStream(connectDevice, inputStream, socket);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                handleConnectFailed(connectDevice);
            }
        }
    }

    @Override
    public void closeDevice(String address) {
        BluetoothSocket bluetoothSocket = sockets.get(address);
        if (bluetoothAdapter != null && sockets.containsKey(address)) {
            try {
                if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled() || bluetoothSocket == null
                        || !bluetoothSocket.isConnected()) {
                    LogUtil.e("blue", "closeDevice faield please check bluetooth is enable and the mSocket is connected !");
                    return;
                }
                bluetoothSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取数据流
     */
    public final void readStream(BlueConnectDevice connectDevice, InputStream inputStream, BluetoothSocket socket) {
        boolean needConnectNext = false;
        try {
            String address = connectDevice.getAddress();
            // A one-byte buffer makes read return a single byte or block.
            byte[] b = new byte[1];
            int len = 0;
            // The parser is created once per address and reused across reconnects until closeAll
            // clears deviceParsers.
            if (!deviceParsers.containsKey(address)) {
                if (dataListener != null) {
                    LogUtil.e("添加解释器", address);
                    deviceParsers.put(address, new PowerDataParser(dataListener, this, address));
                }

            }
            IParder deviceParser = deviceParsers.get(address);
            // Bytes are fed one at a time to the per-device parser, then the global one. A clean
            // end of stream (-1) is thrown after the loop, so it gets the connection-lost handling
            // in the catch.
            while ((len = inputStream.read(b)) != -1) {
                if (len > 0) {
                    if (deviceParser != null) {
                        deviceParser.parseByte(b[0]);
                    }
                    if (globalParser != null) {
                        globalParser.parseByte(b[0]);
                    }
                }
            }
            throw new IOException("end of stream");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Computed before removal: true only when every slot was taken, because then no retry
            // was pending. With maxConnections 1 and one device connected, the loss makes it true
            // and connectNext resumes the queue or schedules the 6-second retry.
            needConnectNext = maxConnections == connectedDevices.size();
            // The maps are cleaned up only when a listener is set.
            if (connectListener != null) {
                connectedDevices.remove(connectDevice.getAddress());
                sockets.remove(connectDevice.getAddress());
                pendingDevices.remove(connectDevice);
                connectListener.onConnectionLost(connectDevice);
            }
            if (needConnectNext) {
                connectNext();
            }
        }
    }

    /**
     * Restarts connecting when the adapter is switched back on.
     */
    public class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Only turning on triggers a connect pass.
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                        && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON) {
                    tryConnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * After release, getInstance builds a new instance with a new receiver; running is cleared
     * last.
     */
    public void release() {
        try {
            closeAll();
            started = false;
            // Unregisters at most once; the flag is set back to false afterwards.
            if (this.receiverRegistered) {
                this.context.unregisterReceiver(this.stateReceiver);
                this.stateReceiver = null;
                this.receiverRegistered = false;
            }
            pendingDevices.clear();
            // Already null when the receiver was unregistered above; this also drops it when
            // registration had not happened.
            stateReceiver = null;
            instance = null;
            running = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
