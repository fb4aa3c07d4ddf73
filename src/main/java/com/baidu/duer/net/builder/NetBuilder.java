/*
 * Collects the settings of one request through chained setters. The type parameter T lets each
 * setter return the concrete subclass, so subclass-only calls can follow in the same chain.
 * Subclasses' build methods pass the builder itself to the request they create. Nothing is checked
 * here: every field stays null, false or 0 until it is set.
 */
package com.baidu.duer.net.builder;

import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.result.NetParser;

import java.util.Map;

/**
 * What one request carries. Timeouts of 0 keep the shared client's.
 */
public abstract class NetBuilder<T extends NetBuilder> {

    private String url;
    private String tag;
    private int requestCode;
    private NetParser parser;
    private boolean needCache;
    private boolean forceLoadAfterCache;
    /**
     * Both maps are held by reference, so changes the caller makes to them after the call show
     * through in the request.
     */
    private Map<String, String> params;
    private Map<String, String> headers;
    private ParamType paramType;
    private long connecttimeout, readtimeout, writetimeout;

    public T url(String url) {
        this.url = url;
        // An unchecked cast that holds only while a subclass binds T to itself, as NetGetBuilder
        // and NetPostBuilder do.
        return (T) this;
    }

    public T tag(String tag) {
        this.tag = tag;
        return (T) this;
    }

    public T requestCode(int requestCode) {
        this.requestCode = requestCode;
        return (T) this;
    }

    public T parser(NetParser parser) {
        this.parser = parser;
        return (T) this;
    }

    public T needCache(boolean needCache) {
        this.needCache = needCache;
        return (T) this;
    }

    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public T paramType(ParamType paramType) {
        this.paramType = paramType;
        return (T) this;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public NetParser getParser() {
        return parser;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public boolean isForceLoadAfterCache() {
        return forceLoadAfterCache;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Unlike the other getters, these two share their setters' names and differ from them only by
     * taking no argument.
     */
    public Map<String, String> headers() {
        return headers;
    }

    public ParamType paramType() {
        return paramType;
    }

    public long getConnecttimeout() {
        return connecttimeout;
    }

    public long getReadtimeout() {
        return readtimeout;
    }

    public long getWritetimeout() {
        return writetimeout;
    }
}
