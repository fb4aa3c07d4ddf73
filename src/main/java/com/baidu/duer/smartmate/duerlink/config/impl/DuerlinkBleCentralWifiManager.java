/*
 * Sends Wi-Fi credentials to a device over BLE, with the phone acting as an advertising GATT
 * server. startConfig checks permissions and adapter state, starts advertising and starts the
 * config thread. When advertising starts, the server opens with one characteristic, and the peer
 * that enables notifications on it becomes connectedDevice. Requests leave as notifications in
 * chunks of at most 20 bytes through sendData. Replies arrive as characteristic writes, which the
 * callback queues and receiveMessage reassembles. notifySuccess and notifyFailure post the result
 * to the main-thread handler and call stopConfig, which closes the server, stops advertising and
 * resets the shared state.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.baidu.duer.libcore.module.permission.PermissionHelper;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.util.DuUtils;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DuerlinkBleCentralWifiManager {

    private static String serviceUuid = "00001112-0000-1000-8000-00805f9b34fb";
    private static String characteristicUuid = "00002222-0000-1000-8000-00805f9b34fb";
    /**
     * The standard Client Characteristic Configuration descriptor UUID, package-visible so the
     * GATT callback can match notification enable and disable writes against it.
     */
    static String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * receivePacket waits up to 10 s for a packet, checking every 100 ms; each notification
     * carries at most 20 bytes, and a reassembled reply may hold at most 1024 bytes.
     */
    private static int readTimeoutMillis = 10 * 1000;
    private static int pollIntervalMillis = 100;
    private static int packetSize = 20;
    private static int bufferSize = 1024;

    Context context = null;
    IDuerlinkBleWifiListener listener = null;
    /**
     * Filled from several threads: name and MAC by the GATT callback, device id by the config
     * thread; it is then passed to the listener.
     */
    DuerBleDevice device = new DuerBleDevice();

    /**
     * volatile because binder callback threads write it while the config thread polls it.
     */
    volatile BluetoothDevice connectedDevice = null;
    /**
     * Holds at most 10 unread packets; beyond that the write callback blocks in put.
     */
    BlockingQueue<byte[]> receiveQueue = new ArrayBlockingQueue<byte[]>(10);
    /**
     * Non-null while a run is active; startConfigThread starts no second thread while it is set,
     * and notifyFailure compares the calling thread against it.
     */
    private volatile Thread configThread = null;

    private BluetoothManager bluetoothManager;
    BluetoothGattServer gattServer;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothLeAdvertiser advertiser;

    /*
    *   Service层蓝牙回调
    * */
    private BluetoothGattServerCallback gattServerCallback =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    ? new DuerlinkBleCentralWifiManager$2(this)
                    : null;
    /*
    * BLE广播回调
    * */
    private AdvertiseCallback advertiseCallback = new DuerlinkBleCentralWifiManager$3(this);

    /**
     * Bound to the main looper, so results posted from the config thread or binder threads reach
     * the listener on the main thread.
     */
    private Handler handler =
            new Handler(Looper.getMainLooper(), new DuerlinkBleCentralWifiManager$4(this));

    public DuerlinkBleCentralWifiManager(Context context) {
        this.context = context;
        bluetoothManager = (BluetoothManager) this.context.getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * All three checks run even after one fails, so a single call can report several failures, and
     * each report also runs stopConfig.
     */
    private boolean checkRequirements() {
        boolean passed = true;
        if (!PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            notifyFailure(DuerlinkError.NO_ACCESS_COARSE_LOCATION_PERMISSION);
            passed = false;
        }

        if (!DuUtils.isLocationEnabled(context)) {
            notifyFailure(DuerlinkError.LOCATION_NOT_ENABLED);
            passed = false;
        }

        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            notifyFailure(DuerlinkError.BT_NOT_ENABLED);
            passed = false;
        }
        return passed;
    }

    /**
     * Returns true once advertising is requested and the thread is started, which is not yet a
     * config result; false means nothing was started.
     */
    public boolean startConfig(String ssid, String password, byte authMode, String token, int expectedVersion, int configLevel, IDuerlinkBleWifiListener callBack) {
        if (callBack == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            notifyFailure(DuerlinkError.UNSUPPORTED_SDK_VERSION);
            return false;
        }
        this.listener = callBack;

        if (!checkRequirements()) {
            return false;
        }

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.d("DuerlinkBleCentral", "BLE not supported");
            return false;
        }

        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (!adapter.isEnabled()) {
            Log.d("DuerlinkBleCentral", "Bluetooth not enabled");
            return false;
        }

        // Advertising is started before the thread, which then waits up to 20 s for a peer to
        // subscribe.
        startAdvertising();

        startConfigThread(ssid, password, authMode, token, expectedVersion, configLevel);
        return true;
    }


    /**
     * Interrupting the thread makes its pending receivePacket return null. Setting configThread to
     * null makes the interrupted thread's later notifyFailure calls report nothing. The server and
     * advertiser are closed only while the adapter is on.
     */
    public void stopConfig() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter.isEnabled()) {
            closeGattServer();
            stopAdvertising();
        }

        if (configThread != null) {
            configThread.interrupt();
            configThread = null;
        }

        // Reset so that a later run waits for a fresh subscription and reads no packets left from
        // this one.
        connectedDevice = null;
        receiveQueue.clear();
    }

    void openGattServer(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        // Registers the callback whose write handlers fill receiveQueue and set connectedDevice.
        gattServer = bluetoothManager.openGattServer(context, gattServerCallback);
        if (gattServer == null) {
            Log.w("DuerlinkBleCentral", "Unable to create GATT server");
            notifyFailure(DuerlinkError.WIFI_CONFIG_BLE_START_GATT_SERVER_FAIL);
            return;
        }

        //添加service到gattserver
        gattServer.addService(createService());
    }

    // 创建GATT数据库
    private BluetoothGattService createService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return null;
        }

        // One primary service with a read/write/notify characteristic and its configuration
        // descriptor; the characteristic is kept in a field because writeChunk sets each outgoing
        // chunk on it.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(UUID.fromString(characteristicUuid),
                BluetoothGattCharacteristic.PROPERTY_READ
                        | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ
                        | BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattDescriptor descriptor = new BluetoothGattDescriptor(UUID.fromString(descriptorUuid), BluetoothGattDescriptor.PERMISSION_READ
                | BluetoothGattDescriptor.PERMISSION_WRITE);
        characteristic.addDescriptor(descriptor);
        service.addCharacteristic(characteristic);
        return service;
    }

    private void closeGattServer() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        if (gattServer != null) {
            gattServer.close();
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startAdvertising() {
        // Without advertising support nothing advertises and no server opens, so the config thread
        // times out waiting for a peer.
        if (!DuUtils.isBleAdvertiseSupported(context)) {
            Log.w("DuerlinkBleCentral", "Bluetooth LE Advertising is not supported on this device");
            return;
        }
        advertiser = bluetoothManager.getAdapter().getBluetoothLeAdvertiser();
        // Timeout 0 keeps advertising until stopAdvertising; connectable is needed for the peer to
        // open a GATT connection.
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                .setConnectable(true)
                .setTimeout(0)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM).build();

        // The service UUID lets a scanning peer find this phone by service rather than by name.
        AdvertiseData data = new AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .setIncludeTxPowerLevel(false)
                .addServiceUuid(new ParcelUuid(UUID.fromString(serviceUuid)))
                .build();
        advertiser.startAdvertising(settings, data, advertiseCallback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopAdvertising() {
        if (advertiser != null) {
            advertiser.stopAdvertising(advertiseCallback);
        }
    }

    private void startConfigThread(final String ssid,
                                   final String password,
                                   final byte authMode,
                                   final String token,
                                   final int expectedVersion,
                                   final int configLevel) {
        // A second startConfig during a run advertises again but keeps the running thread and its
        // original arguments.
        if (configThread == null) {
            configThread = new DuerlinkBleCentralWifiManager$1(this, ssid, password, authMode, token,
                    expectedVersion, configLevel);
            configThread.start();
        }
    }

    /*
    * 蓝牙发送数据
    * */
    boolean sendData(byte[] data) {
        boolean result = false;

        int orginalLength;
        int sentLength;
        orginalLength = data.length;
        sentLength = 0;
        // Splits data into packetSize pieces: 45 bytes go out as 20, 20 and 5. Only the last
        // chunk's result is returned, and empty data sends nothing and returns false.
        while (orginalLength > 0) {
            if (orginalLength <= packetSize) {
                byte[] copy = Arrays.copyOfRange(data, sentLength, sentLength + orginalLength);
                result = writeChunk(copy);
                break;
            } else {
                byte[] copy = Arrays.copyOfRange(data, sentLength, packetSize + sentLength);
                result = writeChunk(copy);
                sentLength += packetSize;
                orginalLength -= packetSize;
            }
        }

        return result;
    }

    /* BLE 写数据*/
    private boolean writeChunk(byte[] chunk) {
        boolean result = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

        // With no subscribed peer nothing is sent and false is returned.
        if (connectedDevice == null) {

        } else {
            characteristic.setValue(chunk);
            // confirm = false sends a notification rather than an indication, so the peer sends no
            // acknowledgement.
            result = gattServer.notifyCharacteristicChanged(connectedDevice, characteristic, false);
        }
        return result;
    }


    /**
     * Reads one message: a header packet carrying the total length, then packets until the
     * payload is complete. Returns null if a packet does not arrive in time.
     */
    final byte[] receiveMessage() {
        byte[] buffer = new byte[bufferSize];
        byte[] packet;
        int offset = 0;

        // 1. read header part
        packet = receivePacket();
        // A header packet shorter than 8 bytes cannot hold the length field, so the message is
        // rejected.
        if (packet == null || packet.length < 8 || packet.length > buffer.length) {
            return null;
        }
        // Bytes 2 and 3 hold the total message length, low byte first, including this packet. For
        // example, bytes 0x2C and 0x00 with a 20-byte first packet give 44 - 20 = 24 bytes still
        // to read.
        int payloadLengthToReceive = (((packet[3] & 0xFF) << 8) + (packet[2] & 0xFF)) - packet.length;
        System.arraycopy(packet, 0, buffer, offset, packet.length);
        offset += packet.length;

        // 2. read remaining payload
        while (payloadLengthToReceive > 0) {
            packet = receivePacket();
            // Each packet must fit in the space left, so no message can exceed bufferSize.
            if (packet == null || packet.length > buffer.length - offset) {
                return null;
            }
            // This can go below zero if the last packet is longer than needed; the loop then stops
            // and all received bytes are kept.
            payloadLengthToReceive = payloadLengthToReceive - packet.length;
            System.arraycopy(packet, 0, buffer, offset, packet.length);
            offset += packet.length;
        }

        // Trims the buffer to the bytes actually received.
        return Arrays.copyOf(buffer, offset);
    }


    /*
    * BLE 接受服务
    * */
    private byte[] receivePacket() {
        long startTime = System.currentTimeMillis();
        byte[] packet = null;
        // Only an empty queue is slept on, so take normally finds a packet waiting; null comes
        // back after 10 s with nothing queued.
        while (System.currentTimeMillis() - startTime < readTimeoutMillis) {
            if (receiveQueue.isEmpty()) {
                try {
                    Thread.sleep(pollIntervalMillis);
                } catch (InterruptedException e) {
                    // Setting the interrupt flag again makes any later sleep on this thread throw
                    // at once, so an interrupted config thread fails quickly through the remaining
                    // null checks.
                    Thread.currentThread().interrupt();
                    return null;
                }
            } else {
                try {
                    packet = receiveQueue.take();
                    return packet;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return packet;
                }
            }
        }
        return packet;
    }


    final void notifySuccess() {
        // The message is queued before stopConfig runs, so the listener hears about success after
        // the server has already been closed.
        final Message message = handler.obtainMessage();
        message.what = 1;
        message.sendToTarget();
        stopConfig();
    }

    /*
    * 结束配网，提示失败
    * */
    void notifyFailure(DuerlinkError error) {
        // a config thread that stopConfig has let go reports nothing
        if (Thread.currentThread() instanceof DuerlinkBleCentralWifiManager$1
                && Thread.currentThread() != configThread) {
            return;
        }
        // Failures raised on other threads, such as checkRequirements on the caller's thread, are
        // always posted; the error travels in obj for handleMessage.
        final Message message = handler.obtainMessage();
        message.what = 2;
        message.obj = error;
        message.sendToTarget();
        stopConfig();
    }

}
