/*
 * Performs one retry of the online wait: it queries the server status again with the client's
 * ServerOnlineWaiter, which queues this same task again if the answer is still offline.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import com.baidu.duer.libcore.util.ConsoleLogger;

class OnlineRetryTask implements Runnable {
    final RemoteDlpClient client;

    OnlineRetryTask(RemoteDlpClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        ConsoleLogger.printInfo(RemoteDlpClient.class, "waitServerOnlineListener retry");
        client.checkServerStatus(client.serverStatusListener);
    }
}
