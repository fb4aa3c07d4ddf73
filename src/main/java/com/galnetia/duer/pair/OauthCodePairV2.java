/*
 * Pairs a device in authorization-code mode with the version-2 flow. startPair registers for
 * authentication messages and connects. onConnected then opens the OAuth page, parses the close
 * URL the page finishes with, and on success sends a passport pair request and starts a 30-second
 * timeout. The flow ends when a PassportPairReturn message arrives, when the timeout fires or when
 * an error occurs. Each of these calls stopPair, which cancels the timeout, detaches both
 * listeners and clears device.
 */
package com.galnetia.duer.pair;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.OauthParam;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;
import com.leon.parser.JsonHelper;

import java.net.URLDecoder;

public class OauthCodePairV2 implements IConnectionListener, AuthenticationObserver, IDevicePair
{
    private Activity activity = null;
    
    DuerDevice device = null;

    IResponseCallback callback = null; // 回调

    /**
     * Uses the main looper, so the timeout task runs on the UI thread.
     */
    Handler handler = new Handler( Looper.getMainLooper() );

    /**
     * Fires only if no PassportPairReturn arrives within the delay posted after passportPair;
     * handleAuthMessage and stopPair both remove it.
     */
    Runnable timeoutTask = new Runnable()
    {
        @Override
        public void run()
        {
            callback.onError( DuerlinkError.DLP_PASSPORT_PAIR_TIMEOUT.ordinal(),
                    DuerlinkError.DLP_PASSPORT_PAIR_TIMEOUT.toString() );
            stopPair();
        }
    };

    // 认证消息回调
    @Override
    public void onDataChanaged(String key, Object obj) {
        handleAuthMessage( key, (AuthenticationMessage)obj);
    }
    
    public OauthCodePairV2()
    {

    }

    @Override
    public void startPair( Activity activity, DuerDevice device, IResponseCallback callback )
    {
        if( activity == null || device == null || callback == null ) return;
        
        this.activity = activity;
        this.device = device;
        this.callback = callback;
        this.device.getControllerManager().registerAuthenticationObserver( this );   // 注册观察者，接收认证消息
        
        this.device.connect( this.activity, this );
    }

    @Override
    public void stopPair()
    {
        handler.removeCallbacks( timeoutTask );
        if(this.device != null) {
            device.getControllerManager().unregisterAuthenticationObserver( this );// 取消注册观察者
            device.unregisterConnectionListener( this ); // 取消连接监听
            // The device null check in onFinished relies on this: a flow stopped while the OAuth
            // page is open does not send passportPair afterwards.
            device = null;
        }
    }

    @Override
    public void onConnected()
    {
        OauthParam param = buildOauthParam( device );
        device.oauthDevice( activity, param, new IOauthCallback()
        {
            @Override
            public void onFinished( String result )
            {
                ConsoleLogger.printInfo( OauthCodePairV2.class, result );
                // A result without the close prefix returns without calling the callback and
                // leaves the listeners registered.
                if( TextUtils.isEmpty( result ) || !result.startsWith( "dueros://close?result=" ) )
                    return;
                result = result.substring( "dueros://close?result=".length() );

                try
                {
                    result = URLDecoder.decode( result, "utf-8" );
                    // An empty decoded result skips the code check and is treated like success.
                    if( !TextUtils.isEmpty( result ) )
                    {
                        OauthResult oauthResult = new JsonHelper().fromJson( result, OauthResult.class );
                        if( oauthResult.getCode() != 0 )
                        {
                            callback.onError( DuerlinkError.OAUTH_FAIL.ordinal(), result );
                            stopPair();
                            return;
                        }
                    }
                }
                catch( Exception e )
                {
                    // A decoding or parsing error reports OAUTH_FAIL with whatever text result
                    // held at the point of failure.
                    callback.onError( DuerlinkError.OAUTH_FAIL.ordinal(), result );
                    stopPair();
                    return;
                }
                //调用PassPortPair接口
                if( device == null ) return;
                device.getControllerManager().passportPair();
                // 30000 ms gives the device 30 seconds to send PassportPairReturn.
                handler.postDelayed( timeoutTask, 30000 );
            }

            @Override
            public void onError( int errorCode, String errorDesc )
            {
                // Errors from the OAuth page pass their own code and text through unchanged,
                // unlike the other failures, which use DuerlinkError ordinals.
                callback.onError( errorCode, errorDesc );
                stopPair();
            }
        } );
    }

    @Override
    public void onLocalConnected()
    {
        
    }

    @Override
    public void onConnectionFailed()
    {
       callback.onError( DuerlinkError.DLP_CONNECT_FAIL.ordinal(), DuerlinkError.DLP_CONNECT_FAIL.toString() );
       stopPair(); 
    }

    @Override
    public void onDisconnected()
    {

    }

    // 认证消息处理
    public void handleAuthMessage( String key, AuthenticationMessage message)
    {
        Log.w( getClass().getSimpleName(), key+"===========>message:"+( message != null ? message.getMessage() : null ) );
        // Only PassportPairReturn is acted on; other keys are logged and ignored.
        if( "PassportPairReturn".equals( key ) )
        {   //配网终点是收到 PassportPairReturn
            handler.removeCallbacks( timeoutTask );
            // Status 0 means success; a null message counts as a failure.
            if( message != null && message.getStatus() == 0 )
                callback.onSuccess();
            else
                callback.onError( DuerlinkError.DLP_PASSPORT_PAIR_FAIL.ordinal(),
                        DuerlinkError.DLP_PASSPORT_PAIR_FAIL.toString() );
            stopPair();
        }
    }
    @Override
    public void onDeviceCodePairReturn(DeviceCodePairReturnPayload obj) {

    }
    
    //重要：使用授权码模式时需要构造 OauthParam 参数
    private OauthParam buildOauthParam( DuerDevice device )
    {
        OauthParam oauthParam = new OauthParam();
        oauthParam.setClientId( device.getClientId() );
        oauthParam.setRedirectUri( "https://xiaodu.baidu.com/saiya/device/oauthCallback?client_id="
                + device.getClientId() );
        oauthParam.setScope( "" );
        // Built by string concatenation, with the device id inserted as it is; for example, id
        // "abc" gives {"device_id":"abc","redirect_to_dueros_close":1}.
        oauthParam.setState( "{\"device_id\":\"" + device.getDeviceId() + "\",\"redirect_to_dueros_close\":1}" );
        return oauthParam;
    }

    /**
     * Only the code field is read from the decoded JSON, and any nonzero value counts as a
     * failure.
     */
    public static class OauthResult
    {

        private int code;

        public int getCode()
        {
            return code;
        }

    }
}
