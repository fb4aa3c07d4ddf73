/*
 * Ties a speaker's addresses and ids to its message connections and to cloud account calls. When
 * an IP and a positive port are set, connect starts a LocalDlpClient, and that client's success or
 * failure then starts the RemoteDlpClient relay; with no address, the relay starts at once.
 * Messages from either client go to a lazily created ControllerManager. sendMessage tries the
 * local link first and falls back to the relay. Each client's listener checks that its client is
 * still the current one before it changes state.
 */
package com.baidu.duer.smartmate.out;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.Config;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.base.data.DuerCloudApi;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.localDlp.LocalDlpClient;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.RemoteDlpClient;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.IMessageListener;
import com.baidu.duer.smartmate.proxy.IUnbindListener;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.baidu.duer.smartmate.user.oauth.BaiduOauth;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One speaker: its identity and addresses, its controller manager, and its connections (direct on
 * the local network when ip and port are known, and through the cloud relay).
 */
@NotProguard
public class DuerDevice {

    /**
     * Default wait handed to the relay client when it is created: 10 s.
     */
    private static final int DEFAULT_ONLINE_WAIT_MS = 10000;

    private String deviceId;
    private String clientId;
    private String ip;
    /**
     * -1 means no port is known; a local connection is only tried when an IP is set and the port
     * is above 0.
     */
    private int port = -1;
    private String macAddress;
    private String appId;
    private byte appProtocolVersion;
    private byte configNetworkVersion;
    private byte dlpEncryptMode;
    private boolean verifySucc;

    private ControllerManager controllerManager;
    private boolean dispatching;
    /**
     * Copy-on-write, so notifyListeners can iterate while listeners are added or removed on other
     * threads.
     */
    private final List<IConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private LocalDlpClient localClient;
    private RemoteDlpClient remoteClient;
    private int onlineWaitMs = DEFAULT_ONLINE_WAIT_MS;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared by the local and relay clients; every message goes to the controller manager, which
     * is created on first use.
     */
    private final IMessageListener messageListener = new IMessageListener() {
        @Override
        public void onMessage(String message) {
            ControllerManager cm = getControllerManager();
            dispatching = true;
            cm.dispatch(message);
        }
    };

    public DuerDevice(String deviceId, String clientId) {
        this.deviceId = deviceId;
        this.clientId = clientId;
    }

    /**
     * Synchronized so that concurrent first calls build only one manager. The stored verifySucc is
     * copied in, so a manager recreated after disconnect keeps it.
     */
    public synchronized ControllerManager getControllerManager() {
        if (controllerManager == null) {
            controllerManager = new ControllerManager(deviceId);
            controllerManager.setVerifySucc(verifySucc);
        }
        return controllerManager;
    }

    public void connect(Context context, IConnectionListener listener) {
        connect(context, listener, DEFAULT_ONLINE_WAIT_MS);
    }

