/*
 * Runs one round of LAN device discovery. A first thread waits for the network, then opens one UDP
 * socket that a send thread and a receive thread share. The send thread repeats discovery requests
 * once a second on three ports, by multicast, by unicast to every host of the local /24, or both.
 * The receive thread parses replies into devices. Online announcements forwarded by the listen
 * manager feed the same device list. Results, completion and failures reach the caller's listener
 * on the main thread through a Handler, and a round counter makes threads left over from an
 * earlier start quit without reporting.
 */
package com.baidu.duer.smartmate.duerlink.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkCommonUtils;
import com.baidu.duer.smartmate.duerlink.utils.SocketUtils;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.IDuerDeviceListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DuerlinkLanDiscoveryManager {
    private static final String TAG = "LanDiscoveryManager";
    /**
     * Every send pass covers all three ports in this order, and each port gets a multicast and/or
     * a unicast sweep depending on the mode.
     */
    static final int[] discoveryPorts = {40000, 40001, 40002};

    /**
     * 组播IP
     */
    String broadcastAddress = "239.255.255.250";

    /**
     * 上下文，获取系统服务时使用
     */
    Context context = null;

    /**
     * 扫描结果监听器
     */
    IDuerlinkLanDiscoveryListener listener = null;

    /**
     * 扫描模式：组播、单播或两者都扫描
     */
    DuerlinkLanDiscoveryMode mode = DuerlinkLanDiscoveryMode.MULTICAST;

    /**
     * 返回的设备的临时列表
     */
    List<DuerDevice> devices = null;

    /**
     * 判断wifi是否连接成功的线程
     */
    private Thread wifiCheckThread = null;

    /**
     * 发送请求的线程
     */
    private Thread sendThread = null;

    /**
     * 解析结果的线程
     */
    private Thread receiveThread = null;

    /**
     * 扫描标志
     */
    volatile boolean scanning = false;

    /**
     * 是否已请求停止扫描
     */
    volatile boolean stopRequested = false;

    /**
     * 扫描轮次，每次开始扫描加一；上一轮的线程见到轮次变了就退出，不影响新一轮
     */
    volatile int round = 0;

    /**
     * Registered with the listen manager while a scan runs, so devices that announce themselves go
     * into the same list as devices that answered a request, and are deduplicated the same way.
     */
    private IDuerDeviceListener deviceListener = new IDuerDeviceListener() {
        @Override
        public void onListen(DuerDevice device) {
            Log.d(TAG, "设备上线声明:" + device.toString());
            addOrUpdateDevice(devices, device);
        }
    };
    /**
     * Message codes: 1 carries one new device, 2 carries the result list, 3 carries an error.
     * Messages that arrive while no listener is set are dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (listener != null) {
                switch (msg.what) {
                    case 1:
                        DuerDevice device = (DuerDevice) msg.obj;
                        listener.onDiscovery(device);
                        break;
                    case 2:
                        List<DuerDevice> list = (List<DuerDevice>) msg.obj;
                        listener.onDiscoveryComplete(list);
                        break;
                    case 3:
                        DuerlinkError error = (DuerlinkError) msg.obj;
                        listener.onDiscoveryFail(error);
                        break;
                }
            }

            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing for these codes.
            return false;
        }
    });

    public DuerlinkLanDiscoveryManager(Context context) {
        this.context = context;
    }

    /**
     * 设置扫描模式
     *
     * @param mode 扫描模式
     */
    public void setMode(DuerlinkLanDiscoveryMode mode) {
        this.mode = mode;
    }

    /**
     * 开始扫描，默认120s
     *
     * @param listener 扫描结果监听器，内部使用Handler转回主线程返回
     */
    public void startDiscovery(IDuerlinkLanDiscoveryListener listener) {
        // 120 * 1000 ms is two minutes. Passing 0 as the timeout elsewhere disables every timeout
        // check, so a scan then ends only through stopDiscovery.
        startDiscoveryWithTimeout(120 * 1000l, listener);
    }

    /**
     * 开始扫描
     *
     * @param timeout  超时时间
     * @param listener 扫描结果监听器，内部使用Handler转回主线程返回
     */
    public void startDiscoveryWithTimeout(final long timeout, IDuerlinkLanDiscoveryListener listener) {
        // A null listener is ignored, so no scan starts and no device listener is registered.
        if (listener == null) {
            return;
        }
        // The listener is replaced even while a scan is running, so a second call only redirects
        // results to the new listener.
        this.listener = listener;

        // A new round starts only when no send thread was ever created or the previous scan has
        // ended. Otherwise the running round keeps its socket, threads and device list.
        if (sendThread == null || !scanning) {
            Log.d(TAG, "开始扫描设备");
            scanning = true;
            stopRequested = false;
            // Each thread captures this round number. Once a later start increments round, the old
            // threads exit their loops and skip the completion callback, so two rounds never
            // report into the same listener.
            final int currentRound = ++round;
            // A fresh list per round. It is a copy-on-write list because the receive thread and
            // the main-thread device listener both add to it while the listener may iterate it.
            devices = new CopyOnWriteArrayList<DuerDevice>();
            wifiCheckThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    long startCheckTimestamp = System.currentTimeMillis();
                    boolean wifiCheckPass = true;
                    // When the hotspot is on, the Wi-Fi polling is skipped and the broadcast
                    // address is derived from the wlan interface. Otherwise the configured
                    // multicast group address is kept.
                    if (!isWifiApEnabled()) {
                        Log.d(TAG, "Waiting for wifi connection");
                        // 停止扫描或超时都视为wifi不可用
                        wifiCheckPass = false;
                        // Polls once a second. It ends on success, a stop request, a newer round,
                        // or after timeout ms, and the last three leave wifiCheckPass false.
                        while (!stopRequested && currentRound == round) {
                            // Elapsed time is measured from when this thread started. For example,
                            // with timeout 120000 and Wi-Fi never coming up, about 120 polls
                            // happen before the failure is posted.
                            if ((timeout != 0 && ((System.currentTimeMillis() - startCheckTimestamp) > timeout))) {
                                break;
                            }
                            Log.d(TAG, "DuerlinkCommonUtils.isWifiActive");
                            if (DuerlinkCommonUtils.isWifiActive(context)) {
                                wifiCheckPass = true;
                                break; // Wifi is active
                            } else { // Try again later
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    // Do Nothing
                                }
                            }
                        }
                    } else {
                        // 获取广播地址
                        broadcastAddress = getBroadcastAddress();
                    }
                    // A newer round started while this thread waited, so it quits silently and
                    // leaves failure reporting and the scanning flag to the new round.
                    if (currentRound != round) {
                        return;
                    }

                    // A stop request also lands here with wifiCheckPass false, so stopping during
                    // the wait is reported as a Wi-Fi failure.
                    if (wifiCheckPass) {
                        Log.d(TAG, "Wifi is active");
                    } else {
                        Log.d(TAG, "Wifi is not active");
                        postDiscoveryFail(DuerlinkError.LAN_DISCOVERY_WIFI_NOT_ACTIVE);
                        scanning = false;
                        return;
                    }

                    // Init UDP Socket
                    DatagramSocket udpSocket = null;
                    try {
                        // An unbound socket on an ephemeral port. Replies to the requests come
                        // back to this port, so sending and receiving must share it.
                        udpSocket = new DatagramSocket();
                        udpSocket.setSendBufferSize(512 * 1024);
                        udpSocket.setBroadcast(true);
                    } catch (SocketException e) {
                        if (udpSocket != null) {
                            udpSocket.close();
                        }
                        udpSocket = null;
                        postDiscoveryFail(DuerlinkError.LAN_DISCOVERY_SOCKET_EXCEPTION);
                        scanning = false;
                        return;
                    }
                    // Both loops share the socket. Only the send thread closes it, and the close
                    // is what unblocks and ends the receive thread.
                    startSending(udpSocket, timeout, currentRound);
                    startReceiving(udpSocket, timeout, currentRound);

                    return;
                }
            });
            wifiCheckThread.start();
        }

        // Runs on every call, including calls that only swap the listener. The listen manager
        // rejects duplicate registrations, so repeated calls do not cause repeated callbacks.
        DuerlinkLanListenManager.getInstance().registerListener(deviceListener);
    }

    /**
     * 判断是否开启了wifi热点
     *
     * @return 是否开启了wifi热点
     */
    final boolean isWifiApEnabled() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            // The method is looked up by reflection. Any failure, such as the method being absent
            // or access being denied, falls through and returns false, which sends discovery down
            // the Wi-Fi polling path.
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(wifiManager);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 获取wlan网卡的广播地址
     *
     * @return 广播地址
     */
    public String getBroadcastAddress() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                String name = networkInterface.getName();
                // Matches any interface whose name contains "wlan". The first non-loopback IPv4
                // address found on one of them decides the result.
                if (name.contains("wlan")) {
                    // 仅过滤出wlanxxx的网卡
                    Enumeration<InetAddress> inetAddr = networkInterface.getInetAddresses();
                    while (inetAddr.hasMoreElements()) {
                        InetAddress address = inetAddr.nextElement();
                        // A 4-byte raw address means IPv4. IPv6 addresses have 16 bytes and are
                        // skipped.
                        if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                            // 过滤出非循环地址,过滤出ipv4地址
                            String hostAddress = address.getHostAddress();
                            return hostAddress.substring(0, hostAddress.lastIndexOf('.') + 1) + "255";
                        }
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        // 如果没拉取到,返回默认的广播地址
        return "192.168.43.255";
    }

    /**
     * The request bytes are built once per round. After the loop ends the socket is closed and,
     * for the current round only, the collected list is reported as complete.
     */
    private void startSending(final DatagramSocket udpSocket, final long timeout, final int currentRound) {
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] dataReqMessage = DuerlinkMsg.getDiscoveryReqMsg().toBytes();

                long startTimestamp = System.currentTimeMillis();

                // Only a stop request or a newer round ends the loop here. The timeout check below
                // covers the remaining case.
                while (!stopRequested && currentRound == round) {
                    if (timeout != 0
                            && ((System.currentTimeMillis() - startTimestamp) > timeout)) {
                        break;
                    }
                    try {
                        // An IOException from any send abandons the rest of this pass, including
                        // the remaining ports. The next pass starts after the one-second pause.
                        for (int port : discoveryPorts) {
                            // Only stopRequested is checked between ports. A newer round is
                            // noticed at the top of the outer loop.
                            if (stopRequested) {
                                break;
                            }

                            if (mode == DuerlinkLanDiscoveryMode.MULTICAST
                                    || mode == DuerlinkLanDiscoveryMode.MIXED) {
                                sendMulticastRequest(udpSocket, dataReqMessage, port);
                            }

                            if (mode == DuerlinkLanDiscoveryMode.UNICAST
                                    || mode == DuerlinkLanDiscoveryMode.MIXED) {
                                sendUnicastRequest(udpSocket, dataReqMessage, port);
                            }
                        }
                    } catch (IOException e) {
                        // Do Nothing
                    }

                    // Interrupting from stopDiscovery cuts this pause short, so the loop condition
                    // sees stopRequested right away.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // Do Nothing
                    }
                }

                // Closing here makes the blocked receive in the receive thread throw, and the
                // receive loop exits once it sees the socket is closed.
                udpSocket.close();
                // A stop request still reaches this point with the round unchanged, so stopping a
                // scan delivers onDiscoveryComplete with the devices found so far.
                if (currentRound == round) {
                    postDiscoveryComplete(devices);
                    scanning = false;
                }
            }
        });

        sendThread.start();
    }

    /**
     * 发送组播
     *
     * @param udpSocket UDP的socket
     * @param data      信息体
     * @param port      端口
     * @throws IOException 异常
     */
    final void sendMulticastRequest(DatagramSocket udpSocket, byte[] data, int port) throws IOException {
        Log.d(TAG, "send lan discovery request multicast port=" + port);
        // Goes to broadcastAddress, which holds either the multicast group or the wlan broadcast
        // address, depending on what the Wi-Fi check found.
        SocketUtils.sendDatagram(udpSocket, data, broadcastAddress, port);
    }

    /**
     * 发送单播
     *
     * @param udpSocket UDP的socket
     * @param data      信息体
     * @param port      端口
     * @throws IOException 异常
     */
    final void sendUnicastRequest(DatagramSocket udpSocket, byte[] data, int port) throws IOException {
        Log.d(TAG, "send lan discovery request unicast port=" + port);
        // 暂时只支持ipv4协议
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Without DHCP info no local address is known, so the unicast sweep is skipped for this
        // port.
        if (wm.getDhcpInfo() == null) {
            return;
        }
        // 保留本机ip的前三段网段,逐个替换最后一段发送
        int high24Bit = 0xffffff & wm.getDhcpInfo().ipAddress;
        for (int i = 1; i <= 255; i++) {
            String ipAddress = Formatter.formatIpAddress((i << 24) + high24Bit);
            // Checked per address, so a stop request ends a sweep partway through without waiting
            // for all 255 sends.
            if (stopRequested) {
                break;
            }
            SocketUtils.sendDatagram(udpSocket, data, ipAddress, port);
        }
    }

    /**
     * 接受数据
     *
     * @param udpSocket 组播socket
     * @param timeout   超时时间
     * @param currentRound 本轮的轮次
     */
    final void startReceiving(final DatagramSocket udpSocket, final long timeout, final int currentRound) {
        // Parses replies until a stop request, a newer round, the timeout, or the closing of the
        // socket. Valid replies become devices in the shared list.
        receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long startTimestamp = System.currentTimeMillis();
                // receiving
                while (!stopRequested && currentRound == round) {
                    // The timeout is checked only between datagrams, so a receive blocked with no
                    // traffic can delay the exit until the send thread closes the socket.
                    if ((timeout != 0) && ((System.currentTimeMillis() - startTimestamp) > timeout)) {
                        break;
                    }
                    DuerlinkMsg msg;
                    try {
                        DatagramPacket packet = SocketUtils.receiveDatagram(udpSocket);
                        // Only the received bytes are copied, because the backing buffer can be
                        // longer than the datagram.
                        byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                        msg = DuerlinkMsg.fromBytes(data);
                    } catch (Exception e) {
                        // A receive or parse failure on an open socket only skips that datagram.
                        // Once the socket is closed, the loop ends.
                        if (udpSocket.isClosed()) {
                            break;
                        }
                        continue;
                    }

                    if (msg == null) {
                        continue;
                    }

                    // Type 10 is treated as a discovery reply. Other message types are ignored.
                    if (msg != null && msg.getMsgType() == 10) {
                        DuerlinkMsgElement versionElement = msg.getElementByTag((byte) 9);
                        DuerlinkMsgElement appIdElement = msg.getElementByTag((byte) 8);
                        DuerlinkMsgElement clientIdElement = msg.getElementByTag((byte) 12);
                        DuerlinkMsgElement deviceIdElement = msg.getElementByTag((byte) 3);
                        DuerlinkMsgElement macAddrElement = msg.getElementByTag((byte) 7);
                        DuerlinkMsgElement ipElement = msg.getElementByTag((byte) 10);
                        DuerlinkMsgElement portElement = msg.getElementByTag((byte) 11);
                        DuerlinkMsgElement encModeEmelent = msg.getElementByTag((byte) 17);

                        // Version, device id, MAC, IP and port are required for every version. The
                        // app id and client id are required later only for specific versions.
                        if (versionElement == null || deviceIdElement == null || macAddrElement == null
                                || ipElement == null || portElement == null) {
                            continue;
                        }

                        byte[] versionValue = versionElement.getValue();
                        byte[] portBytes = portElement.getValue();
                        // The version needs at least 1 byte and the port at least 2, so the
                        // indexing below cannot go out of bounds.
                        if (versionValue == null || versionValue.length < 1
                                || portBytes == null || portBytes.length < 2) {
                            continue;
                        }

                        byte protocolVersion = versionValue[0];
                        String deviceId = new String(deviceIdElement.getValue());
                        // The device id uses the platform default charset, and an empty id skips
                        // the reply, since ids are the deduplication key.
                        if (TextUtils.isEmpty(deviceId)) {
                            continue;
                        }

                        // The two port bytes are little-endian. For example, {0x50, 0x1F} gives
                        // 0x1F50 = 8016.
                        byte[] macBytes = macAddrElement.getValue();
                        byte[] ipBytes = ipElement.getValue();
                        // port两位,低字节在前
                        int port = (portBytes[1] & 0xff) << 8 | (portBytes[0] & 0xff);
                        String macAddress = DuerlinkCommonUtils.macToString(macBytes);

                        InetAddress address = null;
                        try {
                            address = InetAddress.getByName(DuerlinkCommonUtils.ipToString(ipBytes));
                        } catch (Exception e) {
                            continue;
                        }

                        if (address != null) {
                            // For an address built from a literal, toString returns "/a.b.c.d",
                            // and substring(1) drops the leading slash.
                            String ip = address.toString().substring(1);

                            // Version 2 requires an app id and creates the device with an empty
                            // client id.
                            if (protocolVersion == (byte) 0x02) {
                                if (appIdElement != null) {
                                    String appId = new String(appIdElement.getValue());

                                    DuerDevice device = DuerSDK.getDuerDevice(deviceId, "");
                                    device.setIp(ip);
                                    device.setPort(port);
                                    device.setMacAddress(macAddress);
                                    device.setAppProtocolVersion(protocolVersion);
                                    device.setAppId(appId);

                                    addOrUpdateDevice(devices, device);
                                } else {
                                    Log.d(TAG, "缺少appId");
                                }
                            } else if (protocolVersion == (byte) 0x03) {
                                // Version 3 requires a client id, while the app id and the first
                                // byte of the encryption mode element stay optional. Any other
                                // version is logged and dropped.
                                if (clientIdElement != null) {
                                    String clientId = new String(clientIdElement.getValue());

                                    String appId = null;
                                    if (appIdElement != null) {
                                        appId = new String(appIdElement.getValue());
                                    }

                                    DuerDevice device = DuerSDK.getDuerDevice(deviceId, clientId);
                                    device.setIp(ip);
                                    device.setPort(port);
                                    device.setMacAddress(macAddress);
                                    device.setAppProtocolVersion(protocolVersion);
                                    device.setAppId(appId);
                                    if (encModeEmelent != null && encModeEmelent.getValue() != null
                                            && encModeEmelent.getValue().length > 0) {
                                        device.setDlpEncryptMode(encModeEmelent.getValue()[0]);
                                    }

                                    addOrUpdateDevice(devices, device);
                                } else {
                                    Log.d(TAG, "缺少clientId");
                                }
                            } else {
                                Log.d(TAG, "该版本不支持");
                            }
                        }
                    }
                }
            }
        });

        receiveThread.start();
    }

    /**
     * 结束扫描
     */
    public void stopDiscovery() {
        // The flags are set before interrupting, so the threads woken from sleep see the stop
        // request on their next loop check.
        scanning = false;
        stopRequested = true;
        // Interrupting only cuts sleeps short. A receive blocked on the socket ends only when the
        // send thread closes it.
        if (wifiCheckThread != null) {
            wifiCheckThread.interrupt();
            wifiCheckThread = null;
        }
        if (sendThread != null) {
            sendThread.interrupt();
            sendThread = null;
        }
        if (receiveThread != null) {
            receiveThread.interrupt();
            receiveThread = null;
        }
        // Unregistering stops announcement devices from arriving. The pending completion from the
        // send thread can still reach the listener.
        DuerlinkLanListenManager.getInstance().unregisterListener(deviceListener);
    }

    /**
     * 添加或更新一个设备
     *
     * @param devices 设备列表
     * @param device  设备
     */
    private synchronized void addOrUpdateDevice(List<DuerDevice> devices, DuerDevice device) {
        // Synchronized because the receive thread and the main-thread device listener both call
        // this. A device with a matching id gets its IP, MAC, port and app id refreshed and is not
        // reported again.
        for (DuerDevice existedDevice : devices) {
            if (existedDevice.getDeviceId() != null
                    && existedDevice.getDeviceId().equals(device.getDeviceId())) {
                existedDevice.setIp(device.getIp());
                existedDevice.setMacAddress(device.getMacAddress());
                existedDevice.setPort(device.getPort());
                existedDevice.setAppId(device.getAppId());

                return;
            }
        }

        // Only a device whose id is new is added and reported through onDiscovery, so each device
        // id produces at most one discovery callback per round.
        devices.add(device);

        postDeviceFound(device);
    }

    /**
     * Hands the device to the main-thread handler as code 1.
     */
    public void postDeviceFound(DuerDevice device) {
        Log.d(TAG, device.toString());
        Message msg = handler.obtainMessage(1);
        msg.obj = device;
        msg.sendToTarget();
    }

    /**
     * Passes the live list, not a copy, as code 2.
     */
    public void postDiscoveryComplete(List<DuerDevice> result) {
        Message msg = handler.obtainMessage(2);
        msg.obj = result;
        msg.sendToTarget();
    }

    /**
     * Hands the error to the main-thread handler as code 3.
     */
    public void postDiscoveryFail(DuerlinkError error) {
        Message msg = handler.obtainMessage(3);
        msg.obj = error;
        msg.sendToTarget();
    }

}
