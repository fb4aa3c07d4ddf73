// Stand-in for okhttputils' (com.zhy.http.okhttp) OkHttpUtils: one shared OkHttp client, results posted to the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.CookieStore;
import com.zhy.http.okhttp.utils.L;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private volatile OkHttpClient client = new OkHttpClient();
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private CookieStore cookieStore;

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /**
     * Logs each request and response line under tag; later calls change nothing.
     */
    public synchronized OkHttpUtils debug(final String tag) {
        if (L.debug) return this;
        L.debug = true;
        client = client.newBuilder().addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d(tag, message);
            }
        }).setLevel(HttpLoggingInterceptor.Level.BASIC)).build();
        return this;
    }

    /**
     * A null store sends and keeps no cookies.
     */
    public synchronized void setCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        client = client.newBuilder().cookieJar(cookieStore == null ? CookieJar.NO_COOKIES : new CookieJarImpl(cookieStore)).build();
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    public synchronized void setConnectTimeout(int timeout, TimeUnit unit) {
        client = client.newBuilder().connectTimeout(timeout, unit).build();
    }

    public synchronized void setReadTimeout(int timeout, TimeUnit unit) {
        client = client.newBuilder().readTimeout(timeout, unit).build();
    }

    public synchronized void setWriteTimeout(int timeout, TimeUnit unit) {
        client = client.newBuilder().writeTimeout(timeout, unit).build();
    }

    /**
     * Cancels the queued and running calls whose request carries tag.
     */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            // A null tag cancels nothing in this stub, unlike okhttputils, which calls tag.equals
            // directly and throws NullPointerException.
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
