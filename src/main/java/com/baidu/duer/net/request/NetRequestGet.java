/*
 * Builds the GET call for NetRequest from the builder's URL, tag, params and headers, then applies
 * the builder's own connect, read and write timeouts to that call.
 */
package com.baidu.duer.net.request;

import com.baidu.duer.net.builder.NetBuilder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

public class NetRequestGet extends NetRequest {

	public NetRequestGet(NetBuilder builder) {
		super(builder);
	}

	@Override
	protected RequestCall getRequestBuilder() {
		return OkHttpUtils.get().url(netBuilder.getUrl())
				.tag((Object) netBuilder.getTag())
				.params(netBuilder.getParams())
				.headers(netBuilder.headers())
				.build()
				.connTimeOut(netBuilder.getConnecttimeout())
				.readTimeOut(netBuilder.getReadtimeout())
				.writeTimeOut(netBuilder.getWritetimeout());
	}

}
