/*
 * Exposes a process-wide singleton that keeps the application context and a debug flag, and hands
 * out fresh GET and POST request builders through static factories. The cache directory, cache
 * clearing and task cancellation are passed on to the NetCachManager singleton. Cookies go to the
 * cookie store held by OkHttpUtils. init should run before anything reaches NetCachManager,
 * because that manager reads the context from here when it is first created.
 */
package com.baidu.duer.net;

import android.content.Context;

import com.baidu.duer.net.builder.NetGetBuilder;
import com.baidu.duer.net.builder.NetPostBuilder;
import com.baidu.duer.net.cache.NetCachManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.store.CookieStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.HttpUrl;

public class NetTool {

	private NetTool() {}
	
	private Context context = null;
	
	private boolean isDebug = false;
	
	public Context getContext() {
		return context;
	}
	
	public boolean isDebug() {
		return isDebug;
	}

	/**
	 * Turning debug off only changes the flag; OkHttpUtils logging turned on by an earlier true
	 * call stays on.
	 */
	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
		
		if(isDebug) {
			//debug模式打印请求日志
			OkHttpUtils.getInstance().debug("NetTool");
		}
	}

	public void init(Context context, CookieStore cookieStore) {
		this.context = context;
		//初始化cookie
		OkHttpUtils.getInstance().setCookieStore(cookieStore);
	}
	
	private static volatile NetTool instance = null;
	 
	public static NetTool getInstance() {
		 
	   if (instance == null) {
		   synchronized (NetTool.class) {
			   if (instance == null)
				   instance = new NetTool();
		   }
	   }
	   return instance;
	}
	
	
	public static NetGetBuilder get(){
		return new NetGetBuilder();
	}
	
	public static NetPostBuilder post(){
		return new NetPostBuilder();
	}

	public void setNetCachDir(String string) {
		NetCachManager.getInstance().setCachDir(string);
	}

	public void clearCatch() {
		NetCachManager.getInstance().clear();
	}

	public void cancelRequest(String tag) {
		NetCachManager.getInstance().cancelTask(tag);
		// Cancels both the cache reads registered under this tag and the OkHttp calls carrying the
		// same tag.
		OkHttpUtils.getInstance().cancelTag((Object) tag);
	}
	
	public void cancelRequestAll(String tag) {
		// Every cache task is dropped whatever its tag, but only OkHttp calls with this tag are
		// cancelled, through cancelRequest.
		NetCachManager.getInstance().cancelAllTask();
		cancelRequest(tag);
	}
	
	/**
	 * 移除所用的cookie
	 */
	public void removeAllCookies() {
		OkHttpUtils.getInstance().getCookieStore().removeAll();
	}
	
	/**
	 * 向cookie容器添加cookie
	 * 
	 * @param domian
	 *			   cookie所属的url
	 * @param cookies
	 *			   cookie的key-value
	 */
	public void addCookies(String domian, Map<String,String> cookies){
		if(cookies == null || cookies.isEmpty()) {
			return;
		}
		
		final Headers.Builder builder = new Headers.Builder();
		// Each entry becomes one Set-Cookie header "key=value", with a null key or value turned
		// into an empty string, so {sid: "42"} yields "sid=42".
		for(Map.Entry<String, String> entry : cookies.entrySet()) {
			builder.add("Set-Cookie", (entry.getKey() == null ? "" : entry.getKey())
					+ "=" + (entry.getValue() == null ? "" : entry.getValue()));
		}
		
		CookieStore ck = OkHttpUtils.getInstance().getCookieStore();
		List<Cookie> cks = new ArrayList<Cookie>();
		
		Headers headers = builder.build();
		// The headers are parsed against the domain URL, and the cookies are stored under that
		// same URL.
		cks.addAll(Cookie.parseAll(HttpUrl.get(URI.create(domian)), headers));
		ck.add(HttpUrl.get(URI.create(domian)), cks);
	}
}
