/*
 * Accepts device bytes as whole arrays or one at a time, and holds the address reported with them.
 */
package com.elririo.bluetoothconnect.parSer;

/**
 * 数据解析器：BLE 按包传入，经典蓝牙按字节传入。
 */
public interface IParder {

    void parseBytes(byte[] data);

    int parseByte(byte data);

    void setMac(String mac);
}
