package sdk.bluetooth.core.ble.config;

import java.util.UUID;

/**
 * UUIDs of the headband's data service, its notify characteristic and the standard client
 * configuration descriptor (0x2902).
 */
public class GattUuids {

    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

    public static final UUID NOTIFY_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
