/*
 * Carries one scanned speaker's name, MAC text, platform BluetoothDevice, ids and version byte.
 * The parcel constructor and writeToParcel must handle the six fields in the same order, because a
 * Parcel is read back strictly in the order it was written. CREATOR is how Android rebuilds the
 * object on the receiving side.
 */
package com.baidu.duer.smartmate.duerlink.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A speaker found by the BLE scan. Parcelable, so it can travel as an intent extra between the
 * set-up screens.
 */
public class DuerBleDevice implements Parcelable {
    private String bleDeviceName;
    private String mac;
    private BluetoothDevice bluetoothDevice;
    private String deviceId;
    private String clientId;
    private byte version;

    public DuerBleDevice() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding or reordering a field means
     * changing both methods.
     */
    protected DuerBleDevice(Parcel in) {
        bleDeviceName = in.readString();
        mac = in.readString();
        // BluetoothDevice is itself Parcelable, so its class's loader is needed to recreate it.
        bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        deviceId = in.readString();
        clientId = in.readString();
        version = in.readByte();
    }

    /**
     * Required by Parcelable; newArray lets arrays of devices be unparceled too.
     */
    public static final Creator<DuerBleDevice> CREATOR = new Creator<DuerBleDevice>() {
        @Override
        public DuerBleDevice createFromParcel(Parcel in) {
            return new DuerBleDevice(in);
        }

        @Override
        public DuerBleDevice[] newArray(int size) {
            return new DuerBleDevice[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bleDeviceName);
        dest.writeString(mac);
        // The flags are passed on to the nested Parcelable.
        dest.writeParcelable(bluetoothDevice, flags);
        dest.writeString(deviceId);
        dest.writeString(clientId);
        dest.writeByte(version);
    }

    public String getBleDeviceName() {
        return bleDeviceName;
    }

    public void setBleDeviceName(String bleDeviceName) {
        this.bleDeviceName = bleDeviceName;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }
}
