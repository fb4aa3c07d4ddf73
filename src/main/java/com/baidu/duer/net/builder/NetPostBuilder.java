/*
 * Adds the parts of a POST body to the shared request settings; build hands this builder to
 * NetRequestPost.
 */
package com.baidu.duer.net.builder;

import com.baidu.duer.net.request.NetRequestPost;
import com.baidu.duer.net.request.RequestInter;

import java.util.List;

import okhttp3.MediaType;

/**
 * A POST: form params (with files) or, for ParamType.string, one string body.
 */
public class NetPostBuilder extends NetBuilder<NetPostBuilder> {

    private String content;
    private MediaType mediaType;
    private List<String> filePathList;

    /**
     * These setters return this directly rather than T, since the class binds T to itself and the
     * chain type stays the same.
     */
    public NetPostBuilder content(String content) {
        this.content = content;
        return this;
    }

    public NetPostBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public String content() {
        return content;
    }

    public MediaType mediaType() {
        return mediaType;
    }

    public List<String> getFilePathList() {
        return filePathList;
    }

    public RequestInter build() {
        return new NetRequestPost(this);
    }
}
