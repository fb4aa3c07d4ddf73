/*
 * Provisions a device through its Wi-Fi hotspot. startConfig checks permissions and Wi-Fi
 * settings, then hands the handshake to a worker thread, which calls back into connectServer,
 * readMsg, notifySuccess and the static call* bridges. A broadcast receiver registered in the
 * constructor reconnects to targetSsid when the phone joins another network, but only while
 * connectionState is START_CONNECTING_TO_DUEROS_DEVICE. Fields such as socket, socketBound,
 * connectionState and retryCount are package-visible and shared between the worker thread and the
 * callbacks. Only stop() unregisters the receiver.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.baidu.duer.libcore.module.permission.PermissionHelper;
import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgHeader;
import com.baidu.duer.smartmate.duerlink.utils.DuWifiManager;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkCommonUtils;
import com.baidu.duer.smartmate.duerlink.utils.SocketUtils;
import com.baidu.duer.smartmate.statistic.StatisticHelper;
import com.baidu.duer.smartmate.util.DuUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DuerlinkApWifiManager {

    private Context context;
    private IDuerlinkApWifiListener listener;

    private DuerlinkApWifiManager$NetworkStateBroadcastReceiver receiver;

    /**
     * Package-visible so the worker thread can join the hotspot and read the gateway address
     * through it.
     */
    DuWifiManager wifiManager;

    // 供同包的回调类调用私有方法
    static void callReportMessageType(DuerlinkApWifiManager manager, byte msgType) {
        manager.reportMessageType(msgType);
    }

    static void callHandleWifiConnected(DuerlinkApWifiManager manager, WifiInfo wifiInfo) {
        manager.handleWifiConnected(wifiInfo);
    }

    static void callNotifyFailure(DuerlinkApWifiManager manager, DuerlinkError errorInfo) {
        manager.notifyFailure(errorInfo);
    }

    /**
     * Registers the Wi-Fi receiver immediately, so each instance keeps a registration on context
     * until stop() is called.
     */
    public DuerlinkApWifiManager(Context context) {
        this.context = context;
        wifiManager = new DuWifiManager(context);
        connectionState = DuerlinkApWifiManager$ConnectionState.INIT;
        retryCount = 0;
        targetSsid = null;
        currentSsid = "";
        wifiManager.init();
        registerWifiStateReceiver();
    }

    /**
     * All four checks always run, so one call can deliver several onFail callbacks. For example, a
     * missing location permission plus Wi-Fi switched off gives two. The result is false if any
     * check failed.
     */
    private boolean checkPermissions() {
        boolean passed = true;
        if (!PermissionHelper.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            notifyFailure(DuerlinkError.NO_ACCESS_COARSE_LOCATION_PERMISSION);
            passed = false;
        }

        if (!DuUtils.isLocationEnabled(context)) {
            notifyFailure(DuerlinkError.LOCATION_NOT_ENABLED);
            passed = false;
        }

        // Android 6.0上需要修改系统设置的权限
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.M && "6.0".equals(android.os.Build.VERSION.RELEASE)) {
            boolean canWriteSettings = Settings.System.canWrite(context);
            if (!canWriteSettings) {
                notifyFailure(DuerlinkError.NO_WRITE_SETTINGS_PERMISSION);
                passed = false;
            }
        }

        // This local shadows the wifiManager field with the platform WifiManager, only to read
        // whether Wi-Fi is on.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            notifyFailure(DuerlinkError.WIFI_NOT_ENABLED);
            passed = false;
        }
        return passed;
    }

    private void registerWifiStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        receiver = new DuerlinkApWifiManager$NetworkStateBroadcastReceiver(this);
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Errors from unregisterReceiver are ignored, and clearing the field makes later calls skip
     * the unregister.
     */
    private void stopMonitoringWifiState() {
        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "stopMonitoringWifiState");
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                // ignore exception
            }
        }
        receiver = null;
    }

    DuerApDevice device = null;

    /**
     * Returns without any callback when device or listener is null. Otherwise, failures found by
     * checkPermissions go to the listener and no thread starts.
     */
    public void startConfig(DuerApDevice device, final String ssid, final String password,
                            IDuerlinkApWifiListener listener) {
        if (device == null || listener == null) {
            return;
        }

        // notifySuccess and notifyFailure read these fields on the worker thread, so a second
        // startConfig replaces them for any run still in progress.
        this.device = device;
        this.listener = listener;
        // 检查权限
        if (!checkPermissions()) {
            return;
        }

        new Thread(new DuerlinkApWifiManager$1(this, device, ssid, password)).start();
    }

    public void stop() {
        stopMonitoringWifiState();
    }

    Socket socket = null;
    /**
     * Reads one length-prefixed message: an 8-byte header, then the rest of the total length the
     * header declares. Returns null on a short read, on a header that fails to parse or claims
     * fewer than 8 bytes, on a timeout, or on any other exception.
     */
    final DuerlinkMsg readMsg(Socket socket, int timeoutMillis) {
        DuerlinkMsg msg = null;
        int maxBufferLen = 256;
        byte[] recvData = new byte[maxBufferLen];
        try {
            socket.setSoTimeout(timeoutMillis); // 设置socket的超时时间
            int recvLen = SocketUtils.readFully(socket.getInputStream(), recvData, 0, 8);
            if (recvLen != 8) {
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class,
                        "readDuerlinkMsg():  DuerlinkMsg header长度异常");
                return null;
            }

            DuerlinkMsgHeader msgHeader = DuerlinkMsgHeader.fromBytes(Arrays.copyOf(recvData, 8));
            if (msgHeader == null || msgHeader.getTotalLength() < 8) {
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class,
                        "readDuerlinkMsg(): DuerlinkMsg 数据包总长度异常");
                return null;
            }

            // The 256-byte buffer grows only when needed. For example, a total length of 300 gives
            // a 300-byte buffer with the 8 header bytes copied in, and 292 more bytes are read.
            if (msgHeader.getTotalLength() > recvData.length) {
                byte[] tempData = new byte[msgHeader.getTotalLength()];
                System.arraycopy(recvData, 0, tempData, 0, 8);
                recvData = tempData;
            }

            int remainLen = msgHeader.getTotalLength() - 8;
            if (remainLen > 0) {
                recvLen = SocketUtils.readFully(socket.getInputStream(), recvData, 8, remainLen);
                if (recvLen != remainLen) {
                    ConsoleLogger.printInfo(DuerlinkApWifiManager.class,
                            "readDuerlinkMsg(): DuerlinkMsg 读取剩余payload异常");
                    return null;
                }
            }
            // Copying to exactly the total length drops the unused tail of the buffer.
            msg = DuerlinkMsg.fromBytes(Arrays.copyOf(recvData, msgHeader.getTotalLength()));
        } catch (Exception e) {
            ConsoleLogger.printException(DuerlinkApWifiManager.class, "readDuerlinkMsg() ", e);
        }

        return msg;
    }

    /**
     * connectServer cycles through these ports in order until one accepts a connection.
     */
    static final int[] serverPorts = {50000, 50001, 50002};
    DuerlinkApWifiManager$ConnectionState connectionState = DuerlinkApWifiManager$ConnectionState.INIT;

    /**
     * 连接上Wi-Fi设备
     */
    private void handleWifiConnected(WifiInfo wifiInfo) {
        // Acts only during the connecting phase, so Wi-Fi changes after CONNECTED_TO_DUEROS_DEVICE
        // are ignored.
        if (connectionState == DuerlinkApWifiManager$ConnectionState.START_CONNECTING_TO_DUEROS_DEVICE) {
            // targetSsid is quoted to match the form that WifiInfo.getSSID() returns.
            if (wifiInfo.getSSID().equals(DuerlinkCommonUtils.convertToQuotedString(targetSsid))) {
                retryCount = 0;
                connectionState = DuerlinkApWifiManager$ConnectionState.CONNECTED_TO_DUEROS_DEVICE;
            } else {
                // 连接到了其它网络
                if (retryCount < 10) {
                    // At most 10 reconnects; the counter resets on a match and at the start of
                    // each run().
                    retryCount += 1;
                    // 重新连接目标设备的热点
                    wifiManager.connect(targetSsid);
                }
            }
        }
    }

    /**
     * Written by run() and by the receiver callback, which run on different threads.
     */
    String targetSsid = null;
    String currentSsid = null;
    int retryCount = 0;

    final void notifySuccess() {
        if (listener != null) {
            listener.onSuccess(device);
        }
    }

    private void notifyFailure(DuerlinkError errorInfo) {
        if (listener != null) {
            listener.onFail(device, errorInfo);
        }
    }

    /**
     * 依次尝试各端口连接设备上的socket服务，直到连接成功或超时
     */
    final boolean connectServer(String host, final int[] ports, int timeout) {
        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Connecting to server socket...");
        int portIndex = -1;
        long beginTime = System.currentTimeMillis();
        // The deadline is checked only before each attempt, so the last attempt can overrun it by
        // the 2000 ms connect timeout plus up to 1000 ms of binding.
        while ((System.currentTimeMillis() - beginTime) < timeout) {
            // Starting from -1, the index runs 0, 1, 2, 0, ..., cycling over ports 50000, 50001,
            // 50002.
            portIndex = ++portIndex % ports.length;
            try {
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "server ip " + host + " " + ports[portIndex]);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    socket = new Socket();
                } else {
                    // 5.0及以上先将Socket绑定到Wi-Fi网络
                    socket = bindSocketToWifi(1000);
                }
                // 连接超时设置
                socket.connect(new InetSocketAddress(host, ports[portIndex]), 2000);
                // A socket that is not connected is retried at once, without the 300 ms pause.
                if (!socket.isConnected()) {
                    continue;
                }
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Connected to server socket");
                return true;
            } catch (Exception e) {
                // A failed attempt closes its socket so the next attempt starts fresh; close
                // errors are ignored.
                try {
                    socket.close();
                } catch (Exception e1) {
                    // ignore exception
                }
            }
            DuerlinkCommonUtils.sleep(300L);
        }
        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Connecting to server socket timeout");
        return false;
    }

    /**
     * 获取到设备的Ip地址
     */
    final String getGatewayIp() {
        return wifiManager.getGatewayIp();
    }

    /**
     * 上报收到异常的数据类型
     */
    private void reportMessageType(byte msgType) {
        Map<String, String> countType = new HashMap<>();
        // Masking with 0xff reports the byte as unsigned. For example, (byte)0x88 becomes "136"
        // instead of "-120".
        countType.put("message_type", Integer.toString(msgType & 0xff));

        String pageName = DuerApp.getInstance().getEventName("RD_AP_6");
        StatisticHelper.countEvent(context, "RD_AP_6", pageName, 1, countType);
    }

    /**
     * Creates a socket, asks SocketUtils to bind it to the Wi-Fi network, and polls socketBound
     * every 300 ms until waitTimeout has passed. Returns the socket once it is bound; otherwise
     * closes it and returns null.
     */
    private Socket bindSocketToWifi(final int waitTimeout) {
        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Socket binding to Wi-Fi network...");
        final Socket socket = new Socket();
        // Cleared before binding so that a success from an earlier call is not taken for this one.
        socketBound = false;

        DuerlinkApWifiManager$2 rescueListener = new DuerlinkApWifiManager$2(this);

        SocketUtils.bindToWifiNetwork(context, socket, rescueListener);
        long beginTime = System.currentTimeMillis();
        while ((System.currentTimeMillis() - beginTime) < waitTimeout) {
            if (socketBound) {
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Socket bind to Wi-Fi network");
                return socket;
            }
            DuerlinkCommonUtils.sleep(300L);
        }

        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Socket binding to Wi-Fi network timeout");
        try {
            socket.close();
        } catch (Exception e) {
            // ignore exception
        }

        return null;
    }

    /**
     * Volatile because the bind listener may set it from another thread while bindSocketToWifi
     * polls it.
     */
    volatile boolean socketBound = false;
}
