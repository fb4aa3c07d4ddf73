package com.baidu.duer.net.result;

/**
 * Result of a blocking request; cache tells whether data came from the disk cache.
 */
public class SyncResponse<T> {

    private T data;
    private boolean cache;

    public void setData(T data) {
        this.data = data;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public T getData() {
        return data;
    }

    public boolean isCache() {
        return cache;
    }
}
