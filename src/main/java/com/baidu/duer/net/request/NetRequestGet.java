package com.baidu.duer.net.request;

import com.baidu.duer.net.builder.NetBuilder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

public class NetRequestGet extends NetRequest {

	public NetRequestGet(NetBuilder builder) {
		super(builder);
	}

	/**
	 * Builds a new chain on each call from the builder's URL, tag, params, headers and three
	 * timeouts.
	 */
	@Override
	protected RequestCall getRequestBuilder() {
		return OkHttpUtils.d().a(netBuilder.getUrl())
				.a((Object) netBuilder.getTag())
				.a(netBuilder.getParams())
				.b(netBuilder.headers())
				.a()
				.c(netBuilder.getConnecttimeout())
				.a(netBuilder.getReadtimeout())
				.b(netBuilder.getWritetimeout());
	}

}
