/*
 * Drives Wi-Fi provisioning of a device over a soft-AP or BLE link and reports progress to an
 * IDuerlinkConfigListener on the main thread. A startConfig or startConfigBleCentral call stores
 * the SSID, password and listener and hands off to DuerlinkWifiManager. Its success callback then
 * branches on device version: version 2 reconnects the phone to the same network and runs LAN
 * discovery for the configured device id; version 3 polls for internet access by pinging; BLE
 * central reports success at once. Every outcome goes through mHandler as a message, and messages
 * tagged by sendForSession are dropped once stopConfig advances mSession.
 */
package com.baidu.duer.smartmate.duerlink.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.config.impl.DuerlinkWifiManager;
import com.baidu.duer.smartmate.duerlink.config.impl.IDuerlinkApWifiListener;
import com.baidu.duer.smartmate.duerlink.config.impl.IDuerlinkBleWifiListener;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkLanDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkLanDiscoveryMode;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkLanDiscoveryListener;
import com.baidu.duer.smartmate.duerlink.utils.DuWifiManager;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

@NotProguard
public class DuerlinkConfigManager {
    /**
     * Always the application context, set in the constructor; also used by worker threads for
     * Wi-Fi and discovery.
     */
    Context mContext = null;

    /**
     * Set by each start call and cleared by stopConfig; while it is null, the handler drops every
     * message.
     */
    IDuerlinkConfigListener mConfigListener = null;

    /**
     * Created lazily on a worker thread the first time a version-2 device needs discovery, then
     * reused.
     */
    DuerlinkLanDiscoveryManager lanDiscoveryManager = null;

    private DuerlinkWifiManager wifiWrapper = null;
    /**
     * The credentials are kept because the version-2 path reconnects the phone itself to the same
     * network after the device has been configured.
     */
    String mSsid = null;
    String mPassword = null;
    DuerlinkLanDiscoveryMode mDiscoveryMode = DuerlinkLanDiscoveryMode.MULTICAST;
    /**
     * Written by the Wi-Fi success callbacks; the discovery listener compares device ids against
     * it to pick out the configured device.
     */
    String currDeviceId = null;
    boolean mIsBleCentral = false;
    /**
     * Volatile because worker threads read it to compare sessions, while stopConfig increments it
     * on the caller's thread.
     */
    volatile int mSession = 0;

    /**
     * Message codes: 0 to 2 carry a DuerlinkConfigState in obj, 100 a DuerlinkError and 200 a
     * DuerDevice.
     */
    private static final int CONFIG_FAIL = 100;
    private static final int CONFIG_SUCCESS = 200;

    private static final int WIFI_CONFIGURED = 0;
    private static final int CONNECTED_TO_TARGET_AP = 1;
    private static final int FOUND_TARGET_DEVICE = 2;

