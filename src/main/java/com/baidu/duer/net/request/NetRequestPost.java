package com.baidu.duer.net.request;

import com.baidu.duer.net.builder.NetBuilder;
import com.baidu.duer.net.builder.NetPostBuilder;
import com.baidu.duer.net.config.ParamType;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

public class NetRequestPost extends NetRequest {


	public NetRequestPost(NetBuilder builder) {
		super(builder);
	}

	@Override
	protected RequestCall getRequestBuilder() {
		RequestCall build = null;
		// The cast assumes a NetPostBuilder; any other NetBuilder throws ClassCastException here.
		NetPostBuilder __builder = (NetPostBuilder) netBuilder;
		ParamType paramType = netBuilder.paramType();
		// ParamType.string builds from content() and mediaType(); every other type takes the form
		// path, which is the only one that adds files.
		if (ParamType.string.equals(paramType)) {
			build = OkHttpUtils.e().a(__builder.getUrl())
					.a((Object) __builder.getTag())
					.b(__builder.getParams())
					.a(__builder.headers())
					.b(__builder.content())
					.b(__builder.mediaType())
					.a()
					.c(netBuilder.getConnecttimeout())
					.a(netBuilder.getReadtimeout())
			        .b(netBuilder.getWritetimeout());
		} else {
			final PostFormBuilder postform = OkHttpUtils.f();
			if (__builder.getFilePathList() != null && __builder.getFilePathList().size() > 0) {
				for (String filePath : __builder.getFilePathList()) {
					File file = new File(filePath);
					// Missing paths are skipped without error; each existing file is passed under
					// the same key "mFile" with its own file name.
					if (file.exists()) {
						postform.a("mFile", file.getName(), file);

					}
				}
			}
			build = postform.a(__builder.getUrl()).a((Object) __builder.getTag())
					.a(__builder.getParams()).b(__builder.headers()).a()
					.c(netBuilder.getConnecttimeout())
					.a(netBuilder.getReadtimeout())
	                .b(netBuilder.getWritetimeout());
		}

		return build;
	}

}
