/*
 * Drives the online wait started by waitForServerOnline. An online answer opens the receive
 * request. An offline answer queues another check after 2000 ms until onlineWaitTimeout ms have
 * passed since startTime, and after that reports a connection failure.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import com.baidu.duer.libcore.util.ConsoleLogger;

class ServerOnlineWaiter implements RemoteDlpClient.IServerStatusListener {
    final RemoteDlpClient client;

    ServerOnlineWaiter(RemoteDlpClient client) {
        this.client = client;
    }

    @Override
    public void onOnline() {
        client.requestRecvToClient();
    }

    @Override
    public void onOffline() {
        // For example, with onlineWaitTimeout 10000, an offline answer at 9,500 ms elapsed queues
        // one more retry, while one at 11,600 ms reports failure.
        if (System.currentTimeMillis() - client.startTime < client.onlineWaitTimeout) {
            client.handler.postDelayed(client.onlineRetryTask, 2000);
        } else {
            ConsoleLogger.printInfo(RemoteDlpClient.class,
                    "waitServerOnlineListener timeout:" + client.onlineWaitTimeout);
            client.postConnectionFailed(client.connectionListener);
        }
    }
}
