package com.baidu.duer.smartmate.base.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.DuerApp;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTPS calls to the account cloud. The signed-in account travels as the BDUSS cookie. A reply
 * counts as success when its HTTP code is 2xx and its JSON "status" (if present) is 0. Results
 * are delivered on the main thread.
 */
public final class DuerHttp {

    public interface Result {
        void onSuccess(String body);

        void onError(long code, String msg);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DuerHttp() {
    }

    public static void get(String url, Map<String, String> query, Result result) {
        get(url, query, null, result);
    }

    /**
     * cookie, when given, is sent instead of the saved account's.
     */
    public static void get(String url, Map<String, String> query, String cookie, Result result) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (query != null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(builder.build()).get();
        if (TextUtils.isEmpty(cookie)) {
            withAccount(request);
        } else {
            request.header("Cookie", cookie);
        }
        execute(request.build(), result);
    }

    public static void post(String url, Map<String, String> form, Result result) {
        FormBody.Builder body = new FormBody.Builder();
        if (form != null) {
            for (Map.Entry<String, String> e : form.entrySet()) {
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        execute(withAccount(new Request.Builder().url(url)).post(body.build()).build(), result);
    }

    private static Request.Builder withAccount(Request.Builder builder) {
        String bduss = DuerApp.getInstance().getBduss();
        if (!TextUtils.isEmpty(bduss)) {
            builder.header("Cookie", "BDUSS=" + bduss);
        }
        return builder;
    }

    private static void execute(final Request request, final Result result) {
        ConsoleLogger.printInfo(DuerHttp.class, request.method() + " " + request.url());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(result, false, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                ConsoleLogger.printInfo(DuerHttp.class, request.url() + " -> " + response.code() + " " + body);
                if (!response.isSuccessful()) {
                    deliver(result, false, response.code(), response.message());
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    int status = json.optInt("status", 0);
                    if (status != 0) {
                        deliver(result, false, status, json.optString("msg"));
                        return;
                    }
                } catch (Exception e) {
                    deliver(result, false, -2, "bad response: " + body);
                    return;
                }
                deliver(result, true, 0, body);
            }
        });
    }

    private static void deliver(final Result result, final boolean ok, final long code, final String text) {
        if (result == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    result.onSuccess(text);
                } else {
                    result.onError(code, text);
                }
            }
        });
    }
}
