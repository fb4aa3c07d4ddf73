// Stand-in for okhttputils' (com.zhy.http.okhttp) RequestCall: runs one request, with optional per-call timeouts.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class RequestCall {

    private final OkHttpRequest okHttpRequest;
    private long connTimeOut, readTimeOut, writeTimeOut;
    private Call call;

    public RequestCall(OkHttpRequest okHttpRequest) {
        this.okHttpRequest = okHttpRequest;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    /**
     * Timeouts in ms; 0 or less keeps the shared client's.
     */
    public RequestCall connTimeOut(long ms) {
        connTimeOut = ms;
        return this;
    }

    public RequestCall readTimeOut(long ms) {
        readTimeOut = ms;
        return this;
    }

    public RequestCall writeTimeOut(long ms) {
        writeTimeOut = ms;
        return this;
    }

    private Call buildCall() {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Unset timeouts keep the shared client's values here, whereas okhttputils sets every
        // unset one to its 10-second default once any timeout is set.
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        call = client.newCall(okHttpRequest.getRequest());
        return call;
    }

    public Response execute() throws IOException {
        return buildCall().execute();
    }

    /**
     * A 4xx/5xx reply, a failed call or an exception from parseNetworkResponse ends in onError;
     * onAfter follows either way.
     */
    public void execute(final Callback callback) {
        buildCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, false, null, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Only 4xx and 5xx replies count as failure here, and a canceled call is not
                    // checked, whereas okhttputils fails any non-2xx reply and any canceled call.
                    if (response.code() >= 400) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    deliver(callback, true, callback.parseNetworkResponse(response), call, null);
                } catch (Exception e) {
                    deliver(callback, false, null, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final Callback callback, final boolean ok, final Object result, final Call call, final Exception e) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onResponse(result);
                } else {
                    callback.onError(call, e);
                }
                callback.onAfter();
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
