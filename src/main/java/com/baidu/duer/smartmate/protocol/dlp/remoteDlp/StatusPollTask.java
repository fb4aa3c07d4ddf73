/*
 * Starts one status check and queues itself 5000 ms later without waiting for the answer,
 * repeating until stopStatusPolling removes it. Each run gets a new StatusPollListener.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

class StatusPollTask implements Runnable {
    final RemoteDlpClient client;

    StatusPollTask(RemoteDlpClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.checkServerStatus(new StatusPollListener(this));
        client.handler.postDelayed(this, 5000);
    }
}
