/*
 * Runs the Wi-Fi provisioning handshake on its own thread. It first waits for a BLE peer to
 * subscribe. Then it does four request/reply exchanges in a fixed order through manager.sendData
 * and manager.receiveMessage: protocol version, random numbers, device id, then the Wi-Fi config
 * request. The version and the key from the first two steps are stored on DuerlinkMsg before steps
 * 3 and 4 build their messages. Any reply with the wrong type or a missing element ends the run
 * through manager.notifyFailure. A zero result stores the device id and calls
 * manager.notifySuccess.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.util.Log;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkCommonUtils;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkMsgUtils;

class DuerlinkBleCentralWifiManager$1 extends Thread {
    /**
     * The manager is shared with the GATT callback thread, which sets connectedDevice and fills
     * receiveQueue while this thread reads them; the other fields are the arguments captured from
     * startConfig.
     */
    final DuerlinkBleCentralWifiManager manager;
    final String ssid;
    final String password;
    final byte authMode;
    final String token;
    final int expectedVersion;
    final int configLevel;

    DuerlinkBleCentralWifiManager$1(final DuerlinkBleCentralWifiManager manager,
                                    final String ssid,
                                    final String password,
                                    final byte authMode,
                                    final String token,
                                    final int expectedVersion,
                                    final int configLevel) {
        this.manager = manager;
        this.ssid = ssid;
        this.password = password;
        this.authMode = authMode;
        this.token = token;
        this.expectedVersion = expectedVersion;
        this.configLevel = configLevel;
    }

    @Override
    public void run() {
        DuerlinkMsg msg;

        // Polling every 500 ms, a 20 s limit gives about 40 checks for a peer that has enabled
        // notifications.
        long timeout = 20 * 1000L; // ms
        long startTime = System.currentTimeMillis();
        while (manager.connectedDevice == null) {
            if (System.currentTimeMillis() - startTime > timeout) {
                break;
            }
            DuerlinkCommonUtils.sleep(500L);
        }

        // Checked again because the timeout break leaves the loop with connectedDevice still null.
        if (manager.connectedDevice == null) {
            manager.notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
            return;
        }

        // 1. check protocol version
        msg = DuerlinkMsg.getVersionReqMsg();
        Log.d("DuerlinkBleCentral", DuerlinkCommonUtils.bytesToString(msg.toBytes()));
        manager.sendData(msg.toBytes());
        msg = DuerlinkMsg.fromBytes(manager.receiveMessage());
        // Each reply must carry the type that answers its request: 2 here, then 4, 6 and 8 in the
        // later steps.
        if (msg == null || msg.getMsgType() != 2) {
            manager.notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
            return;
        }
        DuerlinkMsgElement e;
        e = msg.getElementByTag((byte) 1);
        if (e == null) {
            manager.notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
            return;
        }
        // Only the first byte of the version element is read, and only version 2 is accepted; it
        // is stored statically on DuerlinkMsg for every later message.
        byte versionValue = e.getValue()[0];
        if (versionValue != 2) {
            manager.notifyFailure(DuerlinkError.WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED);
            return;
        }
        DuerlinkMsg.setConfigWifiProtocolVersion(versionValue);

        // 2. exchange random numbers that together form the key
        byte[] randomNum1 = DuerlinkMsgUtils.randomBytes(8);
        msg = DuerlinkMsg.getRandomNumReqMsg(randomNum1);
        Log.d("DuerlinkBleCentral", DuerlinkCommonUtils.bytesToString(msg.toBytes()));
        manager.sendData(msg.toBytes());
        msg = DuerlinkMsg.fromBytes(manager.receiveMessage());
        if (msg == null || msg.getMsgType() != 4) {
            manager.notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
            return;
        }
        e = msg.getElementByTag((byte) 2);
        if (e == null) {
            manager.notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
            return;
        }
        byte[] randomNumBytes2 = e.getValue();
        // The peer's random must be exactly 8 bytes, so the key is always 16 bytes.
        if (randomNumBytes2.length != 8) {
            manager.notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
            return;
        }
        // The local random comes first: with local bytes L0..L7 and peer bytes P0..P7 the key is
        // L0..L7 followed by P0..P7.
        byte[] keyBytes = new byte[randomNum1.length + randomNumBytes2.length];
        System.arraycopy(randomNum1, 0, keyBytes, 0, randomNum1.length);
        System.arraycopy(randomNumBytes2, 0, keyBytes, randomNum1.length, randomNumBytes2.length);
        DuerlinkMsg.setKey(keyBytes);

        // 3. get deviceId
        msg = DuerlinkMsg.getDeviceIdReqMsg();
        Log.d("DuerlinkBleCentral", DuerlinkCommonUtils.bytesToString(msg.toBytes()));
        manager.sendData(msg.toBytes());
        msg = DuerlinkMsg.fromBytes(manager.receiveMessage());
        if (msg == null || msg.getMsgType() != 6) {
            manager.notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
            return;
        }
        e = msg.getElementByTag((byte) 3);
        if (e == null) {
            manager.notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
            return;
        }
        // Decoded with the platform default charset and kept aside; it is stored on the device
        // only after the config result is checked.
        String deviceId = new String(e.getValue());

        // 4. send config Wifi request
        msg = DuerlinkMsg.getConfigWifiReqMsg(ssid, password,
                null, authMode, token, expectedVersion, configLevel);
        // the request carries the Wi-Fi credentials, so its bytes are not logged
        Log.d("DuerlinkBleCentral", "send config wifi request");
        manager.sendData(msg.toBytes());
        msg = DuerlinkMsg.fromBytes(manager.receiveMessage());
        if (msg == null || msg.getMsgType() != 8) {
            manager.notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
            return;
        }
        e = msg.getElementByTag((byte) 6);
        if (e == null) {
            manager.notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
            return;
        }
        // Only a first result byte of 0 counts as success; any other value is reported as a
        // failure.
        byte result = e.getValue()[0];
        if (result != 0) {
            manager.notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
            return;
        }

        // Set before notifySuccess so that the listener's onSuccess, run later on the main thread,
        // receives a device that carries this id.
        manager.device.setDeviceId(deviceId);
        manager.notifySuccess();
    }
}
