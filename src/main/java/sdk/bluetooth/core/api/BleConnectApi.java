/*
 * Declares one call that ends a BLE connection, chosen by device address.
 */
package sdk.bluetooth.core.api;

/**
 * BLE 连接接口。
 */
public interface BleConnectApi {

    void disconnect(String address);
}
