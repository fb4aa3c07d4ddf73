/*
 * Starts Wi-Fi provisioning of a device through one of three engines: an AP-based one, a BLE one
 * given a device, and a BLE-central one that needs no device. Each engine is created lazily on
 * first use and discarded by stopConfig. Each engine reports to an inner listener. On success that
 * listener passes the device id to DuerApp.c().d().b. In both cases it then records the device and
 * posts a message to a main-looper handler, which calls the caller's listener, so results arrive
 * on the main thread. Both BLE variants share mBleListener and mBleDevice.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;

@NotProguard
public class DuerlinkWifiManager {

    /**
     * Message codes for the handler. AP success carries the device, AP failure carries a {device,
     * error} array, BLE success carries nothing, and BLE failure carries only the error.
     */
    private static final int FLAG_AP_SUCCESS        = 1;
    private static final int FLAG_AP_FAIL           = 2;
    private static final int FLAG_BLE_SUCCESS       = 3;
    private static final int FLAG_BLE_FAIL          = 4;

    private Context mContext = null;

    /**
     * Last device reported by the AP engine, written in the engine's callback before the message
     * is posted. The handler itself reads the device from the message instead.
     */
    DuerApDevice mApDevice = null;

    /**
     * Last device reported by either BLE engine. The handler reads this field when a BLE message
     * is delivered, so it reports whatever value the field holds at that moment.
     */
    DuerBleDevice mBleDevice = null;

    IDuerlinkApWifiListener mApListener = null;

    IDuerlinkBleWifiListener mBleListener = null;


    private DuerlinkApWifiManager mDuerlinkApWifiManager = null;
    private DuerlinkBleWifiManager mDuerlinkBleWifiManager = null;
    private DuerlinkBleCentralWifiManager mDuerlinkBleCentralWifiManager = null;


    public DuerlinkWifiManager(Context context) {
        mContext = context;
    }

    /**
     * 开始连接AP
     * @param device 待连接的AP信息
     * @param ssid Wi-Fi
     * @param password Wi-Fi密码
     * @param listener 回调监听器
     */
    public void startConfig(final DuerApDevice device, final String ssid, final String password, final IDuerlinkApWifiListener listener) {
        // The engine is created before the argument check, so a call with a null device or
        // listener still leaves an idle engine behind, which stopConfig later stops.
        if(mDuerlinkApWifiManager == null) {
            mDuerlinkApWifiManager = new DuerlinkApWifiManager(mContext);
        }
        if(device == null || listener == null) {
            return;
        }
        // Stored before the engine starts so that an immediate result already finds its target. A
        // second start overwrites it, and results still queued from the earlier run then go to the
        // new listener.
        mApListener = listener;
        mDuerlinkApWifiManager.startConfig(device,ssid,password,new IDuerlinkApWifiListener() {
            @Override
            public void onSuccess(DuerApDevice device) {
                DuerApp.c().d().b(device.getDeviceId());
                // The device travels with the message, so each result reports its own device.
                mApDevice = device;
                handler.obtainMessage(FLAG_AP_SUCCESS, device).sendToTarget();
            }

            @Override
            public void onFail(DuerApDevice device, DuerlinkError info) {
                mApDevice = device;
                Message msg = handler.obtainMessage(FLAG_AP_FAIL);
                // Device and error are packed into one array because a Message has a single obj
                // slot. The handler unpacks index 0 as the device and index 1 as the error.
                msg.obj = new Object[]{device, info};
                msg.sendToTarget();
            }
        });
    }

    /**
     * 开始连接Ble设备
     * @param device 待连接的Ble设备
     * @param ssid Wi-Fi
     * @param password Wi-Fi密码
     * @param listener 回调监听器
     */
    public void startConfig(final DuerBleDevice device, final String ssid, final String password, final IDuerlinkBleWifiListener listener) {
        if(mDuerlinkBleWifiManager == null) {
            mDuerlinkBleWifiManager = new DuerlinkBleWifiManager(mContext);
        }
        if(device == null || listener == null) {
            return;
        }
        mBleListener = listener;
        mDuerlinkBleWifiManager.startConfig(device, ssid, password, new IDuerlinkBleWifiListener() {
            @Override
            public void onSuccess(DuerBleDevice device) {
                DuerApp.c().d().b(device.getDeviceId());
                mBleDevice = device;
                // No payload is attached here, unlike the AP path; the handler takes the device
                // from mBleDevice, written just above.
                handler.obtainMessage(FLAG_BLE_SUCCESS).sendToTarget();
            }

            @Override
            public void onFail(DuerBleDevice device, DuerlinkError info) {
                mBleDevice = device;
                Message msg = handler.obtainMessage(FLAG_BLE_FAIL);
                // Only the error travels in the message; the device again comes from mBleDevice.
                msg.obj = info;
                msg.sendToTarget();
            }
        });
    }

    /**
     * 开始连接Ble设备(蓝牙低功耗中心设备配网）
     * @param ssid Wi-Fi
     * @param password Wi-Fi密码
     * @param listener 回调监听器
     */
    public void startConfigBleCentral(final String ssid, final String password, final IDuerlinkBleWifiListener listener) {
        // Delegates with -1 for encType, protocol and command, and null for hiddenSSID. These
        // values are passed to the central engine unchanged.
        startConfigBleCentral(ssid, password, (byte) -1,null ,-1,-1,listener);
    }

    /**
     * 开始连接Ble设备(蓝牙低功耗中心设备配网）
     * @param ssid Wi-Fi
     * @param password Wi-Fi密码
     * @param encType wifi加密模式
     * @param hiddenSSID 隐藏的wifi ssid
     * @param protocol 配网协议
     * @param command 配网命令
     * @param listener 回调监听器
     */
    public void startConfigBleCentral(final String ssid, final String password, byte encType, String hiddenSSID, int protocol, int command, final IDuerlinkBleWifiListener listener) {
        if(mDuerlinkBleCentralWifiManager == null) {
            mDuerlinkBleCentralWifiManager = new DuerlinkBleCentralWifiManager(mContext);
        }
        // Only the listener is checked, since this variant has no device argument. The ssid and
        // password are passed on as given.
        if(listener == null) {
            return;
        }
        mBleListener = listener;
        mDuerlinkBleCentralWifiManager.startConfig(ssid, password,encType,hiddenSSID,protocol,command, new IDuerlinkBleWifiListener() {
            @Override
            public void onSuccess(DuerBleDevice device) {
                DuerApp.c().d().b(device.getDeviceId());
                mBleDevice = device;
                handler.obtainMessage(FLAG_BLE_SUCCESS).sendToTarget();
            }

            @Override
            public void onFail(DuerBleDevice device, DuerlinkError info) {
                mBleDevice = device;
                Message msg = handler.obtainMessage(FLAG_BLE_FAIL);
                msg.obj = info;
                msg.sendToTarget();
            }
        });
    }

    /**
     * Bound to the main looper, so every listener callback runs on the main thread whatever thread
     * the engines report from. A message whose listener field is null is dropped without any call.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case FLAG_AP_SUCCESS:
                    if (mApListener != null) {
                        mApListener.onSuccess((DuerApDevice) msg.obj);
                    }
                    break;
                case FLAG_AP_FAIL:
                    if (mApListener != null) {
                        Object[] data = (Object[]) msg.obj;
                        DuerlinkError info = (DuerlinkError) data[1];
                        mApListener.onFail((DuerApDevice) data[0], info);
                    }
                    break;
                case FLAG_BLE_SUCCESS:
                    if (mBleListener != null) {
                        mBleListener.onSuccess(mBleDevice);
                    }
                    break;
                case FLAG_BLE_FAIL:
                    if (mBleListener != null) {
                        DuerlinkError info = (DuerlinkError) msg.obj;
                        mBleListener.onFail(mBleDevice, info);
                    }
                    break;

            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    /**
     * Stops and nulls each engine that exists, so the next start builds a fresh one. Listeners and
     * devices are kept, so messages already queued are still delivered after this call.
     */
    public void stopConfig(){
        if(mDuerlinkApWifiManager != null){
            mDuerlinkApWifiManager.stop();
            mDuerlinkApWifiManager = null;
        }

        if (mDuerlinkBleWifiManager != null) {
            mDuerlinkBleWifiManager.stopConfig();
            mDuerlinkBleWifiManager = null;
        }

        if (mDuerlinkBleCentralWifiManager != null) {
            mDuerlinkBleCentralWifiManager.stopConfig();
            mDuerlinkBleCentralWifiManager = null;
        }
    }
}
