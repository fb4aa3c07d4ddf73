/*
 * Sends one ping and then queues itself PING_INTERVAL (30,000 ms) later on the client handler,
 * repeating until stopPingLoop removes it.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

class PingTask implements Runnable {
    final RemoteDlpClient client;

    PingTask(RemoteDlpClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.sendPing();
        client.handler.postDelayed(this, RemoteDlpClient.PING_INTERVAL);
    }
}
