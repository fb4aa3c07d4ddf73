/*
 * Base class for API classes that send GET and POST requests through the shared NetTool client,
 * either asynchronously with a callback or synchronously returning a SyncResponse. Every
 * convenience overload funnels into one of four core methods (requestGet, requestSyncGet,
 * requestPost, requestSyncPost). Each of these validates its arguments, appends the common
 * statistics parameters, tags the request and builds it with NetTool. Asynchronous results go
 * through a wrapping callback that turns a non-zero status code in the parsed IResponse into an
 * error, and also reports code 2 to the static expiry callback. initialize must run first, so that
 * NetTool is set up and the expiry callback is registered.
 */
package com.baidu.duer.libcore.api;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.libcore.Config;
import com.baidu.duer.libcore.util.MobileUtils;
import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.result.NetParser;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.net.result.SyncResponse;
import com.zhy.http.okhttp.cookie.store.CookieStore;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 网络请求的基类
 * <p>
 * 使用NetTool类进行请求发送
 */
public abstract class BaseApi {

    /**
     * Sets up the NetTool singleton with the given cookie store. If the context implements
     * IBdussExpiredCallback, it is kept in the static field that the response wrapper notifies on
     * status code 2. A later call with such a context replaces the earlier one.
     */
    public static void initialize(Context context, CookieStore cookieStore) {
        if (context instanceof IBdussExpiredCallback) {
            mBdussExpiredCallback = (IBdussExpiredCallback) context;
        }
        //配置信息
        NetTool.getInstance().init(context, cookieStore);
        NetTool.getInstance().setDebug(true);
    }


    /**
     * 发起GET请求获取完整的IResponse
     *
     * @param context
     * @param code
     * @param params
     * @param parser
     */
    protected void requestGet(Context context, String code, Map<String, String> params,
                              NetParser parser, NetResultCallBack callBack) {

        // Delegates with needCache set to false.
        requestGet(context, code, params, parser, false, callBack);
    }

    protected void requestGet(Context context, String code, Map<String, String> params,
                              NetParser parser, boolean needCache, NetResultCallBack callBack) {

        // The code argument is forwarded as the url, and the code slot is null, so the request tag
        // comes only from the context. The request code is 0.
        requestGet(context, null, 0, code, params, null, parser, needCache, callBack);
    }

    /**
     * 发起GET请求获取完整的IResponse (带请求头Header)
     *
     * @param context
     * @param code
     * @param params
     * @param headers
     * @param parser
     * @param callBack
     */
    protected void requestGetWithHeader(Context context, String code, Map<String, String> params, Map<String, String> headers,
                                        NetParser parser, NetResultCallBack callBack) {

        requestGetWithHeader(context, code, params, headers, parser, false, callBack);
    }

    protected void requestGetWithHeader(Context context, String code, Map<String, String> params, Map<String, String> headers,
                                        NetParser parser, boolean needCache, NetResultCallBack callBack) {

        // Same path as the plain GET, but the caller's headers are passed through unchanged; no
        // Content-Type is added for GET.
        requestGet(context, null, 0, code, params, headers, parser, needCache, callBack);
    }


    /**
     * 发起GET请求获取完整的IResponse
     *
     * @param context
     * @param code
     * @param url
     * @param params
     * @param parser
     */
    protected void requestGet(Context context, String code, String url, Map<String, String> params,
                              NetParser parser, NetResultCallBack callBack) {

        // Here code and url are separate, so code becomes the request tag when context is null.
        // This makes cancelTask(String) usable for such requests.
        requestGet(context, code, 0, url, params, null, parser, false, callBack);
    }


    protected void requestGetWithHeader(Context context, String code, String url, Map<String, String> params, Map<String, String> headers,
                                        NetParser parser, NetResultCallBack callBack) {

        requestGet(context, code, 0, url, params, headers, parser, false, callBack);
    }

    /**
     * 发起同步的GET请求
     */

    protected SyncResponse syncRequestGet(Context context, String code, Map<String, String> params, NetParser parser) {
        // The synchronous GET chain ends in requestSyncGet with request code 0; as in the async
        // variants, code is used as the url.
        return syncRequestGetWithHeader(context, code, params, null, parser);
    }

