/*
 * Base for HTTP requests described by a NetBuilder: subclasses supply the RequestCall and this
 * class runs it asynchronously with callbacks or synchronously. excute validates network, URL and
 * POST params, reports doBefore, then either fails with doError and doAfter, or goes through
 * NetCachManager keyed by the request URL and falls back to, or follows with, a network call.
 * excuteRequest turns the body into a string, parses it when the builder has a parser, reports
 * success and stores the result when caching is on. The constructor sets timeouts on the shared
 * OkHttpUtils instance each time a request object is created.
 */
package com.baidu.duer.net.request;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.InflateException;

import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.builder.NetBuilder;
import com.baidu.duer.net.builder.NetPostBuilder;
import com.baidu.duer.net.cache.NetCachManager;
import com.baidu.duer.net.config.NetConstant;
import com.baidu.duer.net.result.ErrorResult;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.net.result.SyncResponse;
import com.baidu.duer.net.utils.ExceptionUtil;
import com.baidu.duer.net.utils.NetUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;
import com.zhy.http.okhttp.utils.L;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

public abstract class NetRequest implements RequestInter{

    /**
     * Supplies URL, params, tag, cache flags, parser and the request code passed back with every
     * callback.
     */
    protected NetBuilder netBuilder = null;


    public NetRequest(NetBuilder netBuilder) {
        this.netBuilder = netBuilder;
        //更新超时时间
        OkHttpUtils.getInstance().setConnectTimeout(NetConstant.CONNECT.TIME_CONNECT, TimeUnit.MILLISECONDS);
        OkHttpUtils.getInstance().setWriteTimeout(NetConstant.CONNECT.TIME_WRITE, TimeUnit.MILLISECONDS);
        OkHttpUtils.getInstance().setReadTimeout(NetConstant.CONNECT.TIME_READ, TimeUnit.MILLISECONDS);
    }

    @Override
    public void excute(final NetResultCallBack backData) {

        final ErrorResult checkValidity = checkValidity();
        // doBefore runs before the validity result is used, so even a rejected request gets the
        // full doBefore, doError, doAfter sequence.
        backData.doBefore(netBuilder.getRequestCode());

        if (checkValidity != ErrorResult.TYPE_RIGHT) {//检测不对
            backData.doError(netBuilder.getRequestCode(), checkValidity.getCode(), checkValidity.getMsg());
            backData.doAfter(netBuilder.getRequestCode());
        } else {
            //开始请求
            final RequestCall requestBuilder = getRequestBuilder();
            if(!netBuilder.isNeedCache()){//用户不需要缓存,直接加载
                excuteRequest(requestBuilder,backData);
            }else{//用户需要缓存,先加载缓存
                L.e("===============================cache url =============" + requestBuilder.getOkHttpRequest().getUrl());
                // Looks up by the built request's URL, the same key onResponse later writes under.
                NetCachManager.getInstance().getSerial(netBuilder.getTag(), requestBuilder.getOkHttpRequest().getUrl(), new NetCachManager.ReadCacheDataCallBack() {
                    @Override
                    public void returnCacheData(Object data) {
                        if(null != data){//缓存没有过期
                            L.e("=======cache url ============= data loaded from cache");
                            // doAfter fires here; with forced loading the network path later sends
                            // a second doSuccess with fromCache false and a second doAfter from
                            // onAfter.
                            backData.doSuccess(netBuilder.getRequestCode(), true, data);
                            backData.doAfter(netBuilder.getRequestCode());
                            if(netBuilder.isForceLoadAfterCache()){//用户需要可以强制加载网络数据
                                L.e("=======forceLoadAfterCache======");
                                excuteRequest(requestBuilder,backData);
                            }else{
                                // The built call is not needed when cached data is used without
                                // forced loading.
                                requestBuilder.cancel();
                            }
                        }else{//缓存过期,直接加载网络数据
                            L.e("=======cache data timeout ============= data loaded from net");
                            // Null means nothing cached or an expired entry.
                            excuteRequest(requestBuilder,backData);
                        }
                    }
                });
            }
        }
    }

    /****
     * 请求网络,提取数据
     * @param requestCall
     * @param backData
     */

