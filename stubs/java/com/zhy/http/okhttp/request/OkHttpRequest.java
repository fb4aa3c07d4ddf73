// Stand-in for okhttputils' (com.zhy.http.okhttp) OkHttpRequest: one built request and its URL.
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpRequest {

    private final String url;
    private final Request request;

    /**
     * body null makes a GET.
     */
    public OkHttpRequest(String url, Object tag, Map<String, String> headers, RequestBody body) {
        this.url = url;
        // A null url throws OkHttp's NullPointerException here, whereas okhttputils rejects it
        // first with an IllegalArgumentException.
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        request = (body == null ? builder.get() : builder.post(body)).build();
    }

    public String getUrl() {
        return url;
    }

    public Request getRequest() {
        return request;
    }

    @Override
    public String toString() {
        return request.method() + " " + url;
    }
}
