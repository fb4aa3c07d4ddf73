/*
 * Listens for multicast online announcements on one port and fans the devices parsed from them out
 * to registered listeners on the main thread. A single background thread does the receiving once
 * initialize has started it, and runs until uninitialize clears the running flag. Each parsed
 * announcement is posted to a main-looper Handler, which calls every registered listener's
 * onListen. The discovery manager registers during its scans to merge these devices into its
 * results.
 */
package com.baidu.duer.smartmate.duerlink.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkCommonUtils;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.IDuerDeviceListener;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 局域网监听服务: 设备上线时会发多播包,客户端收到后解析设备信息并通知监听器
 */
@NotProguard
public class DuerlinkLanListenManager {
    /**
     * 监听服务的端口
     */
    private static final int MULTICAST_PORT = 40000;

    /**
     * 多播地址
     */
    private static final String MULTICAST_IP = "239.255.255.250";

    /**
     * 设备上线的handler消息
     */
    private static final int MESSAGE_DUER_DEVICE_ONLINE = 0;

    /**
     * Created lazily with double-checked locking. The volatile field keeps other threads from
     * seeing a half-built instance.
     */
    private static volatile DuerlinkLanListenManager instance = null;
    private Context mContext = null;

    /**
     * 设备上线监听list
     */
    List<IDuerDeviceListener> mListeners = null;

    /**
     * 客户端监听局域网多播的socket
     */
    MulticastSocket mMulticastSocket = null;

    /**
     * 标志监听服务是否在跑
     */
    volatile boolean mIsRunning = false;

    /**
     * 运行在主线程,将网络线程的数据返回给调用的地方
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DUER_DEVICE_ONLINE: {
                    DuerDevice device = (DuerDevice) msg.obj;
                    notifyListeners(device);
                }
                break;
            }
        }
    };

    /**
     * 监听设备的上线信号,收到后通知监听器
     */
    private Thread mThread = new Thread() {
        @Override
        public void run() {
            byte[] defaultData = new byte[256];
            DatagramPacket dataPacket = new DatagramPacket(defaultData, defaultData.length);
            // The socket is closed and reopened, joined to the group, and given a one-second
            // timeout on every pass. A timeout or any socket error just restarts the pass, so the
            // flag is rechecked about once a second.
            while (mIsRunning) {
                try {
                    // With no listeners it waits a second first, then still receives.
                    // Announcements parsed meanwhile are posted and dropped by notifyListeners.
                    if(mListeners == null || mListeners.size() == 0){
                        sleep(1000);
                    }

                    if (mMulticastSocket != null) {
                        mMulticastSocket.close();
                    }
                    mMulticastSocket = new MulticastSocket(MULTICAST_PORT);

                    // 加入到组播地址
                    InetAddress address = InetAddress.getByName(MULTICAST_IP);
                    mMulticastSocket.joinGroup(address);
                    mMulticastSocket.setSoTimeout(1000);
                    mMulticastSocket.receive(dataPacket);
                } catch (Exception e) {
                    continue;
                }

                byte[] data = Arrays.copyOf(dataPacket.getData(), dataPacket.getLength());

                DuerlinkMsg msg;
                try {
                    msg = DuerlinkMsg.fromBytes(data);
                } catch (Exception e) {
                    continue;
                }
                // Type 11 is treated as an online announcement. All six elements, including the
                // client id, must be present, or the packet is ignored.
                if (msg != null && msg.getMsgType() == 11) {
                    DuerlinkMsgElement versionElement = msg.getElementByTag((byte) 9);
                    DuerlinkMsgElement clientIdElement = msg.getElementByTag((byte) 12);
                    DuerlinkMsgElement deviceIdElement = msg.getElementByTag((byte) 3);
                    DuerlinkMsgElement macAddrElement = msg.getElementByTag((byte) 7);
                    DuerlinkMsgElement ipElement = msg.getElementByTag((byte) 10);
                    DuerlinkMsgElement portElement = msg.getElementByTag((byte) 11);

                    if (versionElement != null && clientIdElement != null && deviceIdElement != null
                            && macAddrElement != null && ipElement != null && portElement != null) {
                        byte[] versionValue = versionElement.getValue();
                        byte[] port = portElement.getValue();
                        // The version needs at least 1 byte and the port at least 2 before they
                        // are indexed.
                        if (versionValue == null || versionValue.length < 1
                                || port == null || port.length < 2) {
                            continue;
                        }
                        byte version = versionValue[0];
                        String clientId = new String(clientIdElement.getValue());
                        String deviceId = new String(deviceIdElement.getValue());
                        byte[] macAdd = macAddrElement.getValue();
                        byte[] ip = ipElement.getValue();
                        // port两位,低字节在前
                        int p = (port[1] & 0xff) << 8 | (port[0] & 0xff);
                        String macAddress = DuerlinkCommonUtils.macToString(macAdd);
                        String ipAddress = DuerlinkCommonUtils.ipToString(ip);

                        DuerDevice device = DuerSDK.getDuerDevice(deviceId, clientId);
                        device.setIp(ipAddress);
                        device.setPort(p);
                        device.setMacAddress(macAddress);
                        device.setAppProtocolVersion(version);
                        // The device is built on this thread but delivered to listeners only on
                        // the main thread.
                        Message message = mHandler.obtainMessage();
                        message.what = MESSAGE_DUER_DEVICE_ONLINE;
                        message.obj = device;
                        message.sendToTarget();
                    }
                }
            }
        }
    };

