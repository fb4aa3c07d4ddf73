/*
 * Receives the replies to the periodic ping requests and only logs them, so a failed or rejected
 * ping raises no event and leaves the connection state unchanged.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import com.baidu.duer.libcore.util.ConsoleLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class PingCallback implements Callback {
    final RemoteDlpClient client;
    PingCallback(RemoteDlpClient client) {
        this.client = client;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Reading the body with string() consumes and closes it, which releases the connection.
        ConsoleLogger.printInfo(RemoteDlpClient.class,
                "ping onResponse: code=" + response.code() + " body=" + response.body().string());
    }
}
