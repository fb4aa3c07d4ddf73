/*
 * Connects the multipart parser that reads the receive stream to the client. Each parsed part
 * becomes a message event, and the end of the stream becomes a disconnect event, both delivered
 * through the client handler.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.proxy.IConnectionListener;

/**
 * 响应监听.
 */
class ReceiveListener implements MultipartParser.IMultipartParserListener {
    final RemoteDlpClient client;
    final IConnectionListener listener;

    ReceiveListener(RemoteDlpClient client, IConnectionListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onMessage(String data) {
        ConsoleLogger.printInfo(RemoteDlpClient.class, "recvToClient: " + data);
        // messageListener is read again for every part, so a listener set later through
        // setMessageListener receives the parts that follow.
        client.postMessage(data, client.messageListener);
    }

    @Override
    public void onClose() {
        ConsoleLogger.printDebugInfo(RemoteDlpClient.class, "onClose");
        // This uses the listener captured when the receive request was answered, not the client's
        // current field.
        client.postDisconnected(listener);
    }
}
