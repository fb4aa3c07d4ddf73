/*
 * Runs the hotspot provisioning handshake on a worker thread. It joins the device's hotspot, opens
 * a TCP connection to the gateway on one of the manager's server ports, then sends four requests
 * in a fixed order: version, random numbers, device id, then SSID and password. Each reply is read
 * through the manager's readMsg and must carry the expected message type and element tag.
 * Otherwise the listener gets one failure callback and the run ends. The socket lives in the
 * manager's shared field; connectServer writes it, and this class closes it in the finally block
 * on every path after the hotspot join succeeds.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkCommonUtils;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkMsgUtils;
import com.baidu.duer.smartmate.duerlink.utils.SocketUtils;

/**
 * Holds the manager and the startConfig arguments so the whole handshake can run off the caller's
 * thread.
 */
class DuerlinkApWifiManager$1 implements Runnable {
    final DuerlinkApWifiManager manager;
    final DuerApDevice device;
    final String ssid;
    final String password;

    DuerlinkApWifiManager$1(DuerlinkApWifiManager manager, DuerApDevice device, String ssid, String password) {
        this.manager = manager;
        this.device = device;
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public void run() {
        // Resets the shared reconnect state before joining. The network receiver compares incoming
        // SSIDs against targetSsid, counts reconnects in retryCount, and only acts while
        // connectionState is START_CONNECTING_TO_DUEROS_DEVICE.
        this.manager.targetSsid = this.device.getSsid();
        this.manager.retryCount = 0;
        this.manager.connectionState = DuerlinkApWifiManager$ConnectionState.START_CONNECTING_TO_DUEROS_DEVICE;
        // Joins the hotspot named by the device, not the ssid argument; ssid and password only
        // travel later, inside the config request.
        boolean connected = this.manager.wifiManager.connectAndWait(this.manager.targetSsid, '\uea60');
        if(!connected) {
            DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_AP_CONNECT_FAIL);
        } else {
            boolean socketConnected;
            try {
                // The char literal widens to 20000, which connectServer uses as its overall
                // deadline in milliseconds. On success, manager.socket holds the connected socket
                // used by every send and read below.
                socketConnected = this.manager.connectServer(this.manager.getGatewayIp(), DuerlinkApWifiManager.serverPorts, '\u4e20');
                if(!socketConnected) {
                    DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_AP_CONNECT_SOCKET_FAIL);
                    return;
                }

                // The version request is built under protocol version 2; the version the device
                // reports replaces it once the reply has been checked.
                DuerlinkMsg.setConfigWifiProtocolVersion((byte)2);
                DuerlinkMsg versionReq = DuerlinkMsg.getVersionReqMsg();
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "获取版本号:" + DuerlinkCommonUtils.toHexString(versionReq.toBytes()));
                SocketUtils.sendBytes(this.manager.socket, versionReq.toBytes());
                DuerlinkMsg versionResp = this.manager.readMsg(this.manager.socket, 10000);
                // Each reply is read with a 10000 ms socket timeout, and a null result covers
                // timeouts, short reads and malformed headers. A wrong or missing reply is
                // reported with the expected type (2 here) before the failure callback.
                if(versionResp == null || versionResp.getMsgType() != 2) {
                    DuerlinkApWifiManager.callReportMessageType(this.manager, (byte)2);
                    DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                // Tag 1 carries the device's protocol version in its first byte. An empty value
                // throws on the index below and ends in the catch block as
                // WIFI_CONFIG_AP_SOCKET_EXCEPTION.
                DuerlinkMsgElement versionElement = versionResp.getElementByTag((byte)1);
                if(versionElement == null) {
                    DuerlinkApWifiManager.callReportMessageType(this.manager, (byte)2);
                    DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                // 只支持协议版本2和3
                byte version = versionElement.getValue()[0];
                if(version != 2 && version != 3) {
                    DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED);
                    return;
                }

                // The version is stored on the device, where the later version-3 branches read it,
                // and also as the static protocol version used when the following messages are
                // built.
                this.manager.device.setVersion(version);
                DuerlinkMsg.setConfigWifiProtocolVersion(version);
                // Eight random client bytes form the first half of the session key assembled once
                // the device answers.
                byte[] clientRandom = DuerlinkMsgUtils.generateRandomBytes(8);
                DuerlinkMsg randomReq = DuerlinkMsg.getRandomNumReqMsg(clientRandom);
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "交换随机数:" + DuerlinkCommonUtils.toHexString(randomReq.toBytes()));
                SocketUtils.sendBytes(this.manager.socket, randomReq.toBytes());
                DuerlinkMsg randomResp = this.manager.readMsg(this.manager.socket, 10000);
                if(randomResp != null && randomResp.getMsgType() == 4) {
                    DuerlinkMsgElement randomElement = randomResp.getElementByTag((byte)2);
                    if(randomElement == null) {
                        DuerlinkApWifiManager.callReportMessageType(this.manager, (byte)4);
                        DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    byte[] serverRandom = randomElement.getValue();
                    // Only an exactly 8-byte device random is accepted, so the assembled key is
                    // always 16 bytes.
                    if(serverRandom.length != 8) {
                        DuerlinkApWifiManager.callReportMessageType(this.manager, (byte)4);
                        DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }
                    // 客户端与设备端各8字节随机数拼接成密钥
                    byte[] key = new byte[clientRandom.length + serverRandom.length];
                    System.arraycopy(clientRandom, 0, key, 0, clientRandom.length);
                    System.arraycopy(serverRandom, 0, key, clientRandom.length, serverRandom.length);
                    // The key is set statically on DuerlinkMsg before the device-id request is
                    // built. For example, client bytes c0..c7 and device bytes s0..s7 give the key
                    // c0..c7 s0..s7.
                    DuerlinkMsg.setKey(key);
                    DuerlinkMsg deviceIdReq = DuerlinkMsg.getDeviceIdReqMsg();
                    ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "获取device id:" + DuerlinkCommonUtils.toHexString(deviceIdReq.toBytes()));
                    SocketUtils.sendBytes(this.manager.socket, deviceIdReq.toBytes());
                    DuerlinkMsg deviceIdResp = this.manager.readMsg(this.manager.socket, 10000);
                    if(deviceIdResp == null || deviceIdResp.getMsgType() != 6) {
                        DuerlinkApWifiManager.callReportMessageType(this.manager, (byte)6);
                        DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    // 协议版本3的返回包里还带有clientId
                    if(this.manager.device.getVersion() == 3) {
                        // A missing clientId tag fails without reporting a message type, unlike
                        // the reply-type checks.
                        DuerlinkMsgElement clientIdElement = deviceIdResp.getElementByTag((byte)12);
                        if(clientIdElement == null)  {
                            DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                            return;
                        }

                        this.manager.device.setClientId(new String(clientIdElement.getValue()));
                    }

                    DuerlinkMsgElement deviceIdElement = deviceIdResp.getElementByTag((byte)3);
                    if(deviceIdElement == null)  {
                        DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    this.manager.device.setDeviceId(new String(deviceIdElement.getValue()));
                    DuerlinkMsg configWifiReq;
                    // Version 3 also sends the value from DuerApp.getBduss(), so an empty one
                    // stops with NOT_LOGIN before anything is sent. Version 2 sends only SSID and
                    // password.
                    if(this.manager.device.getVersion() == 3) {
                        if(TextUtils.isEmpty(DuerApp.getInstance().getBduss())) {
                            DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.NOT_LOGIN);
                            return;
                        }

                        configWifiReq = DuerlinkMsg.getConfigWifiReqMsg(this.ssid, this.password, DuerApp.getInstance().getBduss());
                    } else {
                        configWifiReq = DuerlinkMsg.getConfigWifiReqMsg(this.ssid, this.password);
                    }

                    ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "startConfig()::配置ssid和password");
                    SocketUtils.sendBytes(this.manager.socket, configWifiReq.toBytes());
                    DuerlinkMsg configWifiResp = this.manager.readMsg(this.manager.socket, 10000);
                    if(configWifiResp == null || configWifiResp.getMsgType() != 8) {
                        DuerlinkApWifiManager.callReportMessageType(this.manager, (byte)8);
                        DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    DuerlinkMsgElement resultElement = configWifiResp.getElementByTag((byte)6);
                    if(resultElement == null) {
                        DuerlinkApWifiManager.callReportMessageType(this.manager, (byte)8);
                        DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    // Tag 6 holds the device's result code. Only a first byte of 0 counts as
                    // success; any other value is reported as an unexpected response.
                    byte result = resultElement.getValue()[0];
                    if(result != 0) {
                        DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    // Success is signalled only after the device confirms the configuration; the
                    // finally block still closes the socket after this return.
                    this.manager.notifySuccess();
                    return;
                }

                // Reached when the random-number reply is null or not of type 4.
                DuerlinkApWifiManager.callReportMessageType(this.manager, (byte)4);
                DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                return;
            } catch (Exception e) {
                ConsoleLogger.printException(DuerlinkApWifiManager.class, "startConfig()", e);
                DuerlinkApWifiManager.callNotifyFailure(this.manager, DuerlinkError.WIFI_CONFIG_AP_SOCKET_EXCEPTION);
            } finally {
                // Runs after every return inside the try; close errors are swallowed so they
                // cannot raise a second failure callback.
                try {
                    this.manager.socket.close();
                } catch (Exception ignored) {
                    ;
                }

            }

        }
    }
}
