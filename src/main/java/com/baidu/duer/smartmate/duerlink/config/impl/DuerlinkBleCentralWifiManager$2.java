/*
 * Tracks which central is the active peer of the manager's GATT server and feeds that peer's
 * writes to the config thread. A device that enables notifications on the configuration descriptor
 * becomes connectedDevice and fills in the device name and MAC. Disabling notifications or
 * disconnecting clears it, and a disconnect also drops queued packets. Characteristic writes go
 * onto receiveQueue, where receiveMessage reassembles them. Both write callbacks send a
 * GATT_SUCCESS response when the client asks for one.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.util.Log;

import com.baidu.duer.smartmate.duerlink.utils.DuerlinkCommonUtils;

import java.util.Arrays;
import java.util.UUID;

class DuerlinkBleCentralWifiManager$2 extends BluetoothGattServerCallback {
    final DuerlinkBleCentralWifiManager manager;

    DuerlinkBleCentralWifiManager$2(DuerlinkBleCentralWifiManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, final int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.i("DuerlinkBleCentral", "BluetoothDevice CONNECTED: " + device);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.i("DuerlinkBleCentral", "BluetoothDevice DISCONNECTED: " + device);
            // Only the current peer's disconnect resets state; clearing the queue keeps its
            // leftover packets from being read as replies in a later exchange.
            if (manager.connectedDevice != null && manager.connectedDevice.getAddress().equals(device.getAddress())) {
                manager.connectedDevice = null;
                manager.receiveQueue.clear();
            }
        }
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                             BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded,
                                             int offset, byte[] value) {
        // GATT server callbacks need API 18 or newer, so older versions handle nothing here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset,
                value);
        // While no peer is set, writes from any device are accepted; once one is set, other
        // devices are ignored.
        if (manager.connectedDevice != null && !manager.connectedDevice.getAddress().equals(device.getAddress())) {
            Log.d("DuerlinkBleCentral", "onCharacteristicWriteRequest: ignore message from " + device);
            return;
        }
        Log.d("DuerlinkBleCentral", "onCharacteristicWriteRequest: offset = " + offset + "value=" + DuerlinkCommonUtils.bytesToString(value));
        try {
            // put blocks while the 10-slot queue is full, holding this callback until the config
            // thread takes a packet; if the wait is interrupted, the packet is lost but the
            // response below is still sent.
            manager.receiveQueue.put(value);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (responseNeeded) {
            manager.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null);
        }
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        super.onDescriptorWriteRequest(device, requestId, descriptor,
                preparedWrite, responseNeeded,
                offset, value);
        Log.d("DuerlinkBleCentral", "onDescriptorWriteRequest: ");
        // Only the standard Client Characteristic Configuration descriptor (0x2902) is watched;
        // writes to it switch notifications on or off.
        if (descriptor.getUuid().equals(UUID.fromString(DuerlinkBleCentralWifiManager.descriptorUuid))) {
            if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, value)) {
                Log.d("DuerlinkBleCentral", "onDescriptorWriteRequest: enable notification value");
                // A different device enabling notifications replaces the current peer.
                if (manager.connectedDevice == null || !manager.connectedDevice.getAddress().equals(device.getAddress())) {
                    manager.connectedDevice = device;
                    manager.device.setBleDeviceName(manager.connectedDevice.getName());
                    manager.device.setMac(manager.connectedDevice.getAddress());
                }
            } else if (Arrays.equals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, value)) {
                // A disable from any device other than the current peer leaves the peer unchanged.
                if (manager.connectedDevice != null && manager.connectedDevice.getAddress().equals(device.getAddress())) {
                    manager.connectedDevice = null;
                }
                Log.d("DuerlinkBleCentral", "onDescriptorWriteRequest: disable notification value");
            }
        }
        if (responseNeeded) {
            manager.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null);
        }
    }
}
