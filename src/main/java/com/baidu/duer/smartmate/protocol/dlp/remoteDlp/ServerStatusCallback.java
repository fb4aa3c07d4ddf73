/*
 * Turns the result of a status query into an IServerStatusListener call. The device counts as
 * online only when a status object came back and getDeviceStatus is true. A null status, a false
 * flag or any error goes to onOffline. Both the online wait and the periodic poll use this class,
 * and each decides what offline means.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.bean.ServerStatus;

class ServerStatusCallback implements IResponseWithParamCallback<ServerStatus> {
    final RemoteDlpClient client;
    final RemoteDlpClient.IServerStatusListener listener;

    ServerStatusCallback(RemoteDlpClient client, RemoteDlpClient.IServerStatusListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ServerStatus result) {
        handleStatus(result);
    }

    public void handleStatus(ServerStatus serverStatus) {
        if (serverStatus != null && serverStatus.getDeviceStatus()) {
            listener.onOnline();
        } else {
            listener.onOffline();
        }
    }

    @Override
    public void onError(long errorCode, String errorMsg) {
        listener.onOffline();
    }
}
