/*
 * Creates the parser for one BLE device by passing the data listener and the device address on to
 * the EEGPowerParser constructor.
 */
package sdk.bluetooth.core.parser;

import com.elririo.bluetoothconnect.classic.listener.EEGPowerDataListener;
import com.elririo.bluetoothconnect.parSer.EEGPowerParser;

import sdk.bluetooth.core.ble.connect.BleConnectManager;

/**
 * BLE 单个设备的解析器。
 */
public class EegParser extends EEGPowerParser {

    public EegParser(EEGPowerDataListener listener, BleConnectManager manager, String address) {
        super(listener, address);
    }
}
