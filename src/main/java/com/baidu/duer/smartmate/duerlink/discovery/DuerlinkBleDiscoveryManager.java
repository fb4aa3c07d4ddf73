/*
 * Scans for Bluetooth LE devices advertising one fixed service UUID and reports them to a single
 * listener on the main thread. startDiscovery resets the found-device map and starts a filtered
 * scan with a 60-second timeout. The scan callback keeps the first sighting of each named device
 * by MAC address and posts it at once. stopDiscovery, called directly or by the timeout, stops the
 * scan and posts the full list collected. All listener calls go through one main-looper handler
 * and are dropped if no listener is set.
 */
package com.baidu.duer.smartmate.duerlink.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DuerlinkBleDiscoveryManager {

    private static String logTag = "BleDiscoveryManager";

    private static String serviceUuid = "00001111-0000-1000-8000-00805f9b34fb";

    private Context mContext = null;

    IDuerlinkBleDiscoveryListener listener = null;

    private BluetoothAdapter bluetoothAdapter = null;


    /**
     * Found devices keyed by MAC address. The map is replaced with an empty one in startDiscovery
     * and left filled after a stop, and it feeds the completion list.
     */
    Map<String, BluetoothDevice> devices = null;

    public DuerlinkBleDiscoveryManager(Context context) {
        if (context != null) {
            mContext = context;
            if (!mContext.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE)) {
                // 不支持ble时这里不做处理
            }
        }
    }


    /**
     * 开始搜索ble设备
     * @param listener 搜索结果监听器
     * @return 是否成功开始搜索
     */
    public boolean startDiscovery(IDuerlinkBleDiscoveryListener listener) {
        boolean result = false;
        // ble requires API >= 18
        if (listener == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // LE scanning needs API 18 (JELLY_BEAN_MR2). Below that, or without a listener,
            // nothing changes and false is returned.
            return result;
        }

        // The map is reset before the adapter check, so even a start that then returns false
        // discards the previous results.
        devices = new HashMap<String, BluetoothDevice>();
        this.listener = listener;
        // The adapter is fetched once and cached. Whether Bluetooth is enabled is checked only on
        // that first fetch, and later calls go straight to startLeScan.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                return false;
            }
        }

        UUID[] serviceUUIDs = {UUID.fromString(DuerlinkBleDiscoveryManager.serviceUuid)};
        if (bluetoothAdapter.startLeScan(serviceUUIDs, scanCallback)) {
            result = true;
            Log.d(logTag, "Ble scan started");
            // timeout
            handler.postDelayed(timeoutTask, 60 * 1000);
        } else {
            Log.d(logTag, "Ble scan failed");
        }
        return result;
    }

    /**
     * 停止搜索ble设备
     */
    public void stopDiscovery() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            return;
        }
        // Cancelling the pending timeout first keeps a manual stop from being followed, a minute
        // later, by a second stop and a second completion.
        handler.removeCallbacks(timeoutTask);
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        }

        List<DuerBleDevice> bleDevices = new ArrayList<>();
        if (devices != null && !devices.isEmpty()) {
            for (Map.Entry<String, BluetoothDevice> entry : devices.entrySet()) {
                BluetoothDevice info = entry.getValue();
                DuerBleDevice device = new DuerBleDevice();
                device.setBleDeviceName(info.getName());
                device.setMac(info.getAddress());
                device.setBluetoothDevice(info);
                bleDevices.add(device);
            }
        }

        // Posted even when nothing was found, so a set listener hears about completion with an
        // empty list. Each call to stopDiscovery posts its own completion with the map's current
        // contents.
        notifyDiscoveryComplete(bleDevices);
    }

    /**
     * A single instance held in a field, because stopLeScan must receive the same callback object
     * that startLeScan was given.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // 忽略没有名称的设备
            if (device.getName() == null) {
                return;
            }

            // 保证没有重复的设备
            if (devices.get(device.getAddress()) == null) {
                // Keying by MAC address means repeated advertisements from one device produce a
                // single onDiscovery call. The name check above drops devices whose getName
                // returns null.
                devices.put(device.getAddress(), device);

                DuerBleDevice bleDevice = new DuerBleDevice();
                bleDevice.setBleDeviceName(device.getName());
                bleDevice.setMac(device.getAddress());
                bleDevice.setBluetoothDevice(device);

                notifyDiscovery(bleDevice);
            }
        }
    };

    /**
     * Hands the device to the main-looper handler so onDiscovery runs on the main thread.
     */
    public void notifyDiscovery(DuerBleDevice info) {
        Message msg = handler.obtainMessage(MSG_DISCOVERY);
        msg.obj = info;
        msg.sendToTarget();
    }

    public void notifyDiscoveryComplete(List<DuerBleDevice> devices) {
        Message msg = handler.obtainMessage(MSG_DISCOVERY_COMPLETE);
        msg.obj = devices;
        msg.sendToTarget();
    }

    private static final int MSG_DISCOVERY = 1;
    private static final int MSG_DISCOVERY_COMPLETE = 2;

    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // With no listener set, both message kinds are dropped.
            if (listener == null) {
                return false;
            }

            switch (msg.what) {
                case MSG_DISCOVERY:
                    listener.onDiscovery((DuerBleDevice) msg.obj);
                    break;
                case MSG_DISCOVERY_COMPLETE:
                    // The cast holds for lists built by stopDiscovery, which are ArrayLists. Any
                    // other List passed to notifyDiscoveryComplete would throw ClassCastException
                    // here.
                    listener.onDiscoveryComplete((ArrayList<DuerBleDevice>) msg.obj);
                    break;
            }
            return false;
        }
    });

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            stopDiscovery();
        }
    };
}
