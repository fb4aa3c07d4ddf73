/*
 * Turns the raw HTTP answer of the status query into the IResponseWithParamCallback contract. The
 * body is read as text, logged and parsed into a ServerStatus. A transport failure is mapped by
 * NetUtil to an error code and message, and a parse exception is reported as TYPE_PASE_ERROR. This
 * runs on an OkHttp thread, so whatever the callback does next, such as opening the receive
 * request, starts from that thread.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.net.result.ErrorResult;
import com.baidu.duer.net.utils.NetUtil;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.bean.ServerStatus;
import com.leon.parser.JsonHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ServerStatusRequestCallback implements Callback {

    final RemoteDlpClient client;
    final IResponseWithParamCallback callback;

    ServerStatusRequestCallback(RemoteDlpClient client, IResponseWithParamCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ErrorResult errorResult = NetUtil.getErrorCodeAndMsg(e);
        if (callback != null) {
            callback.onError(errorResult.getCode(), errorResult.getMsg());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body and closes it. The HTTP status code is not looked at, so
        // any reply whose body parses is passed to onSuccess.
        String respTxt = response.body().string();
        ConsoleLogger.printInfo(RemoteDlpClient.class, "ServerStatus Response: " + respTxt);
        try {
            // Any exception thrown while parsing, not only a JSON syntax error, ends in the
            // parse-error branch below.
            ServerStatus serverStatus = new JsonHelper().fromJson(respTxt, ServerStatus.class);
            if (callback != null) {
                callback.onSuccess(serverStatus);
            }
        } catch (Exception ex) {
            ConsoleLogger.printException(RemoteDlpClient.class, respTxt, ex);
            if (callback != null) {
                callback.onError(ErrorResult.TYPE_PASE_ERROR.getCode(), ErrorResult.TYPE_PASE_ERROR.getMsg());
            }
        }
    }
}
