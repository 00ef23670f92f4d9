/*
 * Declares closing the connection of the device at one address.
 */
package app.bluetooth.connect.api;

/**
 * 经典蓝牙连接接口。
 */
public interface BleConnectApi {

    void closeDevice(String address);
}
