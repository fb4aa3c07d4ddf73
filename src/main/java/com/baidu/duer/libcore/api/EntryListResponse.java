/*
 * Holds a reply whose data is a list; the status is set apart from the data, and getTarget hands
 * back that list.
 */
package com.baidu.duer.libcore.api;

import java.io.Serializable;
import java.util.List;

/**
 * The reply frame whose data is an array; filled by EntryListDefaultDeserializer.
 */
public class EntryListResponse<T> implements IResponse<List<T>>, Serializable {

    /**
     * Starts as a fresh Status, so getStatus gives an object rather than null until setStatus is
     * called.
     */
    private Status status = new Status();
    private List<T> data;

    @Override
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public List<T> getTarget() {
        return data;
    }
}
