package com.baidu.duer.libcore.api;

/**
 * A parsed reply: the server's status and the data it carried.
 */
public interface IResponse<T> {

    Status getStatus();

    T getTarget();
}