    protected SyncResponse syncRequestGetWithHeader(Context context, String code, Map<String, String> params, Map<String, String> headers, NetParser parser) {
        return syncRequestGetWithHeader(context, null, code, params, headers, parser);
    }

    protected SyncResponse syncRequestGetWithHeader(Context context, String code, String url, Map<String, String> params, Map<String, String> headers, NetParser parser) {
        // Both code and url are given, so code can serve as the tag when context is null.
        return requestSyncGet(context, code, 0, url, params, headers, parser);
    }

    /**
     * 发起POST请求获取完整的IResponse
     *
     * @param context
     * @param code
     * @param params
     * @param parser
     */
    protected void requestPost(Context context, String code, Map<String, String> params,
                               NetParser parser, NetResultCallBack callBack) {

        // Sends the params as a form body with no headers, so no media type is set on the request.
        requestPost(context, null, 0, code, params, null, ParamType.form, parser, callBack);
    }

    protected void requestPostWithStrParam(Context context, String code, Map<String, String> params,
                                           NetParser parser, NetResultCallBack callBack) {

        // ParamType.string without headers leaves the media type unset, unlike the header
        // overloads below, which force JSON.
        requestPost(context, null, 0, code, params, null, ParamType.string, parser, callBack);
    }

    protected void requestPost(Context context, String code, Map<String, String> params, Map<String, String> headers,
                               NetParser parser, NetResultCallBack callBack) {

        // getHeaderMap always adds a JSON Content-Type, even though the params are sent as a form.
        requestPost(context, null, 0, code, params, getHeaderMap(headers), ParamType.form, parser, callBack);
    }

    protected void requestPostWithStrParam(Context context, String code, Map<String, String> params, Map<String, String> headers,
                                           NetParser parser, NetResultCallBack callBack) {

        requestPost(context, null, 0, code, params, getHeaderMap(headers), ParamType.string, parser, callBack);
    }

    /**
     * 发起POST请求获取完整的IResponse
     *
     * @param context
     * @param code
     * @param url      完整的请求路径
     * @param params
     * @param headers
     * @param parser
     * @param callBack
     */
    protected void requestPost(Context context, String code, String url, Map<String, String> params, Map<String, String> headers,
                               NetParser parser, NetResultCallBack callBack) {

        requestPost(context, code, 0, url, params, getHeaderMap(headers), ParamType.form, parser, callBack);
    }

    protected void requestPostWithStrParam(Context context, String code, String url, Map<String, String> params, Map<String, String> headers,
                                           NetParser parser, NetResultCallBack callBack) {

        requestPost(context, code, 0, url, params, getHeaderMap(headers), ParamType.string, parser, callBack);
    }


    /**
     * 发起同步的POST请求
     */

    protected SyncResponse syncRequestPostWithStrParam(Context context, String code, Map<String, String> params,
                                                       Map<String, String> headers, NetParser parser) {
        // getHeaderMap runs here and again in the next overload; the second put only overwrites
        // the same entry.
        return syncRequestPostWithStrParam(context, null, code, params, getHeaderMap(headers), parser);
    }

    protected SyncResponse syncRequestPostWithStrParam(Context context, String code, String url, Map<String, String> params,
                                                       Map<String, String> headers, NetParser parser) {
        return requestSyncPost(context, code, 0, url, params, getHeaderMap(headers), ParamType.string, parser);
    }

    /**
     * Returns the caller's own map with Content-Type added, or a new map holding only that entry
     * when headers is null. The caller's map is therefore changed in place.
     */
    private Map<String, String> getHeaderMap(Map<String, String> headers) {
        if (headers == null)
            headers = new HashMap<>();

        // This entry is what requestPost and requestSyncPost later read to build the MediaType, so
        // every header-taking POST overload sends a JSON content type.
        headers.put("Content-Type", "application/json;charset=utf-8");
        return headers;
    }

