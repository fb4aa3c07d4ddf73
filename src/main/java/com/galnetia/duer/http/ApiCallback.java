/*
 * Receives a request's parsed result on success, or a CallFail otherwise.
 */
package com.galnetia.duer.http;

public interface ApiCallback<T> {
    void onSuccess(T data);
    void onFailure(CallFail callFail);
}
