/*
 * Passes the listener and device address to EEGPowerParser, which frames incoming bytes and
 * reports each frame's values with that address.
 */
package app.bluetooth.connect.parser;

import com.elririo.bluetoothconnect.classic.listener.EEGPowerDataListener;
import com.elririo.bluetoothconnect.parSer.EEGPowerParser;

import app.bluetooth.connect.classic.impl.ClassicConnectApi;

/**
 * 经典蓝牙单个设备的解析器。
 */
public class PowerDataParser extends EEGPowerParser {

    public PowerDataParser(EEGPowerDataListener listener, ClassicConnectApi api, String address) {
        super(listener, address);
    }
}
