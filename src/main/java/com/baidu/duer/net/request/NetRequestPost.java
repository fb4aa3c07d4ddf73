/*
 * Builds the POST call for NetRequest, choosing by the builder's ParamType: string mode sends raw
 * content with a media type, any other mode sends a form of params and files, and both apply the
 * builder's per-call timeouts.
 */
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
		// Assumes the builder is a NetPostBuilder; any other builder makes this cast throw
		// ClassCastException.
		NetPostBuilder __builder = (NetPostBuilder) netBuilder;
		ParamType paramType = netBuilder.paramType();
		// Written with the constant first, so a null type falls through to the form branch.
		if (ParamType.string.equals(paramType)) {
			build = OkHttpUtils.postString().url(__builder.getUrl())
					.tag((Object) __builder.getTag())
					.params(__builder.getParams())
					.headers(__builder.headers())
					.content(__builder.content())
					.mediaType(__builder.mediaType())
					.build()
					.connTimeOut(netBuilder.getConnecttimeout())
					.readTimeOut(netBuilder.getReadtimeout())
			        .writeTimeOut(netBuilder.getWritetimeout());
		} else {
			final PostFormBuilder postform = OkHttpUtils.post();
			// Each existing path becomes a part under the same field name with the file's own
			// name; missing paths are skipped, so if none exist a plain form is sent.
			if (__builder.getFilePathList() != null && __builder.getFilePathList().size() > 0) {
				for (String filePath : __builder.getFilePathList()) {
					File file = new File(filePath);
					if (file.exists()) {
						postform.addFile("mFile", file.getName(), file);

					}
				}
			}
			build = postform.url(__builder.getUrl()).tag((Object) __builder.getTag())
					.params(__builder.getParams()).headers(__builder.headers()).build()
					.connTimeOut(netBuilder.getConnecttimeout())
					.readTimeOut(netBuilder.getReadtimeout())
	                .writeTimeOut(netBuilder.getWritetimeout());
		}

		return build;
	}

}
