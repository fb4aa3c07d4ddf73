/*
 * Runs an OAuth authorization-code login in a dialog and turns its outcome into calls on the login
 * adaptor held by DuerApp. login builds the query parameters, records the activity as context and
 * opens the dialog, which later calls back one of the four listener methods. On completion, the
 * code from the result is paired with the cookie stored for the authorize URL. Only when both are
 * non-empty is the user info fetched, finishing in BaiduOauth$1. Cancel, dialog error and
 * exception each report their own error code, and with no adaptor every outcome goes unreported.
 */
package com.baidu.duer.smartmate.user.oauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.OauthParam;
import com.baidu.duer.smartmate.out.oauth.ILoginAdaptor;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.user.Util;
import com.baidu.duer.smartmate.user.data.UserApi;

public class BaiduOauth implements BaiduDialog.BaiduDialogListener{

	Context context;

	private BaiduDialog dialog;
	public BaiduOauth() {
	}

	/**
	 * Does nothing when activity or param is null, so no dialog opens.
	 */
	public void login(Activity activity, OauthParam param, IOauthCallback callback){
		if(activity!=null && param!=null) {
			this.context = activity;
			Bundle params = new Bundle();
			params.putString("client_id", param.getClientId());
			params.putString("redirect_uri", param.getRedirectUri());
			params.putString("state", param.getState());
			// Numeric flags are sent as decimal strings, for example 1 becomes "1".
			params.putString("force_login", Integer.toString(param.getForceLogin()));
			params.putString("confirm_login", Integer.toString(param.getConfirmLogin()));
			params.putString("response_type", "code");
			params.putString("display", "mobile");
			if(!TextUtils.isEmpty(param.getLoginType())) {
				params.putString("login_type", param.getLoginType());
			}
			if(!TextUtils.isEmpty(param.getScope())) {
				params.putString("scope", param.getScope());
			}else{
				params.putString("scope", "basic");
			}
			String url = "https://openapi.baidu.com/oauth/2.0/authorize?dumi=1&" + Util.encodeUrl(params);
			ConsoleLogger.printInfo(BaiduOauth.class, "Oauth URL:" + url);
			dialog = new BaiduDialog(activity, url, param, callback, this);
			dialog.show();
		}
	}

	@Override
	public void onComplete(Bundle values) {
		final ILoginAdaptor adaptor = DuerApp.getInstance().getLoginAdaptor();
		if(null == values || values.isEmpty()){
			if(adaptor != null){
				adaptor.onLoginError(1003L, "can not get oauth code!");
			}
			return;
		}
		// Uses the context saved by login, so onComplete expects login to have run first.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieValue = cookieManager.getCookie("https://openapi.baidu.com/oauth/2.0/authorize");
		String code = values.getString("code");
		final String cookie = Util.parseCookie(cookieValue);
		if(!TextUtils.isEmpty(code) && !TextUtils.isEmpty(cookie)){
			// Code and cookie travel into the callback, which saves the account and reports
			// success only after a user id arrives.
			new UserApi().getUserInfo(this.context, new BaiduOauth$1(this, adaptor, cookie, code));
		}else{
			if(adaptor != null){
				adaptor.onLoginError(1003L, "can not get oauth code!");
			}
		}
	}

	@Override
	public void onCancel() {
		ILoginAdaptor adaptor = DuerApp.getInstance().getLoginAdaptor();
		if(adaptor != null){
			adaptor.onLoginError(1002L, "oauth canceled!");
		}
	}

	@Override
	public void onError(BaiduDialogError e) {
		ILoginAdaptor adaptor = DuerApp.getInstance().getLoginAdaptor();
		if(adaptor != null){
			adaptor.onLoginError(3001L, e.getMessage());
		}
	}

	@Override
	public void onException(BaiduException e) {
		ILoginAdaptor adaptor = DuerApp.getInstance().getLoginAdaptor();
		if(adaptor != null){
			adaptor.onLoginError(1001L, e.getErrorMessage());
		}
	}

	/**
	 * Does nothing when no dialog has been opened yet.
	 */
	public void cancelLogin(){
		if(dialog != null){
			dialog.cancel();
		}
	}
}
