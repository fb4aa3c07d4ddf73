/*
 * Receives the result of the user-info request made after the OAuth dialog returns a code and
 * cookie. When the response carries a non-empty user id, it saves that id with the cookie as the
 * account, then hands the adaptor the code and a success with the id. A missing user, an empty id
 * or a network error reports code 1003 instead.
 */
package com.baidu.duer.smartmate.user.oauth;

import android.text.TextUtils;

import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.oauth.ILoginAdaptor;
import com.baidu.duer.smartmate.user.bean.DumiUserInfo;

class BaiduOauth$1 extends NetResultCallBack {
	final BaiduOauth oauth;
	final ILoginAdaptor adaptor;
	final String cookie;
	final String code;

	BaiduOauth$1(BaiduOauth pOauth, ILoginAdaptor pAdaptor, String pCookie, String pCode) {
		oauth = pOauth;
		adaptor = pAdaptor;
		cookie = pCookie;
		code = pCode;
	}

	@Override
	public void doSuccess(int type, boolean isLocal, Object data) {
		// Casts the payload to DumiUserInfo; any other type throws ClassCastException.
		handleUserInfo(type, isLocal, (DumiUserInfo) data);
	}

	@Override
	public void doError(int type, int isLocal, String error) {
		if(adaptor != null){
			adaptor.onLoginError(1003L, error);
		}
	}

	public void handleUserInfo(int type, boolean isLocal, DumiUserInfo data) {
		if(null == data || TextUtils.isEmpty(data.getUserId())){
			if(adaptor != null){
				adaptor.onLoginError(1003L, "can not get dumiUid");
			}
			return;
		}
		String dumiUid = data.getUserId();
		DuerApp.getInstance().saveAccount(oauth.context, dumiUid, cookie);
		if(adaptor != null){
			adaptor.onOauthCodeRecieved(code);
			adaptor.onLoginSuccess(dumiUid);
		}

	}
}