    final void excuteRequest(final RequestCall requestCall,final NetResultCallBack backData){

        //开始请求
        requestCall.execute(new Callback() {

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends every network attempt, success or error, with doAfter.
                backData.doAfter(netBuilder.getRequestCode());
            }

            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                Object instance = null;

                // A missing response or body leaves instance null, which onResponse reports as a
                // parse error.
                if (null != response && null != response.body()) {
                    long receivedResponseAtMillis = response.receivedResponseAtMillis();
                    // string() consumes the body, so it is read once and reused for logging and
                    // parsing.
                    String obj = response.body().string();
                    instance = obj;
                    if (NetTool.getInstance().isDebug()) {
                        L.e("===================start=========================");
                        L.e("okhttp:::+ request:::" + requestCall.getOkHttpRequest().toString());
                        L.e("=================continue========================");
                        L.e("okhttp:::+ response:::" + obj);
                        L.e("====================end==========================");
                    }
                    if (null != netBuilder.getParser()) {// 如果进行解析
                        //将返回的其他值返回给外界
                        backData.arrivedResponseTime(receivedResponseAtMillis);
                        instance = netBuilder.getParser().parse(obj);
                    }

                }
                // Raw string without a parser, otherwise the parsed object, which may itself be
                // null.
                return instance;
            }

            @Override
            public void onError(Call call, Exception e) {
                // NetUtil maps the exception to the error code and message passed on.
                ErrorResult errorCodeAndMsg = NetUtil.getErrorCodeAndMsg(e);
                backData.doError(netBuilder.getRequestCode(), errorCodeAndMsg.getCode(), errorCodeAndMsg.getMsg());
            }

            @Override
            public void onResponse(Object response) {
                if (null == response) {
                    backData.doError(netBuilder.getRequestCode(), ErrorResult.TYPE_PASE_ERROR.getCode(), ErrorResult.TYPE_PASE_ERROR.getMsg());
                } else {
                    backData.doSuccess(netBuilder.getRequestCode(), false, response);
                    //判断是否需要缓存
                    if(netBuilder.isNeedCache()){
                        String cachekey = requestCall.getOkHttpRequest().getUrl();
                        // What is stored is the parsed object when a parser is set, not the raw
                        // string.
                        NetCachManager.getInstance().asyn_putObject(cachekey, response);
                    }
                }
            }

            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                // Progress is a fraction turned into a truncated percent, e.g. 0.456 becomes 45.
                backData.doProgress(netBuilder.getRequestCode(), (int) (progress * 100));
            }

        });
    }

    /****
     * 同步请求,如果用户使用,需要用户把这个方法放到线程中,否则会出问题
     * @return
     */
    @Override
    public SyncResponse excute_sync() {
        // Each getRequestBuilder call builds a new RequestCall; the one executed below is separate
        // from the ones used for the key and for logging.
        String cachekey = getRequestBuilder().getOkHttpRequest().getUrl();

        SyncResponse response = new SyncResponse();
        // With caching on, only the cache is read and no network call is made; data is null when
        // nothing is cached.
        if(netBuilder.isNeedCache()){
            response.setData(NetCachManager.getInstance().getString(cachekey));
            response.setCache(true);
            return response;
        }else{
            String string = null;
            try {
                string = getRequestBuilder().execute().body().string();
                if (NetTool.getInstance().isDebug()) {
                    L.e("===================start=========================");
                    L.e("okhttp:::+ request:::" + getRequestBuilder().getOkHttpRequest().toString());
                    L.e("=================continue========================");
                    L.e("okhttp:::+ response:::" + string);
                    L.e("====================end==========================");
                }
                // A null or empty body returns a response with no data set.
                if(!TextUtils.isEmpty(string)){
                    if(netBuilder.isNeedCache()){
                        NetCachManager.getInstance().asyn_putObject(cachekey, string);
                    }

                    response.setData(string);
                    if(null != netBuilder.getParser()){
                        Object obj = netBuilder.getParser().parse(string);
                        // The parsed object replaces the raw string set just above.
                        response.setData(obj);
                        return response;
                    }else{
                        return response;
                    }
                }else{
                    return response;
                }

            } catch (IOException e) {
                // Any failure returns null rather than a SyncResponse, so callers must check for
                // null.
                if (NetTool.getInstance().isDebug()) {
                    Log.e("NetRequest", ExceptionUtil.getExceptionMsg(e));
                }
                return null;
            } catch (Exception e) {
                if (NetTool.getInstance().isDebug()) {
                    Log.e("NetRequest", ExceptionUtil.getExceptionMsg(e));
                }
                return null;
            }
        }
    }

    /****
     * 校验参数
     *
     * @return
     */
    @TargetApi(8)
    private ErrorResult checkValidity() {

        try {
            // Checked in order: connectivity first, then URL format, then POST params; the first
            // failure is returned.
            if (!NetUtil.isNetworkAvailable(NetTool.getInstance().getContext())) {
                return ErrorResult.TYPE_NET_NOT_CONNECT;
            }
        } catch (InflateException inflateException) {
            // An InflateException here is reported as a missing network-state permission.
            return ErrorResult.TYPE_NET_STATUS_NOT_PERMISSION;
        }

        // The whole URL must match, e.g. "not a url" yields TYPE_URL_INVALID.
        if (!Patterns.WEB_URL.matcher(netBuilder.getUrl()).matches()) {
            return ErrorResult.TYPE_URL_INVALID;
        }
        if (netBuilder instanceof NetPostBuilder) {
            // Only null params are rejected; an empty parameter set passes.
            if (((NetPostBuilder) netBuilder).getParams() == null) {
                return ErrorResult.TYPE_PARAM_EMPTY;
            } else {
                return ErrorResult.TYPE_RIGHT;
            }

        } else {
            return ErrorResult.TYPE_RIGHT;
        }

    }
    /**
     * Called once per excute and several times per excute_sync, so it must build a fresh call each
     * time.
     */
    protected abstract RequestCall getRequestBuilder();
}