    /**
     * 统一的GET请求方法
     *
     * @param context
     * @param code
     * @param requestCode
     * @param url
     * @param params
     * @param parser
     * @param back
     */
    protected void requestGet(Context context, String code, int requestCode, String url, Map<String, String> params,
                              Map<String, String> headers, NetParser parser, boolean needCache, NetResultCallBack back) {
        // Throws only in debug builds; in release builds a null context, url or params passes
        // straight through.
        checkParam(context, url, params);
        // Adds app_version and operation_system directly into the caller's params map before it is
        // sent.
        addParamsForStatics(context, params);

        // The tag is the context's hash code as a string when a context exists, otherwise code.
        // cancelTask builds the same string to cancel by context.
        NetTool.get()
                .url(url)
                .tag(context != null ? "" + context.hashCode() : code)
                .requestCode(requestCode)
                .parser(parser)
                .needCache(needCache)
                .params(params)
                .headers(headers)
                .build().excute(getNetResultCallBack(back));
    }

    /**
     * 统一的同步GET请求
     *
     * @param context
     * @param code
     * @param requestCode
     * @param url
     * @param params
     * @param parser
     * @return
     */
    protected SyncResponse requestSyncGet(Context context, String code, int requestCode, String url, Map<String, String> params,
                                          Map<String, String> headers, NetParser parser) {
        checkParam(context, url, params);
        addParamsForStatics(context, params);

        // Unlike the async GET, no needCache is set on this request.
        SyncResponse syncResponse = NetTool.get()
                .url(url)
                .tag(context != null ? "" + context.hashCode() : code)
                .requestCode(requestCode)
                .parser(parser)
                .params(params)
                .headers(headers)
                .build().excute_sync();

        return syncResponse;
    }

    /**
     * 统一的POST请求方法
     *
     * @param context
     * @param code
     * @param requestCode
     * @param url
     * @param params
     * @param headers
     * @param paramType
     * @param parser
     * @param back
     */
    protected void requestPost(Context context, String code, int requestCode, String url, Map<String, String> params,
                               Map<String, String> headers, ParamType paramType, NetParser parser, NetResultCallBack back) {

        // Form or string params with no raw body content.
        requestPost(context, code, requestCode, url, params, null, headers, paramType, parser, back);
    }

    protected void requestPost(Context context, String code, int requestCode, String url, String content,
                               Map<String, String> headers, ParamType paramType, NetParser parser, NetResultCallBack back) {

        // Raw body content with null params; the core method then substitutes an empty map only
        // for validation.
        requestPost(context, code, requestCode, url, null, content, headers, paramType, parser, back);
    }

    protected void requestPost(Context context, String code, int requestCode, String url, Map<String, String> params, String content,
                               Map<String, String> headers, ParamType paramType, NetParser parser, NetResultCallBack back) {
        // When only content is given, an empty map is validated instead of null, so debug builds
        // don't throw for content-only posts.
        checkParam(context, url, params == null && content != null ? new HashMap<String, String>() : params);
        // With null params nothing is added, so content-only posts carry no common statistics
        // fields.
        addParamsForStatics(context, params);

        //传递content-type类型
        MediaType mediaType = null;
        // The MediaType comes only from an explicit Content-Type header; without one it stays
        // null. With the header overloads above it is application/json;charset=utf-8.
        if (headers != null && headers.containsKey("Content-Type")) {
            String contentType = headers.get("Content-Type");
            mediaType = MediaType.parse(contentType);
        }

        NetTool.post()
                .url(url)
                .content(content)
                .tag(context != null ? "" + context.hashCode() : code)
                .requestCode(requestCode)
                .parser(parser)
                .params(params)
                .paramType(paramType)
                .mediaType(mediaType)
                .headers(headers)
                .build()
                .excute(getNetResultCallBack(back));
    }

