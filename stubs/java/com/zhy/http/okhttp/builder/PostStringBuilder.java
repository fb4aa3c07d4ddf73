// Stand-in for okhttputils' (com.zhy.http.okhttp) PostStringBuilder: the body is one string.
package com.zhy.http.okhttp.builder;

import com.google.gson.Gson;
import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /**
     * Without content the params are sent as one JSON object; the type defaults to plain text.
     */
    @Override
    public RequestCall build() {
        String body = content != null ? content : params != null ? new Gson().toJson(params) : "";
        MediaType type = mediaType != null ? mediaType : MediaType.parse("text/plain;charset=utf-8");
        return new RequestCall(new OkHttpRequest(url, tag, headers, RequestBody.create(type, body)));
    }
}
