/*
 * Sends requests to the account cloud through the inherited BaseApi helpers. Each call first gets
 * a Context, initializing NetTool with the app's context when it has none yet, then builds headers
 * that carry the stored BDUSS cookie. Posts are form-encoded and parsed by WHOLE_BODY, so their
 * NetResultCallBack receives the raw reply text. The IResponseCallback overload narrows that to
 * plain success, or to an error code and message.
 */
package com.baidu.duer.smartmate.base.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.api.EntryResponse;
import com.baidu.duer.libcore.api.IResponse;
import com.baidu.duer.libcore.api.Status;
import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.result.NetParser;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls to the account cloud as the saved account (its BDUSS cookie), sending only the fields
 * given. A non-zero JSON status reaches doError; doSuccess gets what the parser made of the reply.
 */
public class DuerCloudApi extends DuerBaseApi {

    /**
     * Hands doSuccess the whole reply body as a string.
     */
    public static final NetParser WHOLE_BODY = new NetParser(String.class, EntryResponse.class) {
        @Override
        public Object parse(final String body) {
            // Gson reads the reply only to get its status; when Gson yields null, parse returns
            // null instead of a response.
            final EntryResponse frame = new Gson().fromJson(body, EntryResponse.class);
            return frame == null ? null : new IResponse<String>() {
                @Override
                public Status getStatus() {
                    return frame.getStatus();
                }

                @Override
                public String getTarget() {
                    // The target is the unparsed body, not a field of the frame.
                    return body;
                }
            };
        }
    };

    public void get(String url, Map<String, String> query, NetParser parser, NetResultCallBack callBack) {
        // The caller picks the parser, so the type handed to doSuccess depends on it.
        requestGetWithHeader(context(), url, query, account(), parser, callBack);
    }

    public void post(String url, Map<String, String> form, NetResultCallBack callBack) {
        requestPost(context(), null, 0, url, form, account(), ParamType.form, WHOLE_BODY, callBack);
    }

    /**
     * The same post, reporting only success or the error to callback, which may be null.
     */
    public void post(String url, Map<String, String> form, final IResponseCallback callback) {
        post(url, form, new NetResultCallBack<String>() {
            @Override
            public void doSuccess(int requestCode, boolean isCache, String body) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void doError(int requestCode, int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    private static Context context() {
        Context context = DuerApp.getInstance().getContext();
        // NetTool is only initialized when it has no context yet, so repeated calls do not
        // initialize it again.
        if (NetTool.getInstance().getContext() == null) {
            initialize(context, null);
        }
        return context;
    }

    private static Map<String, String> account() {
        Map<String, String> headers = new HashMap<>();
        String bduss = DuerApp.getInstance().getBduss();
        // With no saved BDUSS the map stays empty and the request goes without a cookie.
        if (!TextUtils.isEmpty(bduss)) {
            headers.put("Cookie", "BDUSS=" + bduss);
        }
        return headers;
    }

    /**
     * Overridden with an empty body, so this API adds no extra parameters of its own.
     */
    @Override
    protected void addParamsForStatics(Context context, Map<String, String> params) {
    }
}
