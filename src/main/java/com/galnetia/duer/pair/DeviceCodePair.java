/*
 * Pairs a device in device-code mode. startPair registers this object for authentication messages
 * and connects. Once the local connection is up, it asks the device for a device-code pair, and
 * the user code that comes back is shown in a full-screen WebView dialog. The dialog watches page
 * navigations and the back key, and reports the outcome through its own callback, which this class
 * forwards to the caller's callback before calling stopPair. startPair must run first, because the
 * connection handlers and the dialog use the activity, device and callback it stores.
 */
package com.galnetia.duer.pair;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;

public class DeviceCodePair implements IConnectionListener, AuthenticationObserver, IDevicePair
{
    private Activity activity = null;
    
    private DuerDevice device = null;

    IResponseCallback callback = null; 
    
    // 认证消息回调
    @Override
    public void  onDataChanaged(String key, Object obj) {
        handleAuthMessage( key, (AuthenticationMessage) obj );
    }

    @Override
    public void startPair( Activity activity, DuerDevice device, IResponseCallback callback )
    {
        // Any null argument ends the call at once: nothing is registered, nothing connects and the
        // callback is never called.
        if( activity == null || device == null || callback == null ) return;
        
        this.activity = activity;
        this.device = device;
        this.callback = callback;
        // The observer is registered before connect, so it is already in place when the device
        // starts answering.
        this.device.getControllerManager().registerAuthenticationObserver( this ); 
        
        this.device.connect( this.activity, this );
    }

    @Override
    public void stopPair()
    {
        // Detaches both the authentication observer and the connection listener; device keeps its
        // value here and is not cleared.
        if(this.device != null) {
            device.getControllerManager().unregisterAuthenticationObserver( this );
            device.unregisterConnectionListener( this );
        }
    }

    @Override
    public void onConnected()
    {
        
    }

    @Override
    public void onLocalConnected()
    {
        // The device-code request waits for the local connection; onConnected does nothing in this
        // mode, so the flow only moves on after this event.
        device.getControllerManager().deviceCodePair();
    }

    @Override
    public void onConnectionFailed()
    {
        // The code passed on is the enum constant's ordinal, so it changes if the constants of
        // DuerlinkError are reordered.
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
        
    }
    
    @Override
    public void onDeviceCodePairReturn(DeviceCodePairReturnPayload obj) {
        // Runs when the device answers the pair request, and its user code fills the page address.
        // The inner callback turns every dialog error, including a back-key cancel with code 1002
        // or a page failure with code 0, into OAUTH_FAIL for the caller. The dialog's own code and
        // text are therefore not passed on.
        DeviceCodeDialog dialog = new DeviceCodeDialog( activity, obj.getUserCode(), new IResponseCallback() {
            
            @Override
            public void onSuccess()
            {
                callback.onSuccess();
                stopPair();
            }
            
            @Override
            public void onError( long code, String message )
            {
                callback.onError( DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString() );
                stopPair();
            }
        } );
        dialog.show();
    }
    
    /**
     * A translucent, full-screen dialog without a title bar that shows the authorization page and
     * reports success, failure or cancel through the callback given to its constructor.
     */
    public static class DeviceCodeDialog extends Dialog
    {
        private FrameLayout container;

        private ProgressDialog progressDialog;

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        private WebView webView;

        IResponseCallback callback;

        private String userCode;

        /**
         * The single %s is filled with the user code by String.format in setupWebView.
         */
        private String authUrlTemplate = "https://openapi.baidu.com/device?code=%s&display=mobile&redirect_uri=oob";
        
        public DeviceCodeDialog(@NonNull Context context,String userCode,IResponseCallback callback)
        {
            super( context, android.R.style.Theme_Translucent_NoTitleBar );
            this.userCode = userCode;
            this.callback = callback;
        }
        
        @Override
        public boolean onKeyDown( int keyCode, KeyEvent event )
        {
            // This reports cancel with code 1002 on back key-down, before the default handling,
            // which closes the dialog on back.
            if( keyCode == KeyEvent.KEYCODE_BACK && callback != null )
                callback.onError( 1002, "oauth cancel" );
            return super.onKeyDown( keyCode, event );
        }

        @Override
        protected void onCreate( Bundle savedInstanceState )
        {
            super.onCreate( savedInstanceState );
            progressDialog = new ProgressDialog( getContext() );
            progressDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
            progressDialog.setMessage( "Loading..." );
            // Window features must be requested before any content is added, so this call comes
            // before addContentView at the end of onCreate.
            requestWindowFeature( Window.FEATURE_NO_TITLE );
            container = new FrameLayout( getContext() );
            setupWebView();
            addContentView( container, layoutParams );
        }

        private void setupWebView()
        {
            // This is the content view
            RelativeLayout webViewContainer = new RelativeLayout( getContext() );
            // Webview
            webView = new WebView( getContext() );
            webView.setVerticalScrollBarEnabled( false );
            webView.setHorizontalScrollBarEnabled( false );
            webView.getSettings().setJavaScriptEnabled(true);
            // Mixed-content mode exists only from API 21, hence the version check; the setting
            // keeps HTTP resources from loading into the HTTPS page.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                webView.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_NEVER_ALLOW );
            }
            // The client gets the dialog so that it can reach the callback and dismiss the dialog
            // when a result URL comes up.
            webView.setWebViewClient( new MWebViewClient( this ) );
            webView.loadUrl( String.format( authUrlTemplate, userCode ) );
            webView.setLayoutParams( layoutParams );
            webView.getSettings().setSavePassword( false );
            webViewContainer.addView( webView );
            container.addView( webViewContainer, layoutParams );
        }

        class MWebViewClient extends WebViewClient
        {

            final DeviceCodeDialog dialog;

            MWebViewClient( DeviceCodeDialog deviceCodeDialog )
            {
                dialog = deviceCodeDialog;
            }

            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url )
            {
                // Matches a substring anywhere in the URL; for example, a URL ending in
                // "&result=success" reports success and closes the dialog. Returning true at the
                // end keeps the WebView from loading either result URL.
                if( url.contains( "result=success" ) )
                {
                    if( dialog.callback != null )
                        dialog.callback.onSuccess();
                    dialog.dismiss();
                }
                else if( url.contains( "result=failure" ) )
                {
                    if( dialog.callback != null )
                        dialog.callback.onError( 0, "oauth failure" );
                    dialog.dismiss();
                }
                else
                {
                    // All other URLs go to the default handling, which lets the WebView load them
                    // itself.
                    return super.shouldOverrideUrlLoading( view, url );
                }
                return true;
            }

            @Override
            public void onReceivedError( WebView view, int errorCode, String description, String failingUrl )
            {
                super.onReceivedError( view, errorCode, description, failingUrl );
            }
        }
    }
}
