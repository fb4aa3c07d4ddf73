/*
 * Pairs a device by granting access to the account that is already logged in, with no OAuth page.
 * startPair checks the login, registers for authentication messages and connects. On the local
 * connection it requests privilege authorization, then sends a passport pair request and starts a
 * 30-second timeout. A PassportPairReturn message, the timeout or any error ends the flow through
 * stopPair, which cancels the timer, detaches both listeners and clears device.
 */
package com.galnetia.duer.pair;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;

//V2 直接对已登录的账号授权
public class PrivilegePairV2 implements IConnectionListener, AuthenticationObserver, IDevicePair {
    private Activity activity = null;

    DuerDevice device = null;

    IResponseCallback callback = null; // 回调

    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reports a pairing timeout if no PassportPairReturn comes within the delay; handleAuthMessage
     * and stopPair remove it.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            callback.onError(DuerlinkError.DLP_PASSPORT_PAIR_TIMEOUT.ordinal(),
                    DuerlinkError.DLP_PASSPORT_PAIR_TIMEOUT.toString());
            stopPair();
        }
    };

    // 认证消息回调
    @Override
    public void onDataChanaged(String key, Object obj) {
        handleAuthMessage( key, (AuthenticationMessage) obj );
    }

    public PrivilegePairV2() {

    }

    @Override
    public void startPair(Activity activity, DuerDevice device, IResponseCallback callback) {
        if (activity == null || device == null || callback == null) return;

        // Without a login, only a warning toast is shown; nothing is registered and the callback
        // is not called.
        if(!DuerSDK.isLogin()) {
            ToastUtil.toastWarnning(activity, "请先登录");
            return;
        }

        this.activity = activity;
        this.device = device;
        this.callback = callback;
        this.device.getControllerManager().registerAuthenticationObserver(this);    //注册观察者，接收认证消息

        this.device.connect(this.activity, this);
    }

    @Override
    public void stopPair() {
        handler.removeCallbacks(timeoutTask);
        if (this.device != null) {
            device.getControllerManager().unregisterAuthenticationObserver(this);
            device.unregisterConnectionListener(this);
            // Clearing device makes the null check in the privilegeOauth success handler skip
            // passportPair if the flow was stopped in the meantime.
            device = null;
        }
    }

    @Override
    public void onConnected() {
        
    }

    @Override
    public void onLocalConnected() {
        // This flow starts from the local connection; onConnected does nothing.
        device.privilegeOauth( activity, new IResponseCallback()
        {
            @Override
            public void onSuccess()
            {
                if (device == null) return;
                device.getControllerManager().passportPair();
                // 30 * 1000 = 30000 ms, the time allowed for PassportPairReturn.
                handler.postDelayed( timeoutTask, 30 * 1000 );
            }
            @Override
            public void onError( long code, String message )
            {
                // The code and message from privilegeOauth are dropped; the caller always sees
                // OAUTH_FAIL.
                callback.onError( DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString() );
                stopPair();
            }
        });
    }

    @Override
    public void onConnectionFailed() {
        callback.onError(DuerlinkError.DLP_CONNECT_FAIL.ordinal(), DuerlinkError.DLP_CONNECT_FAIL.toString());
        stopPair();
    }

    @Override
    public void onDisconnected() {

    }

    // 认证消息处理
    public void handleAuthMessage( String key, AuthenticationMessage message ) {
        // Only PassportPairReturn ends the flow: status 0 is success, and any other status or a
        // null message gives DLP_PASSPORT_PAIR_FAIL.
        if ( "PassportPairReturn".equals( key ) ) {
            handler.removeCallbacks( timeoutTask);
            if ( message != null && message.getStatus() == 0 ) {
                callback.onSuccess();
            } else {
                callback.onError( DuerlinkError.DLP_PASSPORT_PAIR_FAIL.ordinal(),
                        DuerlinkError.DLP_PASSPORT_PAIR_FAIL.toString() );
            }
            stopPair();
        }
    }

    @Override
    public void onDeviceCodePairReturn(DeviceCodePairReturnPayload obj) {

    }
}
