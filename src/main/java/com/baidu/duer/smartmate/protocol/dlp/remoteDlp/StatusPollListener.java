/*
 * Reacts to one periodic status check while connected. An online answer changes nothing. An
 * offline answer disconnects the client, which closes the receive stream and, through the
 * disconnect event, stops the poll and ping loops.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

class StatusPollListener implements RemoteDlpClient.IServerStatusListener {
    final StatusPollTask poller;

    StatusPollListener(StatusPollTask poller) {
        this.poller = poller;
    }

    @Override
    public void onOnline() {
    }

    @Override
    public void onOffline() {
        poller.client.disconnect();
    }
}