    /**
     * 获取单例
     *
     * @return 控制类实例
     */
    public static DuerlinkLanListenManager getInstance() {
        if (instance == null) {
            synchronized (DuerlinkLanListenManager.class) {
                if (instance == null) {
                    instance = new DuerlinkLanListenManager();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化方法
     *
     * @param context 内部使用
     * @return 是否初始化正常
     */
    public boolean initialize(Context context) {
        // A null context leaves the thread unstarted and returns false.
        if (context == null) {
            return false;
        }
        mContext = context;

        mIsRunning = true;
        // 启动监听服务
        if (!mThread.isAlive()) {
            mThread.start();
        }

        return true;
    }

    /**
     * 结束
     *
     * @return 是否成功结束
     */
    public boolean uninitialize() {
        mIsRunning = false;
        mThread.interrupt();
        // A stopped thread cannot start again, so the next initialize works on a new instance.
        instance = null;

        // Closing the socket also ends a receive in progress, so the thread reaches its loop check
        // without waiting for the timeout.
        if (mMulticastSocket != null) {
            mMulticastSocket.close();
            mMulticastSocket = null;
        }

        return true;
    }

    /**
     * 注册设备上线的监听器
     *
     * @param listener 监听器
     * @return 是否设置成功
     */
    public boolean registerListener(IDuerDeviceListener listener) {
        // The list is created lazily. Adding a listener that is already there changes nothing and
        // returns false.
        if (mListeners == null) {
            mListeners = new CopyOnWriteArrayList<>();
        }

        if (!mListeners.contains(listener)) {
            return mListeners.add(listener);
        }

        return false;
    }

    /**
     * 取消注册
     * @param listener 监听器
     * @return 失败返回false
     */
    public boolean unregisterListener(IDuerDeviceListener listener) {
        // Returns false when the listener was never registered.
        if (mListeners != null && mListeners.contains(listener)) {
            return mListeners.remove(listener);
        }

        return false;
    }

    /**
     * 通知所有监听器有设备上线
     */
    final void notifyListeners(DuerDevice d) {
        if (mListeners != null && !mListeners.isEmpty()) {
            // Iterating a copy-on-write list walks a snapshot, so listeners registered or removed
            // during a callback do not disturb this loop.
            synchronized (mListeners) {
                for (IDuerDeviceListener listener : mListeners) {
                    listener.onListen(d);
                }
            }
        }
    }
}
