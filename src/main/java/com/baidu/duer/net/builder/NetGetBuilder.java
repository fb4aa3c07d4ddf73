/*
 * Builder for a GET request; build wraps this builder's settings in a NetRequestGet.
 */
package com.baidu.duer.net.builder;

import com.baidu.duer.net.request.NetRequestGet;
import com.baidu.duer.net.request.RequestInter;

public class NetGetBuilder extends NetBuilder<NetGetBuilder> {

    public RequestInter build() {
        return new NetRequestGet(this);
    }
}
