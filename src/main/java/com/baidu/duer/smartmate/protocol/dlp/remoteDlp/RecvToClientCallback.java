/*
 * Handles the reply to the long-lived receive request. A transport failure is reported as a
 * connection failure. Any response at all is reported as connected, and its body is handed to a
 * multipart parser whose listener forwards the pushed messages.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import com.baidu.duer.libcore.util.ConsoleLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class RecvToClientCallback implements Callback {

    final RemoteDlpClient client;

    RecvToClientCallback(RemoteDlpClient client) {
        this.client = client;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        client.postConnectionFailed(client.connectionListener);
        ConsoleLogger.printDebugInfo(RemoteDlpClient.class, "recvToClient onFailure: " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The response is stored so closeRecvStream can close it, which ends the body stream the
        // parser is reading.
        client.recvResponse = response;
        // The connected event is posted for every response, whatever its status code.
        client.postConnected(client.connectionListener);
        ConsoleLogger.printInfo(RemoteDlpClient.class,
                "recvToClient onResponse: code=" + response.code() + " message=" + response.message());

        MultipartParser parser =
                new MultipartParser(client.createReceiveListener(client.deviceId, client.connectionListener));
        // The boundary comes from this response's own headers.
        parser.parse(response.body().byteStream(), MultipartParser.getBoundary(response), 0);
    }
}
