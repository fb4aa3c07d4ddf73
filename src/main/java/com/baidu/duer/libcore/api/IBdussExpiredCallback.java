package com.baidu.duer.libcore.api;

/**
 * Told when a reply says the signed-in account's BDUSS is no longer valid (status 2).
 */
public interface IBdussExpiredCallback {

    void bdussHasExpired(int code, String msg);
}
