/*
 * Manages Bluetooth LE links to devices whose advertised names match a target list, up to
 * maxConnections at once, and sends their notification data to per-device parsers. Scan results go
 * into scannedDevices through leScanCallback. connectNextDevice picks the first address not yet in
 * selectedDevices and opens a GATT link, with only one attempt in flight, guarded by
 * connectingAddress. On STATE_CONNECTED the main-looper MessageHandler starts service discovery
 * 500 ms later, and enableNotification then writes the client config descriptor and reports
 * success or drops surplus links. Disconnects and failures remove the device from the maps and
 * restart scanning or the next attempt while slots are free, and release tears everything down and
 * clears the singleton.
 */
package sdk.bluetooth.core.ble.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elririo.bluetoothconnect.ble.utils.LogUtil;
import com.elririo.bluetoothconnect.classic.bean.BlueConnectDevice;
import com.elririo.bluetoothconnect.classic.listener.EEGPowerDataListener;
import com.elririo.bluetoothconnect.classic.listener.OnConnectListener;
import com.elririo.bluetoothconnect.parSer.IParder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sdk.bluetooth.core.api.BleConnectApi;
import sdk.bluetooth.core.ble.config.GattUuids;
import sdk.bluetooth.core.parser.EegParser;

/**
 * @Description: Connect ble devices
 */
public class BleConnectManager implements BleConnectApi {
 
    /**
     * Used to register and unregister the state receiver and as the connectGatt context; because
     * the manager is a singleton, this reference is held until release.
     */
    public Context context;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Open BluetoothGatt per device address, added in connectNextDevice and removed on disconnect,
     * failed discovery or release; the delayed discovery message looks its GATT up here by
     * address.
     */
    public Map<String, BluetoothGatt> gattMap = new ConcurrentHashMap<>();
     
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object; release
     * sets it back to null so the next getInstance builds a new manager.
     */
    public volatile static BleConnectManager instance;
    public OnConnectListener connectListener;
    /**
     * Overwritten on every successful discovery, so with several devices these hold the service
     * and characteristic of the most recently discovered one.
     */
    public BluetoothGattService service;
    public BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * One parser per device address, created on that device's first notification and only if
     * eegPowerDataListener is set at that moment.
     */
    public Map<String, IParder> parserMap = new ConcurrentHashMap<>();
    /**
     * Upper bound on connectedDevices; with the default of 1, the first device whose notification
     * is enabled stops scanning.
     */
    public int maxConnections = 1;
    /**
     * Matching devices seen by the scan, keyed by address; when its size equals selectedDevices'
     * size, every candidate has been tried.
     */
    public Map<String, BlueConnectDevice> scannedDevices = new ConcurrentHashMap<>();
    /**
     * Filled at STATE_CONNECTED, before discovery succeeds, so it also counts links still being
     * set up.
     */
    public Map<String, BlueConnectDevice> connectedDevices = new ConcurrentHashMap<>();
    /**
     * Addresses already picked by connectNextDevice, so each scanned device is tried once per
     * round.
     */
    public Map<String, BlueConnectDevice> selectedDevices = new ConcurrentHashMap<>();
    /**
     * True only when startLeScan returned true, while scanEnabled records that a scan was asked
     * for and decides whether the adapter turning on restarts it.
     */
    public boolean scanning = false;
    /**
     * Entries are exact names, or name fragments ending in "***" that are matched with contains.
     */
    public List<String> targetNames = new ArrayList<>();
    /**
     * Comma-terminated names checked by substring, e.g. "A,B," excludes "B" because "B," is found;
     * "XB," would also exclude "B".
     */
    public String excludedNames;
    public boolean scanEnabled = false;
    // 标识广播热注册的StateReceiver对象是否已经注册。
    public boolean receiverRegistered;
     
    // 蓝牙开关状态变化广播的接收器。
    public volatile StateReceiver stateReceiver = new StateReceiver();
     
    // 连接中的蓝牙设备的地址，只有为空的时候可以继续其他连接。
    public volatile String connectingAddress = "";
     
    // 自定义的handler对象。
    public MessageHandler handler = new MessageHandler(Looper.getMainLooper());
    /**
     * Handed to each per-device parser; the separate parser field, when set, is fed every
     * notification from every device as well.
     */
    public EEGPowerDataListener eegPowerDataListener;
    public IParder parser;
 