    /**
     * Opens the local connection first when the device's address is known (reported through
     * onLocalConnected), then the cloud relay (onConnected). A listener added while a connection is
     * already open is told so at once.
     */
    public synchronized void connect(Context context, final IConnectionListener listener, int timeoutMs) {
        // Each listener is kept once, so it hears each event once however often connect is called
        // with it.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        onlineWaitMs = timeoutMs;
        if (localClient != null && localClient.isConnected() && listener != null) {
            // Posted rather than called, so the listener hears it on the main thread after connect
            // returns.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocalConnected();
                }
            });
        }
        if (remoteClient != null) {
            if (remoteClient.isConnected() && listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnected();
                    }
                });
            }
            // Once a relay client exists, connect starts nothing new, whether or not the relay is
            // up yet.
            return;
        }
        // Local first: LocalListener starts the relay later, after the local client connects or
        // fails.
        if (localClient == null && !TextUtils.isEmpty(ip) && port > 0) {
            LocalListener localListener = new LocalListener();
            localClient = new LocalDlpClient(ip, port, localListener);
            localListener.client = localClient;
            localClient.setProtocolVersion(appProtocolVersion);
            localClient.setMessageListener(messageListener);
            localClient.start();
        } else if (localClient == null) {
            connectRemote();
        }
    }

    private synchronized void connectRemote() {
        // connect and both listener paths can reach this point; the check keeps a single relay
        // client.
        if (remoteClient != null) {
            return;
        }
        DuerApp app = DuerApp.getInstance();
        RemoteListener remoteListener = new RemoteListener();
        remoteClient = new RemoteDlpClient(null, clientId, deviceId, app.getCachedCuid(),
                onlineWaitMs, app.isLoggedIn(), remoteListener);
        remoteListener.client = remoteClient;
        remoteClient.setMessageListener(messageListener);
        remoteClient.waitForServerOnline();
    }

    public void unregisterConnectionListener(IConnectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Closes both connections and the message worker; the next getControllerManager() starts a
     * fresh manager.
     */
    public synchronized void disconnect() {
        if (localClient != null) {
            // Each field is cleared before its client is disconnected, so the listeners' identity
            // checks no longer treat these clients as current.
            LocalDlpClient client = localClient;
            localClient = null;
            client.disconnect();
        }
        if (remoteClient != null) {
            RemoteDlpClient client = remoteClient;
            remoteClient = null;
            client.disconnect();
        }
        if (controllerManager != null) {
            controllerManager.close();
            controllerManager = null;
            dispatching = false;
        }
    }

    public void sendMessage(String message, ISendMessageHandler handler) {
        // The fields are read once into locals, because other threads may clear them between the
        // check and the call.
        LocalDlpClient local = localClient;
        // If the local send returns false, the message falls through to the relay.
        if (local != null && local.send(message)) {
            if (handler != null) {
                handler.onStatus(SendMessageStatus.SUCCESS, message);
            }
            return;
        }
        RemoteDlpClient remote = remoteClient;
        if (remote != null) {
            remote.sendMessage(message, handler);
        } else if (handler != null) {
            // With no connection of either kind, nothing is sent and the status is UNKNOWN.
            handler.onStatus(SendMessageStatus.UNKNOWN, message);
        }
    }

    public void setVerifySucc() {
        verifySucc = true;
        getControllerManager().setVerifySucc(true);
    }

    /**
     * Shows the sign-in page for this device's client; the page's final address goes to
     * callback.onFinished.
     */
    public void oauthDevice(Activity activity, OauthParam param, IOauthCallback callback) {
        new BaiduOauth().login(activity, param, callback);
    }

    /**
     * Grants the signed-in account's rights to this device.
     */
    public void privilegeOauth(Context context, IResponseCallback callback) {
        new DuerCloudApi().post(Config.authorizedUrl, deviceParams(), callback);
    }

    public void unbind(final IUnbindListener listener) {
        // Same form as privilegeOauth, posted to Config.unOauthUrl. The reply body is ignored, and
        // only the outcome reaches listener, which may be null.
        new DuerCloudApi().post(Config.unOauthUrl, deviceParams(), new NetResultCallBack<String>() {
            @Override
            public void doSuccess(int requestCode, boolean isCache, String body) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void doError(int requestCode, int code, String msg) {
                if (listener != null) {
                    listener.onFail(code, msg);
                }
            }
        });
    }

    private Map<String, String> deviceParams() {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        // A null client id is sent as an empty string, so the field is always present.
        params.put("client_id", clientId == null ? "" : clientId);
        return params;
    }

    /**
     * Event codes: 0 relay connected, 1 local connected, 2 connection failed, anything else
     * disconnected. Listeners are called directly on the calling thread, unlike the posted
     * callbacks in connect.
     */
    private void notifyListeners(int event) {
        for (IConnectionListener listener : listeners) {
            switch (event) {
                case 0:
                    listener.onConnected();
                    break;
                case 1:
                    listener.onLocalConnected();
                    break;
                case 2:
                    listener.onConnectionFailed();
                    break;
                default:
                    listener.onDisconnected();
                    break;
            }
        }
    }

    /**
     * Events of one local client; events of a client that was already replaced are dropped.
     */
    private class LocalListener implements IConnectionListener {
        /**
         * Assigned right after the client is constructed, and compared by identity with the
         * current field.
         */
        LocalDlpClient client;

        @Override
        public void onConnected() {
            if (client == localClient) {
                // Local success is reported as code 1, and then the relay is started as well.
                notifyListeners(1);
                connectRemote();
            }
        }

        @Override
        public void onLocalConnected() {
        }

        @Override
        public void onConnectionFailed() {
            // A failed local attempt is not reported to listeners. The field is cleared under the
            // device lock, and the relay is then tried outside the lock.
            synchronized (DuerDevice.this) {
                if (client != localClient) {
                    return;
                }
                localClient = null;
            }
            connectRemote();
        }

        @Override
        public void onDisconnected() {
            // Only clears the field, so a later connect can build a new local client; listeners
            // are not told.
            synchronized (DuerDevice.this) {
                if (client == localClient) {
                    localClient = null;
                }
            }
        }
    }

    private class RemoteListener implements IConnectionListener {
        RemoteDlpClient client;

        @Override
        public void onConnected() {
            // Events from a relay that was replaced or cleared are ignored.
            if (client == remoteClient) {
                notifyListeners(0);
            }
        }

        @Override
        public void onLocalConnected() {
        }

        @Override
        public void onConnectionFailed() {
            // The current relay's failure clears it, so a later connect can create a new one, and
            // the failure reaches listeners as code 2.
            synchronized (DuerDevice.this) {
                if (client != remoteClient) {
                    return;
                }
                remoteClient = null;
            }
            notifyListeners(2);
        }

        @Override
        public void onDisconnected() {
            // After disconnect() listeners still hear of it; only a client that a newer connection
            // has replaced is dropped.
            synchronized (DuerDevice.this) {
                if (client == remoteClient) {
                    remoteClient = null;
                } else if (remoteClient != null || localClient != null) {
                    return;
                }
            }
            notifyListeners(3);
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Read when the relay is created and by deviceParams, so a change applies only to later calls.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Only a local client created by a later connect uses the new address.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public byte getAppProtocolVersion() {
        return appProtocolVersion;
    }

    /**
     * Handed to the local client only when connect creates it.
     */
    public void setAppProtocolVersion(byte appProtocolVersion) {
        this.appProtocolVersion = appProtocolVersion;
    }

    public byte getConfigNetworkVersion() {
        return configNetworkVersion;
    }

    public void setConfigNetworkVersion(byte configNetworkVersion) {
        this.configNetworkVersion = configNetworkVersion;
    }

    public void setDlpEncryptMode(byte dlpEncryptMode) {
        this.dlpEncryptMode = dlpEncryptMode;
    }
}
