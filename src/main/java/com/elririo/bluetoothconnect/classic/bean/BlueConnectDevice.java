/*
 * Wraps a BluetoothDevice with the signal strength and scan record it was found with, plus a
 * connection flag, and lets the bundle travel as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order: device, rssi, scan record, then the flag as one
 * byte.
 */
package com.elririo.bluetoothconnect.classic.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
    实现序列化功能
 */
public class BlueConnectDevice implements Parcelable {
    /**
     * May be null: getAddress then returns an empty string and equals returns false.
     */
    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    //蓝牙是否连接
    public boolean isBleConnect;

    public BlueConnectDevice(BluetoothDevice device) {
        // Delegates with rssi 0 and no scan record.
        this(device, 0, null);

    }
    /**
     * Compares the wrapped BluetoothDevice with o, or with the one o holds when o is a holder too.
     * A holder without a device is equal to nothing.
     */
    @Override
    public boolean equals(Object o) {
        if (device == null) {
            return false;
        } else {
            return device.equals(o instanceof BlueConnectDevice ? ((BlueConnectDevice) o).device : o);
        }
    }

    public String getAddress(){
        return device != null ? device.getAddress() : "";
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        String name = device.getName();
        // A null or empty name becomes the literal "NULL"; device itself must be non-null here.
        if (TextUtils.isEmpty(name)) {
            name = "NULL";
        }
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }


    public BlueConnectDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    @Override
    public String toString() {
        return ", mac = " + device.getAddress();
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeParcelable(device, flags);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord);
        // The boolean goes out as one byte, 1 or 0, and is read back by comparing with 0.
        dest.writeByte((byte) (isBleConnect ? 1 : 0));
    }

    /**
     * Parcelable requires this static field; it rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<BlueConnectDevice> CREATOR = new Parcelable.Creator<BlueConnectDevice>() {
        @Override
        public BlueConnectDevice createFromParcel(Parcel in) {
            return new BlueConnectDevice(in);
        }

        @Override
        public BlueConnectDevice[] newArray(int size) {
            return new BlueConnectDevice[size];
        }
    };

    public BlueConnectDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        rssi = in.readInt();
        // A null scanRecord written by writeByteArray comes back as null here.
        scanRecord = in.createByteArray();
        isBleConnect = in.readByte() != 0;
    }
}
