package com.baidu.duer.smartmate.user.data;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.Config;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.data.DuerBaseApi;
import com.baidu.duer.smartmate.user.bean.DumiUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * User info of the account signed in in the WebView (its cookies are sent, else the saved
 * account's BDUSS). The reply's "data" object reaches doSuccess as a DumiUserInfo (null when
 * absent); a non-zero status reaches doError.
 */
public class UserApi extends DuerBaseApi {

    public void getUserInfo(Context context, final NetResultCallBack callBack) {
        if (NetTool.getInstance().getContext() == null) {
            initialize(context.getApplicationContext(), null);
        }
        String cookie = CookieManager.getInstance().getCookie(Config.userInfoUrl);
        String bduss = DuerApp.getInstance().getBduss();
        if (TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(bduss)) {
            cookie = "BDUSS=" + bduss;
        }
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        requestGetWithHeader(context, Config.userInfoUrl, new HashMap<String, String>(), headers,
                new BaseParser<DumiUserInfo>(DumiUserInfo.class), callBack);
    }
}
