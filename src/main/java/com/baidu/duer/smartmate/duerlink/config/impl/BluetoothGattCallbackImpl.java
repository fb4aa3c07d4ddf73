/*
 * Implements the Bluetooth LE callbacks for the Wi-Fi setup flow and writes their results into
 * fields of the shared DuerlinkBleWifiManager, whose worker thread polls them. A connection
 * triggers service discovery. Discovery locates the target service and characteristic and
 * subscribes to notifications, and a successful descriptor write marks the link SUBSCRIBED. After
 * that, incoming notifications are queued for receiveMessage, and write completions set sendState
 * for sendFragment.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class BluetoothGattCallbackImpl extends BluetoothGattCallback {
    /**
     * Shared with the manager: these callbacks write its gatt, characteristic, connectionState,
     * sendState and receiveQueue, and the config thread reads them.
     */
    final DuerlinkBleWifiManager manager;

    BluetoothGattCallbackImpl(DuerlinkBleWifiManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        Log.d(DuerlinkBleWifiManager.LOG_TAG, "onConnectionStateChange status=" + status + " newState=" + newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            manager.connectionState = ConnectionState.CONNECTED;
            // Stored so that sendFragment can write through this connection and stopConfig can
            // disconnect it.
            manager.gatt = gatt;

            // Service discovery is posted to the main looper rather than called directly from this
            // callback thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    gatt.discoverServices();
                }
            });
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            manager.connectionState = ConnectionState.DISCONNECTED;

            // reconnectEnabled stays true until stopConfig runs, so a drop during setup reconnects
            // to the same device instead of ending the attempt.
            if (manager.reconnectEnabled) { // 配网过程中断联
                Log.d(DuerlinkBleWifiManager.LOG_TAG, "Try to reconnect to GATT server.");
                manager.connectGatt(manager.device.getBluetoothDevice());
            } else {
                // Reached after stopConfig, whose disconnect call leads here, so the connection is
                // closed once the setup has ended.
                if (manager.gatt != null) {
                    manager.gatt.close();
                }
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.d(DuerlinkBleWifiManager.LOG_TAG, "onServicesDiscovered status=" + status);

        // Any failure here ends the setup through notifyFailure, which also runs stopConfig.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            manager.notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
        } else {
            BluetoothGattService service = gatt.getService(UUID.fromString(DuerlinkBleWifiManager.SERVICE_UUID));
            if (service != null) {
                manager.connectionState = ConnectionState.SERVICE_DISCOVERED;
                manager.characteristic = service.getCharacteristic(UUID.fromString(DuerlinkBleWifiManager.CHARACTERISTIC_UUID));
                if (manager.characteristic != null) {
                    // Notifications must be enabled both locally and by writing
                    // ENABLE_NOTIFICATION_VALUE to the characteristic's descriptor; without the
                    // write, the device sends nothing and no reply reaches receiveQueue.
                    gatt.setCharacteristicNotification(manager.characteristic, true);

                    BluetoothGattDescriptor clientConfig = manager.characteristic.getDescriptor(UUID.fromString(DuerlinkBleWifiManager.DESCRIPTOR_UUID));
                    clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(clientConfig);
                } else {
                    Log.d(DuerlinkBleWifiManager.LOG_TAG, "Can't find target characteristic.");
                    manager.notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                }
            } else {
                Log.d(DuerlinkBleWifiManager.LOG_TAG, "Can't find target service.");
                manager.notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
            }
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Only the subscription descriptor written in onServicesDiscovered moves the state; writes
        // to any other descriptor are ignored.
        if (UUID.fromString(DuerlinkBleWifiManager.DESCRIPTOR_UUID).equals(descriptor.getUuid())) {
            Log.d(DuerlinkBleWifiManager.LOG_TAG, "onDescriptorWrite status=" + status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(DuerlinkBleWifiManager.LOG_TAG, "Failed to set ENABLE_NOTIFICATION_VALUE");
                manager.notifyFailure(DuerlinkError.WIFI_CONFIG_BLE_ENABLE_NOTIFICATION_FAIL);
            } else {
                // connectAndWait polls for this state, so the setup thread can go on once the
                // subscription is confirmed.
                manager.connectionState = ConnectionState.SUBSCRIBED;
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        try {
            // Each notification is one fragment, and receiveMessage reassembles the fragments.
            // ArrayBlockingQueue.put blocks this callback thread while the 10-slot queue is full.
            manager.receiveQueue.put(characteristic.getValue());
        } catch (Exception e) {
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // sendFragment resets sendState to SENDING before each write and then polls for one of
        // these two outcomes.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            manager.sendState = SendState.SEND_SUCCEED;
        } else {
            manager.sendState = SendState.SEND_FAILED;
        }
    }
}
