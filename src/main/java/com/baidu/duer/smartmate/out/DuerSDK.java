/*
 * Static entry point the app calls to start the SDK, sign in and out, fetch user info and device
 * lists from the cloud, store a third-party sign-in code and build web page fragments. Shared
 * state lives in the DuerApp singleton, and this class keeps none of its own. Each cloud request
 * uses a new DuerCloudApi and reports back through the app's callback interfaces. Sign-in results
 * come back through an ILoginAdaptor that login registers on DuerApp and that then forwards them
 * to the app's ILoginCallback.
 */
package com.baidu.duer.smartmate.out;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.baidu.duer.libcore.api.BaseParser;
import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.Config;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.base.data.DuerCloudApi;
import com.baidu.duer.smartmate.out.oauth.IDuerListRespCallback;
import com.baidu.duer.smartmate.out.oauth.ILoginAdaptor;
import com.baidu.duer.smartmate.out.oauth.ILoginCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.user.oauth.BaiduOauth;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the SDK for the app.
 */
@NotProguard
public class DuerSDK {

    public static void initialize(Context context) {
        DuerApp.getInstance().init(context);
        ConsoleLogger.init(context);
    }

    /**
     * Only drops the login adaptor that login registered; unlike logout, it leaves the account and
     * devices in place.
     */
    public static void uninitialize(Context context) {
        DuerApp.getInstance().setLoginAdaptor(null);
    }

    public static boolean isLogin() {
        return DuerApp.getInstance().isLoggedIn();
    }

    /**
     * Shows the sign-in page; on success the account is saved and callback.onCompleted runs.
     */
    public static void login(Activity activity, final ILoginCallback callback) {
        // Registered on DuerApp before BaiduOauth.login starts; it turns sign-in outcomes into
        // ILoginCallback calls and does nothing when the callback is null.
        DuerApp.getInstance().setLoginAdaptor(new ILoginAdaptor() {
            // Received codes are ignored here; only the final success or error reaches the caller.
            @Override
            public void onOauthCodeRecieved(String code) {
            }

            @Override
            public void onLoginSuccess(String dumiUid) {
                if (callback != null) {
                    callback.onCompleted();
                }
            }

            @Override
            public void onLoginError(long errorCode, String errorMsg) {
                if (callback == null) {
                    return;
                }
                // Code 1002 is reported as a cancel; any other code goes to onError.
                if (errorCode == 1002L) {
                    callback.onCancel();
                } else {
                    // The long code is narrowed to int, so only values within int range arrive
                    // unchanged.
                    callback.onError((int) errorCode, errorMsg);
                }
            }
        });
        OauthParam param = new OauthParam();
        // The client id is the last path segment of Config.authUrl (a path ending in /abc gives
        // abc), and the full URL also serves as the redirect URI.
        param.setClientId(Uri.parse(Config.authUrl).getLastPathSegment());
        param.setRedirectUri(Config.authUrl);
        param.setScope("basic");
        new BaiduOauth().login(activity, param, null);
    }

    public static void logout(Context context, IResponseCallback callback) {
        // Clears the stored account, then the device manager, then every WebView cookie;
        // removeAllCookies runs asynchronously, and with a null callback nothing waits for it to
        // finish.
        DuerApp.getInstance().clearAccount();
        DuerApp.getInstance().getDeviceManager().clear();
        CookieManager.getInstance().removeAllCookies(null);
        // onSuccess is sent right away, and this path never calls onError.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void asyncGetCurrentBaiduUserInfo(Context context,
            final IResponseWithParamCallback<BaiduUserInfo> callback) {
        // GETs the user info URL with no query parameters and parses the body into BaiduUserInfo;
        // the callback is used without a null check, so it must not be null.
        new DuerCloudApi().get(Config.userInfoUrl, new HashMap<String, String>(),
                new BaseParser<BaiduUserInfo>(BaiduUserInfo.class), new NetResultCallBack<BaiduUserInfo>() {
            @Override
            public void doSuccess(int requestCode, boolean isCache, BaiduUserInfo info) {
                // A reply that parses to null becomes error -2 with a fixed message.
                if (info == null) {
                    callback.onError(-2, "bad user info");
                } else {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void doError(int requestCode, int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Hands the raw reply ({"status":0,"list":[...]}) to the callback.
     */
    public static void getDeviceListByClientId(Context context, String[] clientIds,
            final IDuerListRespCallback callback) {
        Map<String, String> query = new HashMap<>();
        // The ids are joined with commas, so {"a","b"} becomes a,b, and an empty array sends an
        // empty client_id.
        query.put("client_id", TextUtils.join(",", clientIds));
        // WHOLE_BODY hands the body through as a string instead of parsing it; the callback must
        // not be null.
        new DuerCloudApi().get(Config.duerDeviceListUrl, query, DuerCloudApi.WHOLE_BODY, new NetResultCallBack<String>() {
            @Override
            public void doSuccess(int requestCode, boolean isCache, String body) {
                callback.onSuccess(body);
            }

            @Override
            public void doError(int requestCode, int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Returns the registered device with this id, registering a new one if needed; callable from
     * any thread.
     */
    public static DuerDevice getDuerDevice(String deviceId, String clientId) {
        return DuerApp.getInstance().getDeviceManager().getOrCreateDevice(deviceId, clientId);
    }

    /**
     * Hands the code of a third-party account sign-in to the account cloud, which keeps the
     * resulting token for the client.
     */
    public static void thirdOauthToBaidu(Context context, String clientId, String redirectUri,
            String code, boolean debug, IResponseCallback callback) {
        Map<String, String> form = new HashMap<>();
        form.put("client_id", clientId);
        form.put("redirect_uri", redirectUri);
        form.put("code", code);
        // The debug flag is sent as 1 or 0.
        form.put("debug", debug ? "1" : "0");
        // The callback goes straight to the POST, and this method adds no handling of its own.
        new DuerCloudApi().post(Config.storeAuthTokenUrl, form, callback);
    }

    public static WebViewFragment getDuerWebViewFragment(WebType type, Activity activity) {
        // Opens the page without device query parameters.
        return getDuerWebViewFragment(type, activity, null);
    }

    public static WebViewFragment getDuerWebViewFragment(WebType type, Activity activity,
            DuerDevice device) {
        String url;
        // A null type throws NullPointerException at this switch.
        switch (type) {
            case SMARTHOME:
                url = Config.smartHomeUrl;
                break;
            case SKILLSTORE:
                url = Config.skillStoreUrl;
                break;
            case RESOURCE_ACCOUNT:
                url = Config.userInfoBaseUrl;
                break;
            case UNICAST:
                url = Config.unicastUrl;
                break;
            case ORDER_CENTER:
                url = Config.orderCenterUrl;
                break;
            case CHAT_FLOW:
                url = Config.chatViewUrl;
                break;
            // Any type without its own case, such as XIAODU_WHISPER, opens Config.historyMsgUrl.
            default:
                url = Config.historyMsgUrl;
                break;
        }
        if (device != null) {
            // device_id and client_id are appended as encoded query parameters after any existing
            // query, so a URL with no query gains ?device_id=D&client_id=C.
            url = Uri.parse(url).buildUpon()
                    .appendQueryParameter("device_id", device.getDeviceId())
                    .appendQueryParameter("client_id", device.getClientId())
                    .build().toString();
        }
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        // The URL travels in the fragment's argument bundle under KEY_URL, which Android keeps
        // when the fragment is re-created.
        args.putString(WebViewFragment.KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }
}