    /**
     * 发起同步的POST请求
     */
    protected SyncResponse requestSyncPost(Context context, String code, int requestCode, String url, Map<String, String> params,
                                           Map<String, String> headers, ParamType paramType, NetParser parser) {
        checkParam(context, url, params);
        addParamsForStatics(context, params);

        // Same Content-Type to MediaType derivation as the async POST.
        MediaType mediaType = null;
        if (headers != null && headers.containsKey("Content-Type")) {
            String contentType = headers.get("Content-Type");
            mediaType = MediaType.parse(contentType);
        }

        SyncResponse syncResponse = NetTool.post()
                .url(url)
                .tag(context != null ? "" + context.hashCode() : code)
                .requestCode(requestCode)
                .parser(parser)
                .params(params)
                .mediaType(mediaType)
                .paramType(paramType)
                .headers(headers)
                .build().excute_sync();
        return syncResponse;
    }

    /**
     * Wraps the caller's callback so that a status error inside a successful HTTP response is
     * reported through doError. The doBefore, doError and doAfter calls are forwarded as-is, and a
     * null caller callback is tolerated throughout.
     */
    private NetResultCallBack getNetResultCallBack(final NetResultCallBack back) {
        return new NetResultCallBack<IResponse>() {
            @Override
            public void doBefore(int requestCode) {
                if (back != null)
                    back.doBefore(requestCode);
            }

            @Override
            public void doSuccess(int requestCode, boolean isCache, IResponse iResponse) {
                // The status is read from the IResponse produced by the parser. A null status is
                // treated as success.
                Status status = iResponse.getStatus();

                if (status != null) {
                    int code = status.getCode();
                    // Any non-zero code is an error. For example, a status of 5 with message "x"
                    // produces back.doError(requestCode, 5, "x"), and doSuccess is never called.
                    if (code != 0) { //error
                        if (back != null) back.doError(requestCode, code, status.getMsg());

                        // Code 2 means the BDUSS has expired (per the existing note). It also goes
                        // to the static callback registered in initialize, in addition to the
                        // caller's doError.
                        if (2 == code) { // BDUSS失效
                            if (mBdussExpiredCallback != null) {
                                mBdussExpiredCallback.bdussHasExpired(code, status.getMsg());
                            }
                        }

                        // Stops here, so the caller never receives the target of a failed
                        // response.
                        return;
                    }
                }


                // On success the caller receives only the parsed target, not the IResponse
                // wrapper.
                if (back != null) back.doSuccess(requestCode, isCache, iResponse.getTarget());
            }

            @Override
            public void doError(int requestCode, int error, String msg) {
                if (back != null) back.doError(requestCode, error, msg);
            }

            @Override
            public void doAfter(int requestCode) {
                if (back != null) back.doAfter(requestCode);
            }
        };
    }

    /**
     * param，上下文和url不能为空
     *
     * @param context
     * @param url
     * @param param
     */
    private void checkParam(Context context, String url, Map<String, String> param) {
        // Checks run in order context, url, params, so only the first missing value is reported.
        // Nothing is thrown when Config.isDebug() is false.
        if (context == null && Config.isDebug()) {
            throw new Error("context can not be null");
        } else if (TextUtils.isEmpty(url) && Config.isDebug()) {
            throw new Error("url can not be null");
        } else if (param == null && Config.isDebug()) {
            throw new Error("param can not be null");
        }
    }

    /**
     * Cancels by the same hash-code tag the request builders use, so only requests sent with this
     * context are affected. A null context does nothing.
     */
    public void cancelTask(Context context) {
        if (context != null) {
            NetTool.getInstance().cancelRequest("" + context.hashCode());
        }
    }

    /**
     * Matches requests that were tagged by code, which happens only when they were sent without a
     * context.
     */
    public void cancelTask(String code) {
        NetTool.getInstance().cancelRequest(code);
    }

    /**
     * 增加给后台的公共字段
     *
     * @param context
     * @param params
     */
    protected void addParamsForStatics(Context context, Map<String, String> params) {
        // A null map is skipped; otherwise the two keys overwrite any values the caller already
        // put under those names.
        if (params != null) {
            params.put("app_version", MobileUtils.getAppVersion(context));
            params.put("operation_system", "android");
        }
    }

    /**
     * Check BDUSS是否失效
     */
    public static IBdussExpiredCallback mBdussExpiredCallback;
}
