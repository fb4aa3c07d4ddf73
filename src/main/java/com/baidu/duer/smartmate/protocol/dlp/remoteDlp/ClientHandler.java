/*
 * Runs on the looper it is given (the main looper in RemoteDlpClient) and turns events posted from
 * OkHttp callback threads into listener calls, so every IConnectionListener, IMessageListener and
 * ISendMessageHandler call happens on that looper's thread. Each message carries its listener in
 * obj and any payload in its Bundle under the KEY constants. A connect event starts the status
 * poll and the ping loop. Failure and disconnect events stop them, and a disconnect also cancels a
 * pending online retry.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.IMessageListener;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;

class ClientHandler extends Handler {
    /**
     * These Bundle keys are shared with postSendStatus and postMessage in RemoteDlpClient, so
     * renaming one side alone makes this handler read null.
     */
    public static final String KEY_STATUS = "SEND_STATUS";
    public static final String KEY_MESSAGE = "SEND_MESSAGE";
    public static final String KEY_ON_MESSAGE = "ON_MESSAGE";

    /**
     * These are the values for Message.what, and each post method in RemoteDlpClient sends one of
     * them.
     */
    public static final int EVENT_CONNECTED = 0;
    public static final int EVENT_CONNECTION_FAILED = 1;
    public static final int EVENT_DISCONNECTED = 2;
    public static final int EVENT_ON_MESSAGE = 3;
    public static final int EVENT_SEND_STATUS = 4;

    final RemoteDlpClient client;

    ClientHandler(RemoteDlpClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case EVENT_CONNECTED: {
                // The flag is set before the listener runs, so isConnected already returns true
                // inside onConnected.
                client.connected = true;
                IConnectionListener listener = (IConnectionListener) msg.obj;
                if (listener != null) {
                    listener.onConnected();
                }
                // Both calls post their task at once, so the first status check and the first ping
                // run on a later pass of the looper, after onConnected has returned.
                client.startStatusPolling();
                client.startPingLoop();
            }
            break;
            case EVENT_CONNECTION_FAILED: {
                client.connected = false;
                IConnectionListener listener = (IConnectionListener) msg.obj;
                if (listener != null) {
                    listener.onConnectionFailed();
                }
                client.stopStatusPolling();
                client.stopPingLoop();
            }
            break;
            case EVENT_DISCONNECTED: {
                client.connected = false;
                IConnectionListener listener = (IConnectionListener) msg.obj;
                if (listener != null) {
                    listener.onDisconnected();
                }
                client.stopStatusPolling();
                client.stopPingLoop();
                // Without this, a disconnect during the online wait would leave a retry queued,
                // and if that check found the device online it would open the receive request
                // again.
                client.handler.removeCallbacks(client.onlineRetryTask);
            }
            break;
            case EVENT_ON_MESSAGE: {
                IMessageListener messageListener = (IMessageListener) msg.obj;
                String message = msg.getData().getString(KEY_ON_MESSAGE);
                if (messageListener != null) {
                    messageListener.onMessage(message);
                }
            }
            break;
            case EVENT_SEND_STATUS: {
                ISendMessageHandler iSendMessageHandler = (ISendMessageHandler) msg.obj;
                if (iSendMessageHandler != null) {
                    // The status was stored with putSerializable by postSendStatus, so it is read
                    // back the same way and cast.
                    SendMessageStatus sendMessageStatus = (SendMessageStatus) msg.getData().getSerializable(KEY_STATUS);
                    String request = msg.getData().getString(KEY_MESSAGE);
                    iSendMessageHandler.onStatus(sendMessageStatus, request);
                }
            }
            break;
            default:
                break;
        }
    }
}
