/*
 * Pairs a device in authorization-code mode with the version-3 flow, which opens the OAuth page
 * before any connection is made. startPair requires a logged-in account, then opens the page with
 * parameters built from the device. When the page closes with a zero code, the device is
 * connected, and the onConnected that follows reports success. Unlike the version-2 flow, it uses
 * no authentication messages and no timer, and stopPair only removes the connection listener.
 */
package com.galnetia.duer.pair;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.OauthParam;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.leon.parser.JsonHelper;

import java.net.URLDecoder;

public class OauthCodePairV3 implements IConnectionListener, IDevicePair {
    Activity activity = null;

    DuerDevice device = null;

    IResponseCallback callback = null; // 回调

    @Override
    public void startPair(Activity activity, DuerDevice device, IResponseCallback callback) {
        if (activity == null || device == null || callback == null) return;

        // Without a login, only a warning toast is shown; the callback is not called.
        if(!DuerSDK.isLogin()) {
            ToastUtil.toastWarnning(activity, "请先登录");
            return;
        }

        this.activity = activity;
        this.device = device;
        this.callback = callback;

        OauthParam param = buildOauthParam(this.device);

        this.device.oauthDevice(this.activity, param, new IOauthCallback() {
            @Override
            public void onFinished(String result) {
                ConsoleLogger.printInfo( OauthCodePairV3.class, result);

                if (TextUtils.isEmpty(result) || !result.startsWith("dueros://close?result="))
                    return;
                // Same parsing as the version-2 flow: a zero code or an empty decoded result leads
                // to connect with 60*1000, that is 60000, as its third argument.
                result = result.substring("dueros://close?result=".length());

                try {

                    result = URLDecoder.decode( result, "utf-8" );

                    if ( !TextUtils.isEmpty( result ) ) {
                        OauthResult oauthResult = new JsonHelper().fromJson( result, OauthResult.class );

                        if (oauthResult.getCode() != 0) {
                            OauthCodePairV3.this.callback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), result);
                            stopPair();
                            return;
                        }
                    }

                } catch ( Exception e ) {
                    OauthCodePairV3.this.callback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), result);
                    stopPair();
                    return;
                }

                // 授权完成后重新连接设备
                OauthCodePairV3.this.device.connect( OauthCodePairV3.this.activity, OauthCodePairV3.this, 60*1000 );
            }

            @Override
            public void onError( int errorCode, String errorDesc) {
                // The page's own code and description are dropped; the caller always gets
                // DLP_CONNECT_FAIL.
                OauthCodePairV3.this.callback.onError( DuerlinkError.DLP_CONNECT_FAIL.ordinal(), DuerlinkError.DLP_CONNECT_FAIL.toString() );
                stopPair();
            }
        });
    }

    @Override
    public void stopPair() {
        // device is not cleared here, so it stays set after the flow stops.
        if (this.device != null) {
            device.unregisterConnectionListener( this ); // 取消连接监听
        }
    }

    @Override
    public void onConnected() {
        // Success is reported on the connection made after authorization, not when the OAuth
        // result arrives.
        callback.onSuccess();
        stopPair();
    }

    @Override
    public void onLocalConnected() {

    }

    @Override
    public void onConnectionFailed() {
        callback.onError(DuerlinkError.DLP_CONNECT_FAIL.ordinal(), DuerlinkError.DLP_CONNECT_FAIL.toString());
        stopPair();
    }

    @Override
    public void onDisconnected() {

    }

    //重要：使用授权码模式时需要构造 OauthParam 参数
    private OauthParam buildOauthParam(DuerDevice device) {
        OauthParam oauthParam = new OauthParam();
        oauthParam.setClientId(device.getClientId());
        // The redirect URI carries the device's client id as a query parameter.
        oauthParam.setRedirectUri("https://xiaodu.baidu.com/saiya/device/oauthCallback?client_id="
                + device.getClientId());
        oauthParam.setScope("");
        oauthParam.setState("{\"device_id\":\"" + device.getDeviceId() + "\",\"redirect_to_dueros_close\":1}");
        return oauthParam;
    }

    /**
     * Only the code field is read; any nonzero value is reported as OAUTH_FAIL.
     */
    public static class OauthResult {
        private int code;

        public int getCode() {
            return code;
        }
    }
}