    /**
     * Timeouts in milliseconds: 60000 is one minute for the phone's Wi-Fi connect and the internet
     * wait; 60000 * 4 gives 240000, four minutes of LAN discovery.
     */
    private static final int WIFI_CONNECTION_TIMEOUT = 60000;
    private static final int UDP_DISCOVER_TIMEOUT = 60000 * 4;
    private static final int NETWORK_AVAILABLE_TIMEOUT = 60000;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread
     * posts the message.
     */
    Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // arg2 == 1 marks a message tagged by sendForSession. Example: a worker captured
            // session 0, then stopConfig raised mSession to 1, so its message with arg1 0 is
            // discarded. Untagged messages keep arg2 at 0 and pass whenever a listener is set,
            // even if they come from an earlier run.
            if (mConfigListener == null || (msg.arg2 == 1 && msg.arg1 != mSession)) {
                return false;
            }
            switch (msg.what) {
            case WIFI_CONFIGURED:
            case CONNECTED_TO_TARGET_AP:
            case FOUND_TARGET_DEVICE:
                // The three progress codes share one branch because obj already holds the matching
                // state.
                DuerlinkConfigState state = (DuerlinkConfigState) msg.obj;
                mConfigListener.onStateChanged(state);
                break;
            case CONFIG_FAIL:
                DuerlinkError error = (DuerlinkError) msg.obj;
                mConfigListener.onFail(error);
                break;
            case CONFIG_SUCCESS:
                DuerDevice duerDevice = (DuerDevice) msg.obj;
                mConfigListener.onSuccess(duerDevice);
                break;
            }
            return false;
        }
    });

    class DuerlinkApWifiListenerImpl implements IDuerlinkApWifiListener {
        @Override
        public void onSuccess(final DuerApDevice device) {
            // Set before any worker thread starts, so discovery results can be matched against it.
            currDeviceId = device.getDeviceId();
            // Captured now so the worker's results are tied to the run that produced this
            // callback.
            final int session = mSession;
            ConsoleLogger.printDebugInfo(DuerlinkConfigManager.class, "config wifi success, currDeviceId = " + currDeviceId);
            Message msg = mHandler.obtainMessage(WIFI_CONFIGURED);
            msg.obj = DuerlinkConfigState.WIFI_CONFIGURED;
            // Sent untagged, so it reaches whatever listener is set when it is handled.
            msg.sendToTarget();
            // Only versions 2 and 3 go further; for any other version the listener gets
            // WIFI_CONFIGURED and nothing after it.
            if (device.getVersion() == 2) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Blocks for up to WIFI_CONNECTION_TIMEOUT, so it runs on its own thread
                        // rather than the main thread.
                        boolean res = new DuWifiManager(mContext).connectWifi(mSsid, mPassword,
                                WIFI_CONNECTION_TIMEOUT);
                        // The session check also keeps a stopped run from starting discovery. A
                        // stale run lands in the else branch, but that failure is tagged and the
                        // handler drops it.
                        if (res && session == mSession) {
                            Message msg = mHandler.obtainMessage(CONNECTED_TO_TARGET_AP);
                            msg.obj = DuerlinkConfigState.CONNECTED_TO_TARGET_AP;
                            sendForSession(msg, session);
                            // The discovery manager is created once and reused. Its mode is set
                            // before each discovery, so the latest setDiscoveryMode applies.
                            if (lanDiscoveryManager == null) {
                                lanDiscoveryManager = new DuerlinkLanDiscoveryManager(mContext);
                            }
                            lanDiscoveryManager.setMode(mDiscoveryMode);
                            // Results from this listener are sent untagged, so a discovery
                            // outlasting stopConfig can still reach a newer listener.
                            lanDiscoveryManager.startDiscoveryWithTimeout(UDP_DISCOVER_TIMEOUT, new DuerlinkLanDiscoveryListenerImpl());
                        } else {
                            Message msg1 = mHandler.obtainMessage(CONFIG_FAIL);
                            msg1.obj = DuerlinkError.WIFI_CONNECT_AP_FAIL;
                            sendForSession(msg1, session);
                        }
                    }
                }).start();
            } else if (device.getVersion() == 3) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each pass runs one ping, which may take up to about five seconds, then
                        // sleeps one second on failure. Passes repeat until
                        // NETWORK_AVAILABLE_TIMEOUT has elapsed since beginTime, so the whole wait
                        // can slightly overrun one minute.
                        long beginTime = System.currentTimeMillis();
                        ConsoleLogger.printInfo(DuerlinkConfigManager.class, "wait network available");
                        boolean available = false;
                        while (System.currentTimeMillis() - beginTime < NETWORK_AVAILABLE_TIMEOUT) {
                            available = isNetworkAvailable(mContext);
                            if (available) {
                                ConsoleLogger.printInfo(DuerlinkConfigManager.class, "network is available");
                                Message msg = mHandler.obtainMessage(CONFIG_SUCCESS);
                                // No discovery here: the device object is built directly from the
                                // AP device's id and client id, marked with config version 3 and
                                // app protocol 3.
                                DuerDevice duerDevice = DuerSDK.getDuerDevice(
                                        device.getDeviceId(), device.getClientId());
                                duerDevice
                                        .setConfigNetworkVersion(device.getVersion());
                                duerDevice.setAppProtocolVersion((byte) 3);
                                msg.obj = duerDevice;
                                sendForSession(msg, session);
                                break;
                            } else {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Reached only when the loop timed out without a successful ping.
                        if (!available) {
                            Message msg = mHandler.obtainMessage(CONFIG_FAIL);
                            msg.obj = DuerlinkError.NETWORK_NOT_AVAILABLE;
                            sendForSession(msg, session);
                        }
                    }
                }).start();
            }
        }

        @Override
        public void onFail(DuerApDevice device, DuerlinkError error) {
            // Untagged like WIFI_CONFIGURED, so it is not filtered by session.
            Message msg = mHandler.obtainMessage(CONFIG_FAIL);
            msg.obj = error;
            msg.sendToTarget();
        }

    }

    class DuerlinkBleWifiListenerImpl implements IDuerlinkBleWifiListener {
        @Override
        public void onSuccess(final DuerBleDevice device) {
            currDeviceId = device.getDeviceId();
            final int session = mSession;
            ConsoleLogger.printDebugInfo(DuerlinkConfigManager.class, "config wifi success, currDeviceId = " + currDeviceId);
            Message msg = mHandler.obtainMessage(WIFI_CONFIGURED);
            msg.obj = DuerlinkConfigState.WIFI_CONFIGURED;
            msg.sendToTarget();
            // Central mode skips both the phone reconnect and the internet wait. Success follows
            // WIFI_CONFIGURED immediately, with a fixed client id string and no session tag.
            if (mIsBleCentral) {
                Message successMsg = mHandler.obtainMessage(CONFIG_SUCCESS);
                DuerDevice duerDevice = DuerSDK.getDuerDevice(
                        device.getDeviceId(), "clientId");
                duerDevice.setAppProtocolVersion((byte) 3);
                successMsg.obj = duerDevice;
                successMsg.sendToTarget();
            } else {
                // Same version dispatch as the AP listener: version 2 reconnects and discovers,
                // version 3 waits for internet.
                if (device.getVersion() == 2) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean res = new DuWifiManager(mContext).connectWifi(mSsid, mPassword,
                                    WIFI_CONNECTION_TIMEOUT);
                            if (res && session == mSession) {
                                Message msg = mHandler.obtainMessage(CONNECTED_TO_TARGET_AP);
                                msg.obj = DuerlinkConfigState.CONNECTED_TO_TARGET_AP;
                                sendForSession(msg, session);
                                if (lanDiscoveryManager == null) {
                                    lanDiscoveryManager = new DuerlinkLanDiscoveryManager(mContext);
                                }
                                lanDiscoveryManager.setMode(mDiscoveryMode);
                                lanDiscoveryManager.startDiscoveryWithTimeout(UDP_DISCOVER_TIMEOUT, new DuerlinkLanDiscoveryListenerImpl());
                            } else {
                                Message msg1 = mHandler.obtainMessage(CONFIG_FAIL);
                                msg1.obj = DuerlinkError.WIFI_CONNECT_AP_FAIL;
                                sendForSession(msg1, session);
                            }
                        }
                    }).start();
                } else if (device.getVersion() == 3) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long beginTime = System.currentTimeMillis();
                            ConsoleLogger.printInfo(DuerlinkConfigManager.class, "wait network available");
                            boolean available = false;
                            while (System.currentTimeMillis() - beginTime < NETWORK_AVAILABLE_TIMEOUT) {
                                available = isNetworkAvailable(mContext);
                                if (available) {
                                    ConsoleLogger.printInfo(DuerlinkConfigManager.class, "network is available");
                                    Message msg = mHandler.obtainMessage(CONFIG_SUCCESS);
                                    DuerDevice duerDevice = DuerSDK.getDuerDevice(
                                            device.getDeviceId(), device.getClientId());
                                    duerDevice.setConfigNetworkVersion(device.getVersion());
                                    duerDevice.setAppProtocolVersion((byte) 3);
                                    msg.obj = duerDevice;
                                    sendForSession(msg, session);
                                    break;
                                } else {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            if (!available) {
                                Message msg = mHandler.obtainMessage(CONFIG_FAIL);
                                msg.obj = DuerlinkError.NETWORK_NOT_AVAILABLE;
                                sendForSession(msg, session);
                            }
                        }
                    }).start();
                }
            }
        }

        @Override
        public void onFail(DuerBleDevice device, DuerlinkError error) {
            Message msg = mHandler.obtainMessage(CONFIG_FAIL);
            msg.obj = error;
            msg.sendToTarget();
        }

    }

    class DuerlinkLanDiscoveryListenerImpl implements IDuerlinkLanDiscoveryListener {

        @Override
        public void onDiscovery(DuerDevice duerDevice) {
            ConsoleLogger.printDebugInfo(DuerlinkConfigManager.class, "Discovery " + duerDevice.toString());
            ConsoleLogger.printDebugInfo(DuerlinkConfigManager.class, "currDeviceId = " + currDeviceId);
            // Devices with other ids are ignored and discovery keeps running.
            if (duerDevice != null
                    && duerDevice.getDeviceId().equals(currDeviceId)) {
                // Only the version-2 path starts discovery, so a matched device is marked with
                // config version 2.
                duerDevice.setConfigNetworkVersion((byte) 2);
                if (lanDiscoveryManager != null) {
                    // Stopped as soon as the target is seen, so later discoveries of the same
                    // device do not report twice.
                    lanDiscoveryManager.stopDiscovery();
                }
                // Only app protocol versions 2 and 3 count as success; any other value ends the
                // run with a protocol error.
                if (duerDevice.getAppProtocolVersion() == 2 || duerDevice.getAppProtocolVersion() == 3) {
                    // Both messages go to the same handler in order, so the listener sees
                    // FOUND_TARGET_DEVICE before onSuccess.
                    Message msg = mHandler.obtainMessage(FOUND_TARGET_DEVICE);
                    msg.obj = DuerlinkConfigState.FOUND_TARGET_DEVICE;
                    msg.sendToTarget();
                    ConsoleLogger.printDebugInfo(DuerlinkConfigManager.class, "found target device");
                    Message msg1 = mHandler.obtainMessage(CONFIG_SUCCESS);
                    msg1.obj = duerDevice;
                    msg1.sendToTarget();
                } else {
                    Message msg = mHandler.obtainMessage(CONFIG_FAIL);
                    msg.obj = DuerlinkError.WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED;
                    msg.sendToTarget();
                }
            }
        }

        @Override
        public void onDiscoveryFail(DuerlinkError error) {
            Message msg = mHandler.obtainMessage(CONFIG_FAIL);
            msg.obj = error;
            msg.sendToTarget();
        }

        @Override
        public void onDiscoveryComplete(List<DuerDevice> duerDevices) {
            // Reports failure only when the target is absent from the final list. If it is
            // present, nothing is sent here, because onDiscovery has already reported the outcome.
            boolean foundTarget = false;
            if (duerDevices != null) {
                for (DuerDevice device : duerDevices) {
                    if (device.getDeviceId().equals(currDeviceId)) {
                        foundTarget = true;
                        break;
                    }
                }
            }
            if (!foundTarget) {
                Message msg = mHandler.obtainMessage(CONFIG_FAIL);
                msg.obj = DuerlinkError.LAN_DISCOVERY_TARGET_DEVICE_NOT_FOUND;
                msg.sendToTarget();
            }
        }

    }

    public DuerlinkConfigManager(Context context) {
        // Stores the application context rather than the context passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * Read only when a version-2 discovery starts, so a change also affects a run already in
     * progress if it lands before that point.
     */
    public void setDiscoveryMode(DuerlinkLanDiscoveryMode discoveryMode) {
        this.mDiscoveryMode = discoveryMode;
    }

    /**
     * 使用wifi模式配网，需要输入密码
     * 
     * @param apDevice
     *            AP设备对象
     * @param ssid
     *            Wifi的ssid
     * @param password
     *            Wifi的密码
     * @param listener
     *            配网回调
     */
    public void startConfig(DuerApDevice apDevice, String ssid, String password,
            IDuerlinkConfigListener listener) {
        // The wrapper is created once per manager and shared by all start calls.
        if (wifiWrapper == null) {
            wifiWrapper = new DuerlinkWifiManager(mContext);
        }
        mSsid = ssid;
        mPassword = password;
        // Assigned before the wrapper starts, so callbacks that arrive early still find a
        // listener.
        mConfigListener = listener;
        // This path leaves mIsBleCentral untouched; the AP listener never reads it.
        wifiWrapper.startConfig(apDevice, mSsid, mPassword,
                new DuerlinkApWifiListenerImpl());
    }

    /**
     * 使用ble模式配网，需要输入密码
     * 
     * @param bleDevice
     *            BLE设备对象
     * @param ssid
     *            Wifi的ssid
     * @param password
     *            Wifi的密码
     * @param listener
     *            配网回调
     */
    public void startConfig(DuerBleDevice bleDevice, String ssid,
            String password, IDuerlinkConfigListener listener) {
        if (wifiWrapper == null) {
            wifiWrapper = new DuerlinkWifiManager(mContext);
        }
        mSsid = ssid;
        mPassword = password;
        mConfigListener = listener;
        // Reset so that a central run earlier on this instance does not make this non-central run
        // report instant success.
        mIsBleCentral = false;
        wifiWrapper.startConfig(bleDevice, mSsid, mPassword,
                new DuerlinkBleWifiListenerImpl());
    }

    public void startConfigBleCentral(String ssid, String password,
                                      IDuerlinkConfigListener listener) {
        // Delegates with -1 for ecode, proxyType and appIdentify and null for the MAC address.
        startConfigBleCentral(ssid, password, (byte)-1, null, -1, -1, listener);
    }

    public void startConfigBleCentral(String ssid, String password, byte ecode, String macAddress,
                                      int proxyType, int appIdentify, IDuerlinkConfigListener listener) {
        if (wifiWrapper == null) {
            wifiWrapper = new DuerlinkWifiManager(mContext);
        }
        mSsid = ssid;
        mPassword = password;
        mConfigListener = listener;
        // Stays set until stopConfig or until a non-central BLE config starts on this instance.
        mIsBleCentral = true;
        wifiWrapper.startConfigBleCentral(mSsid, mPassword, ecode, macAddress,
                    proxyType, appIdentify, new DuerlinkBleWifiListenerImpl());
    }

    /**
     * 停止配网
     */
    public void stopConfig() {
        if (wifiWrapper != null) {
            // Stops the wrapper's own work; threads this class has started are not interrupted.
            wifiWrapper.stopConfig();
        }
        // Worker threads already started keep running, but their messages are dropped once the
        // session ends.
        mConfigListener = null;
        mIsBleCentral = false;
        // Incrementing the session makes every pending or future tagged message from earlier
        // workers fail the handler's session check.
        mSession++;
    }

    private void sendForSession(Message msg, int session) {
        // arg1 carries the session and arg2 == 1 flags the message for the handler's stale-session
        // check.
        msg.arg1 = session;
        msg.arg2 = 1;
        msg.sendToTarget();
    }

    // Checks internet access by pinging an external host once.
    final boolean isNetworkAvailable(Context context) {
        // -c 1 sends one packet and -w 5 caps the run at five seconds. Output is read to the end
        // before waitFor, then logged. Exit status 0 means a reply arrived. Any IOException or
        // InterruptedException leaves the result false. The finally block closes the reader and
        // destroys the process on every path.
        boolean result = false;
        Process p = null;
        BufferedReader in = null;
        try {
            p = Runtime.getRuntime().exec("ping -c 1 -w 5 www.baidu.com");
            InputStream input = p.getInputStream();
            in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            ConsoleLogger.printDebugInfo(DuerlinkConfigManager.class, "ping return ============" + stringBuffer.toString());
            int status = p.waitFor();
            if (status == 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return result;
    }
}