    /**
     * Constructor
     */
    public BleConnectManager(Context context) {
        // The receiver is registered on every construction, so each instance needs release to
        // unregister it.
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        ScanSettings.Builder builder = null;
        // Android 版本大于 5.0 新的API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new ScanSettings.Builder();
            builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY); // 激进扫描方式
        }
        // Android 版本大于 6.0 新的API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 蓝牙扫描时候匹配所有广播
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
            // 蓝牙扫描使用 sticky 匹配模式
            builder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
             
            if (bluetoothAdapter.isOffloadedScanBatchingSupported()) {
                builder.setReportDelay(0L); // Never Batch Results
            }
             
            builder.build();
        }
        if (stateReceiver == null) {
            stateReceiver = new StateReceiver();
        }
         
        // Only adapter state changes are delivered, so StateReceiver sees just the on/off
        // transitions.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // 广播注册 state receiver to bluetooth on and bluetooth off
        this.context.registerReceiver(stateReceiver, filter);
        // Lets release unregister exactly once; a second release skips unregisterReceiver.
        receiverRegistered = true;
    }
 
    /**
     * Singleton mode
     * @param context context used to register the receiver and to connect devices
     * @return return BleConnectManager instance
     */
    public static BleConnectManager getInstance(Context context) {
        // The context is used only when the first instance is built; later calls return the
        // existing one whatever they pass, and a null context before creation returns null.
        if (instance == null && context != null) {
            synchronized (BleConnectManager.class) {
                if (instance == null) {
                    instance = new BleConnectManager(context);
                }
            }
        }
        return instance;
    }
 
    /**
     * Used to get the number of connected devices
     * @return device number
     */
    public int getConnectedCount() {
        return connectedDevices.size();
    }
 
    /**
     * 连接设备
     */
    public final synchronized void connectNextDevice() {
        // Only one connection attempt at a time; callers return here while an address is pending
        // and are driven again by the next callback or scan result.
        if (!TextUtils.isEmpty(connectingAddress)) {
            return;
        }
        BlueConnectDevice candidate = null;
        // E.g. scanned {A,B} and selected {A}: sizes differ and the loop picks B. With selected
        // {A,B}, or both empty on the first call, both maps are reset to the connected devices and
        // a scan is started, so nothing is connected on this call.
        if (selectedDevices.size() == scannedDevices.size()) {
            // 所有扫描到的设备都已尝试过，重置列表。
            selectedDevices.clear();
            scannedDevices.clear();
            // 将已经连接的设备统一加入到列表中。
            selectedDevices.putAll(connectedDevices);
            scannedDevices.putAll(connectedDevices);
            if (!scanning) {
                startScan();
            }
            return;
        }
        // 查找第一个尚未尝试连接的设备
        for (String key : scannedDevices.keySet()) {
            if (!selectedDevices.containsKey(key)) {
                candidate = scannedDevices.get(key);
                break;
            }
        }
         
        // When the cap is reached or the candidate is already connected, nothing is marked
        // selected, so the same candidate is found again on a later call.
        if (candidate != null && connectedDevices.size() < maxConnections &&
        !connectedDevices.containsKey(candidate.getAddress())) {
            selectedDevices.put(candidate.getAddress(), candidate);
            BluetoothDevice device = candidate.getDevice();
            // The attempt and its onConnectStart report happen only while a connectListener is
            // set.
            if (connectListener != null) {
                BlueConnectDevice blueConnectDevice = new BlueConnectDevice(device, candidate.getRssi(), candidate.getScanRecord());
                connectListener.onConnectStart(blueConnectDevice);
                // Set before connectGatt so callbacks for this address are recognised as the
                // pending attempt.
                connectingAddress = device.getAddress();
                BluetoothGatt gatt;
                // 兼容android 6.0+版本的蓝牙连接
                // The second argument is autoConnect. It is false, a direct connect, so an attempt
                // on a device that went away times out and clears connectingAddress.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    gatt = device.connectGatt(context, false, gattCallback,
                            BluetoothDevice.TRANSPORT_LE);
                } else {
                    gatt = device.connectGatt(context, false, gattCallback);
                }
                // Stored by address so the delayed discovery, disconnect and release can find this
                // GATT. The map takes no null, which connectGatt returns while Bluetooth is off.
                if (gatt != null) {
                    gattMap.put(connectingAddress, gatt);
                }
            }
        }
    }
 
    /**
     * 蓝牙扫描方法
     */
    public void startScan() {
        // If startLeScan returns false, scanning stays false but scanEnabled is still set, so the
        // adapter turning on retries the scan.
        if (!scanning) {
            if (bluetoothAdapter.startLeScan(leScanCallback)) {
                scanning = true;
            }
            scanEnabled = true;
            LogUtil.e(getTag(), "开始扫描4.0设备");
        }
    }
 
    /**
     * 停止扫描方法
     */
    public void stopScan() {
        // Clearing both candidate maps means every device is untried again on the next scan;
        // connectedDevices is kept.
        bluetoothAdapter.stopLeScan(leScanCallback);
        scannedDevices.clear();
        selectedDevices.clear();
        scanning = false;
        LogUtil.e(getTag(), "停止扫描4.0设备");
        // 蓝牙重新打开后不再自动扫描
        scanEnabled = false;
    }
 
    /**
     * 断开其中一个连接
     * @param address 连接地址
     */
    @Override
    public void disconnect(String address) {
        // Removed from gattMap before teardown, so a discovery message still queued for this
        // address finds no GATT and does nothing.
        BluetoothGatt gatt = gattMap.get(address);
        gattMap.remove(address);
        if (gatt != null) {
            // 分别调用 disconnect 和 close
            gatt.close();
            gatt.disconnect();
        }
         
        // The removed entry may be null if the device never reached STATE_CONNECTED; it is still
        // passed to onConnectionLost.
        BlueConnectDevice gattDevice = connectedDevices.remove(address);
        // 重新开启连接。
        if (connectedDevices.size() < maxConnections) {
            if (!scanning) {
                startScan();
            } else {
                connectNextDevice();
            }
        }
        if (connectListener != null) {
            if (!TextUtils.isEmpty(connectingAddress) && connectingAddress.equals(address)) {
                connectingAddress = "";
            }
            connectListener.onConnectionLost(gattDevice);
        }
    }
 
    /**
     * 设置最大连接数
     * @param max 最大连接
     */
    public void setMaxConnections(int max) {
        // The value is stored as given; existing links are not dropped here, and only
        // enableNotification trims when the count goes above it.
        LogUtil.e(getTag(), "最大连接数量" + max);
        this.maxConnections = max;
    }
 
    /**
     * 开启蓝牙通知特征的指令。
     * @param enable true为开启通知，false为关闭。
     */
    public final void enableNotification(boolean enable, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Notifications need two steps: the local setCharacteristicNotification routes values to
        // onCharacteristicChanged, and the descriptor write asks the remote device to send them.
        if (gatt == null || characteristic == null) {
            return;
        }
         
        // 启动本地端的接收通知开关。
        gatt.setCharacteristicNotification(characteristic, enable);
         
        // 获取描述符以启用通知。
         
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(GattUuids.CLIENT_CONFIG_UUID);
        if (enable) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        // 然后将启用通知写入到远程设备的描述符。
         
        if (gatt.writeDescriptor(clientConfig)) {
            LogUtil.e(getTag(), " 打开通知监听");
            // 连接结束
            connectingAddress = "";
            // 在onCharacteristicChanged中接收数据
            if (connectedDevices.size() >= maxConnections) {
                if (scanning) {
                    stopScan();
                }
                 
                // 断开超出最大数量的连接。
                if (connectedDevices.size() > maxConnections) {
                    gatt.disconnect();
                    gatt.close();
                    BlueConnectDevice gattDevice = connectedDevices.remove(gatt.getDevice().getAddress());
                    selectedDevices.remove(gatt.getDevice().getAddress());
                    connectListener.onConnectFailed(gattDevice);
                } else {
                    if (connectListener != null) {
                        String key = gatt.getDevice().getAddress();
                        connectListener.onConnectSuccess(connectedDevices.get(key));
                    }
                }
            } else {
                // Below the cap: report success and at once try the next untried candidate.
                if (connectListener != null) {
                    String key = gatt.getDevice().getAddress();
                    connectListener.onConnectSuccess(connectedDevices.get(key));
                }
                connectNextDevice();
            }
        } else {
            // The descriptor write could not be started: the link is torn down and the device
            // reported failed, and no refill is started from here.
            gatt.disconnect();
            gatt.close();
            if (!TextUtils.isEmpty(connectingAddress) && connectingAddress.equals(gatt.getDevice().getAddress())) {
                connectingAddress = "";
            }
            BlueConnectDevice failedDevice = connectedDevices.remove(gatt.getDevice().getAddress());
            connectListener.onConnectFailed(failedDevice);
        }
    }
 
    /**
     * Callback for gatt connection state, service discovery and characteristic changes.
     */
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // 蓝牙连接状态发生了变化。
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Called off the main thread; only the discovery step is handed to the main-looper
            // handler.
            BluetoothDevice device = gatt.getDevice();
            String address = device.getAddress();
            /**
             * BluetoothProfile.STATE_DISCONNECTED 0 没有连接到远程设备。
             * BluetoothProfile.STATE_CONNECTING 1 正在建立一个连接。
             * BluetoothProfile.STATE_CONNECTED 2 已连接到GATT服务器。
             * BluetoothProfile.STATE_DISCONNECTING 3 正在断开与远程设备的连接
             */
            switch (newState) {
                // 连接建立
                case BluetoothProfile.STATE_CONNECTED:
                    // The message carries the address, and handleMessage uses it to look up the
                    // GATT in gattMap after the delay.
                    Message message = handler.obtainMessage();
                    message.what = newState;
                    message.obj = address;
                    // 延迟500毫秒后搜索服务
                    handler.sendMessageDelayed(message, 500);
                    //  服务搜索成功前，加入到连接列表中
                    connectedDevices.put(address, new BlueConnectDevice(device, 0, null));
                    break;
                // 重置连接
                case BluetoothProfile.STATE_DISCONNECTED:
                    // Fetched before the removal below so the listener can be told which device
                    // was dropped.
                    BlueConnectDevice blueConnectDevice = connectedDevices.get(address);
                    // A connect that fails or times out before STATE_CONNECTED is not in the map
                    // yet; the listener still hears which device it was.
                    if (blueConnectDevice == null) {
                        blueConnectDevice = new BlueConnectDevice(device, 0, null);
                    }
                    // 连接已经断开，从map中，移除
                    gattMap.remove(address);
                    gatt.disconnect();
                    gatt.close();
                    connectedDevices.remove(address);
                    // A disconnect of the pending address is reported as a failed attempt; any
                    // other address is reported as a lost connection.
                    if (!TextUtils.isEmpty(connectingAddress) && connectingAddress.equals(address)) {
                        connectingAddress = "";
                         
                        if (connectListener != null) {
                            connectListener.onConnectFailed(blueConnectDevice);
                        }
                    } else {
                        if (connectListener != null) {
                            connectListener.onConnectionLost(blueConnectDevice);
                        }
                    }
                    // 重新开启连接。
                    if (connectedDevices.size() < maxConnections) {
                        if (!scanning) {
                            startScan();
                        } else {
                            connectNextDevice();
                        }
                    }
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    // Before STATE_CONNECTED the address is not in connectedDevices, so the
                    // listener is passed null here.
                    connectListener.onConnectting(connectedDevices.get(address));
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    LogUtil.e(getTag(), "STATE_DISCONNECTING");
                    // 重置连接中的地址
                    if (!TextUtils.isEmpty(connectingAddress) && connectingAddress.equals(address)) {
                        connectingAddress = "";
                    }
                    break;
                default:
                    break;
            }
        }
 
        // 当发现蓝牙服务的时候调用此处。
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The success path returns after enableNotification, which clears connectingAddress
            // and reports the result itself.
            if (BluetoothGatt.GATT_SUCCESS == status) {
                // 获取蓝牙服务。
                service = gatt.getService(GattUuids.SERVICE_UUID);
                // 在蓝牙连接成功后，特征赋值。
                if (service != null) {
                    notifyCharacteristic = service.getCharacteristic(GattUuids.NOTIFY_UUID);
                    if (notifyCharacteristic != null) {
                        enableNotification(true, gatt, notifyCharacteristic);
                        return;
                    }
                }
            }
            // Reached when discovery failed or the service or its notify characteristic is absent.
            // The link is torn down and the slot refilled like a disconnect.
            LogUtil.e("onServicesDiscovered", "获取服务失败");
            // Clears the pending address whatever device it belongs to, then handles the failure
            // like a disconnect.
            connectingAddress = "";
            gattMap.remove(gatt.getDevice().getAddress());
            gatt.disconnect();
            gatt.close();
            BlueConnectDevice gattDevice = connectedDevices.remove(gatt.getDevice().getAddress());
            connectListener.onConnectFailed(gattDevice);
            // 重新开启连接。
            if (connectedDevices.size() < maxConnections) {
                if (!scanning) {
                    startScan();
                } else {
                    connectNextDevice();
                }
            }
        }
 
        // 进行读操作时调用
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
             
        }
 
        // 进行写操作时调用。
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
        }
 
        // 当收到蓝牙发来的特征值时。
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification value goes to the device's own parser first and then to the shared
            // parser, if one is set.
            String address = gatt.getDevice().getAddress();
            // With no listener, no parser is made and the check repeats on each notification, so a
            // parser appears once a listener is set.
            if (!parserMap.containsKey(address)) {
                //为每个设备添加专属的解析器；
                if (eegPowerDataListener != null) {
                    LogUtil.e("添加解析器", address);
                    parserMap.put(address, new EegParser(eegPowerDataListener,
                             BleConnectManager.this, address));
                }
            }
            IParder deviceParser = parserMap.get(address);// 正常接收数据
            if (deviceParser != null) {
                deviceParser.parseBytes(characteristic.getValue());
            }
             
            if (parser != null) {
                parser.parseBytes(characteristic.getValue());
            }
        }
    };
 
    /**
     * Callback for ble scan devices,
     * matching devices are queued for connection
     */
    public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
         
        // 扫描到设备时回调，参数依次为设备、信号强度和广播数据。
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Unnamed devices and addresses already in scannedDevices are skipped, so each device
            // is queued once until the maps are cleared.
            String address = device.getAddress();
            if (!TextUtils.isEmpty(device.getName()) && !scannedDevices.containsKey(address)) {
                boolean match = false;
                for (String name : targetNames) {
                    // E.g. target "EEG***" becomes "EEG", which matches "EEG-01" and also "MyEEG"
                    // by contains; a target without the suffix must equal the name exactly.
                    if (name.endsWith("***")) {
                        // Only the loop's local copy changes; targetNames keeps the suffix for
                        // later scans.
                        name = name.replace("***", "");
                        if (device.getName().contains(name)) {
                            match = true;
                            break;
                        }
                    } else if (name.equals(device.getName())) {
                        match = true;
                        break;
                    }
                }
                 
                if (match) {
                    BlueConnectDevice scannedDevice = new BlueConnectDevice(device, rssi, scanRecord);
                    // 跳过排除的设备名称
                    if (!TextUtils.isEmpty(excludedNames) && excludedNames.contains(device.getName() + ",")) {
                        return;
                    }
                    scannedDevices.put(address, scannedDevice);
                     
                    // Each new match triggers an attempt, which returns at once if another is
                    // pending.
                    connectNextDevice();
                }
            }
        }
    };
 
    /**
     * Receive bluetooth turn on or turn off
     */
    public class StateReceiver extends BroadcastReceiver {
 
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only STATE_ON acts; a missing extra defaults to 0, which matches no case.
            try {
                final String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            // Restarts the scan only if it was started and not stopped through
                            // stopScan.
                            if (scanEnabled) {
                                startScan();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
 
    /**
     * Bound to the main looper, so the delayed discovery and its failure report run on the main
     * thread.
     */
    public final class MessageHandler extends Handler {
        public MessageHandler(Looper mainLooper) {
            super(mainLooper);
        }
 
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BluetoothProfile.STATE_CONNECTED:
                    // The GATT is gone if the link was dropped or released during the 500 ms
                    // delay; the message then does nothing.
                    BluetoothGatt gatt = gattMap.get(msg.obj);
                    if (gatt != null) {
                        // A false return means discovery did not start; otherwise the result
                        // arrives in onServicesDiscovered.
                        if (!gatt.discoverServices()) {
                            gatt.disconnect();
                            gatt.close();
                             
                            if (!TextUtils.isEmpty(connectingAddress) && connectingAddress.equals(msg.obj)) {
                                connectingAddress = "";
                                 
                            }
                            BlueConnectDevice failedDevice = connectedDevices.remove(msg.obj);
                            connectListener.onConnectFailed(failedDevice);
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
     
    /** Disconnect and clear the devices when necessary. */
    public void release() {
        // Scanning is stopped first so no new candidates arrive during teardown; stopScan also
        // clears scanEnabled, so the adapter turning on will not restart it.
        stopScan();
        // 断开所有的ble连接。
        if (gattMap != null) {
            LogUtil.i("####", "=======断开蓝牙连接======");
            // ConcurrentHashMap key sets can be iterated while callbacks remove entries.
            Set<String> addrs = gattMap.keySet();
            for (String addr : addrs) {
                BluetoothGatt gatt = gattMap.get(addr);
                if (gatt != null) {
                    gatt.disconnect();
                    gatt.close();
                }
            }
            gattMap.clear();
        }
         
        parserMap.clear();
        connectedDevices.clear();
        scannedDevices.clear();
        selectedDevices.clear();
        // The receiver is unregistered once and nulled; the next getInstance builds a new manager
        // with its own receiver.
        if (receiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            stateReceiver = null;
            receiverRegistered = false;
        }
        // After this the object is no longer the singleton; the next getInstance creates a new
        // manager and registers a new receiver.
        instance = null;
        scanEnabled = false;
        connectingAddress = "";
         
    }
 
    /**
     * Constant tag used by this class's LogUtil calls.
     */
    public static String getTag() {
        return "O8\u3007oO8\u300788";
    }
}
