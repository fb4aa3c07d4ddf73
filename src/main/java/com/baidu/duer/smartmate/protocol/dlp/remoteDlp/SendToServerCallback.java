/*
 * Reports the result of one outgoing POST back to its sender. Only an HTTP 204 reply counts as
 * SUCCESS; every other reply and every transport failure is UNKNOWN. Either way, the status goes
 * through the client handler together with the original message text.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class SendToServerCallback implements Callback {

    final RemoteDlpClient client;
    final String message;
    final ISendMessageHandler handler;

    SendToServerCallback(RemoteDlpClient client, String message, ISendMessageHandler handler) {
        this.client = client;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ConsoleLogger.printErrorInfo(RemoteDlpClient.class, "sendToServer: " + e.getMessage());
        client.postSendStatus(SendMessageStatus.UNKNOWN, message, handler);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ConsoleLogger.printDebugInfo(RemoteDlpClient.class, "sendToServer: " + response.toString());
        // The body is not needed, so the response is closed right away to free the connection;
        // code() still reads the status held by the Response object.
        response.close();
        // For example, a 200 reply with a body is reported as UNKNOWN, not SUCCESS.
        if (response.code() == 204) {
            client.postSendStatus(SendMessageStatus.SUCCESS, message, handler);
        } else {
            client.postSendStatus(SendMessageStatus.UNKNOWN, message, handler);
        }
    }
}
