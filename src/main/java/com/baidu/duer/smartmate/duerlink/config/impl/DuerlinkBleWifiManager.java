/*
 * Runs Wi-Fi provisioning of a device over Bluetooth LE on a background thread. startConfig checks
 * permissions and adapter state, then connects and waits until BluetoothGattCallbackImpl reports a
 * notification subscription. It then runs four request and response exchanges in order: version,
 * random numbers that form the key, device id, and the Wi-Fi request itself. Outgoing messages are
 * split into 20-byte fragments, each awaited through sendState. Incoming fragments come from
 * receiveQueue and are reassembled using the length held in the header. Every terminal outcome
 * calls the listener and then stopConfig, which tears down the thread and the connection.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.libcore.module.permission.PermissionHelper;
import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkCommonUtils;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkMsgUtils;
import com.baidu.duer.smartmate.duerlink.utils.HexStringConverter;
import com.baidu.duer.smartmate.util.DuUtils;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DuerlinkBleWifiManager {

    static String LOG_TAG = "DuerlinkBleWifiManager";

    /**
     * The callback uses these to locate the service, the characteristic and the descriptor that
     * enables notifications.
     */
    static String SERVICE_UUID = "00001111-0000-1000-8000-00805f9b34fb";
    static String CHARACTERISTIC_UUID = "00002222-0000-1000-8000-00805f9b34fb";
    static String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Applies to each single fragment send or receive, not to a whole message.
     */
    private static int TIMEOUT_MS = 10000; // 10 秒的超时时间
    private static int POLL_INTERVAL_MS = 100; // 轮询间隔事件

    /**
     * sendData splits outgoing messages at this size.
     */
    private static int MAX_FRAGMENT_SIZE = 20; // BLE单次包最大值为20
    /**
     * Capacity of the reassembly buffer in receiveMessage; a longer message is rejected.
     */
    private static int MAX_MESSAGE_SIZE = 1024; // BLE接收数据包最大为1k

    private Context context = null;
    private IDuerlinkBleWifiListener listener = null; // 功能模块回调接口

    /**
     * Volatile because stopConfig sets it on another thread; every polling loop checks it so that
     * a stop ends the waits early.
     */
    private volatile boolean stopped; // 是否停止配网
    DuerBleDevice device = null;
    private Thread configThread = null;
    BluetoothGatt gatt = null;
    BluetoothGattCharacteristic characteristic = null;
    /**
     * Written on the Bluetooth callback thread and polled by the config thread.
     */
    ConnectionState connectionState = ConnectionState.DISCONNECTED; // 连接状态
    SendState sendState = SendState.IDLE; // 发送状态

    /**
     * Filled by onCharacteristicChanged and drained by receiveFragment; stopConfig clears it so
     * stale fragments don't carry over.
     */
    BlockingQueue<byte[]> receiveQueue = new ArrayBlockingQueue<>(10);

    /**
     * Cleared by stopConfig so that the disconnect it causes closes the connection instead of
     * reconnecting.
     */
    boolean reconnectEnabled = true; // 是否允许断联重连

    // 配网接口构造方法
    public DuerlinkBleWifiManager(Context context) {
        this.context = context;

        if (this.context != null
                && !this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // 不支持BLE时不做处理
        }
    }

    /**
     * 检查BLEWiFi配网环境
     */
    private boolean checkEnvironment() {
        // Each check runs even after an earlier one fails, so one call can report several separate
        // failures to the listener.
        boolean passed = true;
        if (!PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            notifyFailure(DuerlinkError.NO_ACCESS_COARSE_LOCATION_PERMISSION);
            passed = false;
        }

        if (!DuUtils.isLocationEnabled(context)) {
            notifyFailure(DuerlinkError.LOCATION_NOT_ENABLED);
            passed = false;
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            notifyFailure(DuerlinkError.BT_NOT_ENABLED);
            passed = false;
        }
        return passed;
    }

    /**
     * BLEWiFi配网核心逻辑
     */
    public void startConfig(final DuerBleDevice device, final String ssid, final String password, final IDuerlinkBleWifiListener listener) {
        // Returns without any callback when device or listener is missing.
        if (device == null || listener == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            notifyFailure(DuerlinkError.UNSUPPORTED_SDK_VERSION);
            return;
        }

        // Set before checkEnvironment so that its failures reach this listener.
        this.device = device;
        this.listener = listener;

        // 检查配置环境
        if (!checkEnvironment()) {
            return;
        }

        stopped = false;
        // The whole exchange blocks on polling loops, so it runs off the caller's thread; any step
        // that fails returns right after notifyFailure.
        configThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 建立连接
                if (!connectAndWait(40000)) {
                    // connectAndWait returns false if no subscription arrives within 40 seconds or
                    // if stopConfig ran first.
                    notifyFailure(DuerlinkError.WIFI_CONFIG_BLE_CONNECT_GATT_FAIL);
                    return;
                }

                // 版本协商
                DuerlinkMsg.setConfigWifiProtocolVersion((byte) 2); // 处理2.0版本
                // The version request is built under protocol 2; the version the device reports
                // then replaces it for every later message.
                DuerlinkMsg versionRequestMsg = DuerlinkMsg.getVersionReqMsg();
                Log.d(LOG_TAG, DuerlinkCommonUtils.formatBytes(versionRequestMsg.toBytes()));
                sendData(versionRequestMsg.toBytes());
                DuerlinkMsg msg = DuerlinkMsg.fromBytes(receiveMessage());
                // Each response is checked for its expected type: 2 here, then 4, 6 and 8 for the
                // later requests.
                if (msg == null || msg.getMsgType() != (byte) 2) { // version_response
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                DuerlinkMsgElement versionElement = msg.getElementByTag((byte) 1); // tag is version
                if (versionElement == null) {
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                // Only the first byte of the version element is read; any value other than 2 or 3
                // ends the setup.
                byte version = versionElement.getValue()[0];
                if (version != 2 && version != 3) { // 处理2.0或者3.0版本
                    notifyFailure(DuerlinkError.WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED);
                    return;
                } else {
                    DuerlinkBleWifiManager.this.device.setVersion(version);
                    DuerlinkMsg.setConfigWifiProtocolVersion(version);
                }

                // 获取随机数
                byte[] randomNum1 = DuerlinkMsgUtils.generateRandomBytes(8);
                // Sends 8 locally generated bytes and expects 8 bytes back from the device.
                DuerlinkMsg randomNumReqMsg = DuerlinkMsg.getRandomNumReqMsg(randomNum1);
                Log.d(LOG_TAG, DuerlinkCommonUtils.formatBytes(randomNumReqMsg.toBytes()));
                sendData(randomNumReqMsg.toBytes());
                msg = DuerlinkMsg.fromBytes(receiveMessage());
                if (msg == null || msg.getMsgType() != (byte) 4) { // randomNum_Response
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                DuerlinkMsgElement randomNumberElement = msg.getElementByTag((byte) 2); // tag is randomNum
                if (randomNumberElement == null) {
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                byte[] randomNum2 = randomNumberElement.getValue();
                if (randomNum2.length != 8) {
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                // 设置加密密钥
                byte[] key = new byte[randomNum1.length + randomNum2.length];
                // The 16-byte key is the local 8 bytes followed by the device's 8 bytes, so both
                // sides can form it from the exchanged values.
                System.arraycopy(randomNum1, 0, key, 0, randomNum1.length);
                System.arraycopy(randomNum2, 0, key, randomNum1.length, randomNum2.length);
                DuerlinkMsg.setKey(key);

                // 获取设备端唯一标识
                DuerlinkMsg deviceIdReqMsg = DuerlinkMsg.getDeviceIdReqMsg();
                // This request is sent after setKey.
                Log.d(LOG_TAG, DuerlinkCommonUtils.formatBytes(deviceIdReqMsg.toBytes()));
                sendData(deviceIdReqMsg.toBytes());
                msg = DuerlinkMsg.fromBytes(receiveMessage());
                if (msg == null || msg.getMsgType() != (byte) 6) { // device_id_response
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                DuerlinkMsgElement deviceId = null;

                // 处理3.0流程
                if (DuerlinkBleWifiManager.this.device.getVersion() == 3) {
                    // Version 3 devices must also return a tag-12 element, which is stored as the
                    // client id; version 2 skips it.
                    deviceId = msg.getElementByTag((byte) 12); // tag is clientId
                    if (deviceId == null) {
                        notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }
                    DuerlinkBleWifiManager.this.device.setClientId(new String(deviceId.getValue()));
                }

                deviceId = msg.getElementByTag((byte) 3); // tag is deviceId
                if (deviceId == null) {
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                DuerlinkBleWifiManager.this.device.setDeviceId(new String(deviceId.getValue()));

                // 发送配网请求
                DuerlinkMsg configWifiReqMsg = null;
                // Version 3 requests carry the app's login token and fail with NOT_LOGIN when it
                // is empty; version 2 sends only ssid and password.
                if (DuerlinkBleWifiManager.this.device.getVersion() == 3) {
                    if (TextUtils.isEmpty(DuerApp.getInstance().getBduss())) {
                        notifyFailure(DuerlinkError.NOT_LOGIN);
                        return;
                    }
                    String bduss = DuerApp.getInstance().getBduss();
                    configWifiReqMsg = DuerlinkMsg.getConfigWifiReqMsg(ssid, password, bduss);
                } else {
                    configWifiReqMsg = DuerlinkMsg.getConfigWifiReqMsg(ssid, password);
                }

                Log.d(LOG_TAG, DuerlinkCommonUtils.formatBytes(configWifiReqMsg.toBytes()));
                sendData(configWifiReqMsg.toBytes());
                msg = DuerlinkMsg.fromBytes(receiveMessage());
                if (msg == null || msg.getMsgType() != (byte) 8) { // wifi_config_response
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                DuerlinkMsgElement wifiConfigResponse = msg.getElementByTag((byte) 6); // tag是config_result
                if (wifiConfigResponse == null) {
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                } else {
                    // A config result byte of 0 counts as success; any other value is reported as
                    // an unexpected response.
                    byte configResult = wifiConfigResponse.getValue()[0];
                    if (configResult != 0) {
                        notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }
                }
                // notifySuccess also calls stopConfig, so the connection is torn down after a
                // success too.
                notifySuccess();
            }
        });
        configThread.start();
    }

    /**
     * 终止BLEWiFi配网
     */
    public void stopConfig() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        // Interrupting wakes the worker from its sleeps, and stopped makes every polling loop
        // exit.
        if (configThread != null) {
            stopped = true;
            configThread.interrupt();
            configThread = null;
        }

        // Must be cleared before disconnecting, otherwise the disconnect callback would reconnect.
        reconnectEnabled = false;
        if (gatt != null) {
            try {
                gatt.disconnect();
            } catch (Exception e) {
                ConsoleLogger.printException(DuerlinkBleWifiManager.class, "stopConfig", e);
            }
        }
        receiveQueue.clear();
    }

    private boolean connectAndWait(int timeout) {
        // CONNECTING is set before connecting so that a leftover SUBSCRIBED from an earlier run
        // can't end the wait at once.
        connectionState = ConnectionState.CONNECTING;

        long beginTime = System.currentTimeMillis();

        Log.d(LOG_TAG, "Request to connect to GATT server.");
        connectGatt(device.getBluetoothDevice());

        // Polls every 100 ms; the callback chain must move the state through CONNECTED and
        // SERVICE_DISCOVERED to SUBSCRIBED.
        while (System.currentTimeMillis() - beginTime < timeout && !stopped) {
            if (connectionState == ConnectionState.SUBSCRIBED) {
                return true;
            }

            DuerlinkCommonUtils.sleep(POLL_INTERVAL_MS);
        }

        return false;
    }

    void connectGatt(BluetoothDevice bluetoothDevice) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && bluetoothDevice != null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                // Any running device discovery is cancelled before connecting.
                adapter.cancelDiscovery();
            }
            // Called by startConfig's thread and again by the callback on a reconnect; both use
            // the same callback instance.
            bluetoothDevice.connectGatt(context, false, gattCallback);
        }
    }

    private boolean sendData(byte[] data) {
        boolean result = false;
        int index = 0;
        int remainLength = data.length;
        // For example, a 45-byte message goes out as fragments of 20, 20 and 5 bytes, each awaited
        // before the next. The value returned is the result of the last fragment.
        while (remainLength > 0) {
            if (remainLength <= MAX_FRAGMENT_SIZE) {
                result = sendFragment(Arrays.copyOfRange(data, index, index+remainLength));
                break;
            } else {
                result = sendFragment(Arrays.copyOfRange(data, index, index+MAX_FRAGMENT_SIZE));
                remainLength -= MAX_FRAGMENT_SIZE;
                index += MAX_FRAGMENT_SIZE;
            }
        }
        return result;
    }

    /**
     * 同步阻塞接收数据 performance没有判断是不是同一组数据包
     */
    final byte[] receiveMessage() {
        // Blocks until a full message is reassembled, returning null if any fragment fails to
        // arrive in time or the total goes beyond 1024 bytes.
        byte[] msg = null;
        byte[] buffer = new byte[MAX_MESSAGE_SIZE];
        byte[] temp = receiveFragment();
        int size = 0;
        if (temp == null) {
            Log.d(LOG_TAG, "读取失败");
            return null;
        } else if (temp.length < 8) {
            Log.d(LOG_TAG, "消息长度小于最小长度，消息非法");
            return null;
        }

        // Bytes 2 and 3 hold the total length, low byte first. For example, 0x30 and 0x00 give 48;
        // after a 20-byte first fragment, 28 bytes remain, which arrive as 20 and then 8.
        int remainLength = (temp[2] & 0xff) + ((temp[3] & 0xff) << 8) - temp.length;
        if (temp.length > buffer.length) {
            Log.d(LOG_TAG, "消息长度超过最大长度，消息非法");
            return null;
        }
        System.arraycopy(temp, 0, buffer, size, temp.length);
        size += temp.length;

        Log.d(LOG_TAG, "BLE recv frag: " + HexStringConverter.toHexString(temp));

        // Fragments are appended in arrival order until the remaining count reaches zero or below.
        while (remainLength > 0) {
            temp = receiveFragment();
            if (temp == null) {
                Log.d(LOG_TAG, "未读取到更多数据");
                return null;
            } else {
                Log.d(LOG_TAG, "BLE recv frag: " + HexStringConverter.toHexString(temp));
            }
            if (temp.length > buffer.length - size) {
                Log.d(LOG_TAG, "消息长度超过最大长度，消息非法");
                return null;
            }
            System.arraycopy(temp, 0, buffer, size, temp.length);
            remainLength -= temp.length;
            size += temp.length;
        }

        // Trimmed to the bytes actually received, so the result can be longer than the declared
        // length if the last fragment overshoots.
        msg = Arrays.copyOf(buffer, size);
        Log.d(LOG_TAG, "BLE recv: " + HexStringConverter.toHexString(msg));
        return msg;
    }

    private boolean sendFragment(byte[] data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                || gatt == null) {
            return false;
        }

        Log.d(LOG_TAG, "BLE send frag: " + HexStringConverter.toHexString(data));

        // Reset before the write so that a SEND_SUCCEED left over from the previous fragment isn't
        // mistaken for this one.
        sendState = SendState.SENDING;
        characteristic.setValue(data);
        gatt.writeCharacteristic(characteristic);

        long beginTime = System.currentTimeMillis();
        // Waits up to 10 seconds for onCharacteristicWrite to report an outcome, checking every
        // 100 ms.
        while (System.currentTimeMillis() - beginTime < DuerlinkBleWifiManager.TIMEOUT_MS && !stopped) {
            if (sendState == SendState.SEND_SUCCEED) {
                return true;
            } else if (sendState == SendState.SEND_FAILED) {
                return false;
            } else {
                try {
                    Thread.sleep(DuerlinkBleWifiManager.POLL_INTERVAL_MS);
                } catch (Exception e) {
                }
            }
        }

        // Marks a timeout or stop so that the state no longer reads as SENDING.
        sendState = SendState.TIMEOUT;
        return false;
    }

    /**
     * Returns the oldest queued fragment, or null if none arrives within 10 seconds or a stop
     * occurs.
     */
    private byte[] receiveFragment() {
        byte[] fragment = null;

        long beginTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - beginTime < DuerlinkBleWifiManager.TIMEOUT_MS && !stopped) {
            // The queue is polled with isEmpty and sleep rather than a blocking take, so the stop
            // flag and the timeout are checked every 100 ms.
            if (receiveQueue.isEmpty()) {
                try {
                    Thread.sleep(DuerlinkBleWifiManager.POLL_INTERVAL_MS);
                } catch (Exception e) {
                }
                continue;
            } else {
                try {
                    fragment = receiveQueue.take();
                } catch (Exception e) {
                }
                break;
            }
        }

        return fragment;
    }

    /**
     * One instance passed to every connectGatt call, so reconnects report to the same manager.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallbackImpl(this);

    /**
     * The listener is called before the teardown, so it still sees the device with its id and
     * version filled in.
     */
    final void notifySuccess() {
        if (listener != null) {
            listener.onSuccess(device);
        }

        stopConfig();
    }

    /**
     * Every call also runs stopConfig, so the first failure ends the setup; later reports only
     * repeat the teardown.
     */
    void notifyFailure(DuerlinkError error) {
        if (listener != null) {
            listener.onFail(device, error);
        }
        stopConfig();
    }
}
