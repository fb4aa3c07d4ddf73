/*
 * Runs one sign-in in a dialog. onCreate loads the address into a WebView whose client routes each
 * navigation to handleUrl. A load error and a cancel also end the flow. Which receiver hears the
 * outcome is fixed at construction: the IOauthCallback when present, otherwise the
 * BaiduDialogListener. Every ending goes through finish(), so only the first of close, redirect,
 * error or cancel is reported.
 */
package com.baidu.duer.smartmate.user.oauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.duer.smartmate.out.OauthParam;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;

/**
 * Shows the sign-in page in a WebView. With an IOauthCallback, the page runs until it goes to
 * dueros://close..., whose address goes to onFinished. Without one, the redirect to the param's
 * redirect address ends it: its query (code, or error/error_description) goes to the listener.
 */
public class BaiduDialog extends Dialog {

    /**
     * This receiver is used only without an IOauthCallback, and must then be non-null.
     */
    public interface BaiduDialogListener {
        void onComplete(Bundle values);

        void onCancel();

        void onError(BaiduDialogError e);

        void onException(BaiduException e);
    }

    private static final String CLOSE_URL = "dueros://close";

    private final String url;
    private final OauthParam param;
    private final IOauthCallback callback;
    private final BaiduDialogListener listener;
    private boolean finished;

    public BaiduDialog(Activity activity, String url, OauthParam param, IOauthCallback callback,
            BaiduDialogListener listener) {
        super(activity);
        this.url = url;
        this.param = param;
        this.callback = callback;
        this.listener = listener;
        // A cancel (back key or touch outside) reports only if nothing finished first. The
        // callback then gets code 1002.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (finish()) {
                    if (BaiduDialog.this.callback != null) {
                        BaiduDialog.this.callback.onError(1002, "oauth canceled!");
                    } else {
                        BaiduDialog.this.listener.onCancel();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, since window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is installed before loadUrl, so even the first page's redirects pass through
        // handleUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                return handleUrl(target);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (finish()) {
                    if (callback != null) {
                        callback.onError(errorCode, description);
                    } else {
                        listener.onError(new BaiduDialogError(description, errorCode, failingUrl));
                    }
                }
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    /**
     * Returns true to stop the WebView loading the address and false to let it load. In callback
     * mode only addresses starting with CLOSE_URL are stopped. In listener mode only addresses
     * starting with the redirect are stopped, and that happens even after an outcome was already
     * reported.
     */
    private boolean handleUrl(String target) {
        if (target == null) {
            return false;
        }
        if (callback != null) {
            if (target.startsWith(CLOSE_URL)) {
                if (finish()) {
                    callback.onFinished(target);
                }
                return true;
            }
            return false;
        }
        // param must be non-null here. An empty redirect means nothing is ever intercepted, so the
        // flow then ends only by error or cancel.
        String redirect = param.getRedirectUri();
        if (TextUtils.isEmpty(redirect) || !target.startsWith(redirect)) {
            return false;
        }
        if (finish()) {
            Uri uri = Uri.parse(target);
            Bundle values = new Bundle();
            // For example, redirect R and target R?code=abc give values {code=abc} and onComplete.
            // A target of R?error=e with no error_description gives onException with message e.
            for (String name : uri.getQueryParameterNames()) {
                values.putString(name, uri.getQueryParameter(name));
            }
            String error = values.getString("error");
            if (error != null) {
                String description = values.getString("error_description");
                listener.onException(new BaiduException(description != null ? description : error));
            } else {
                listener.onComplete(values);
            }
        }
        return true;
    }

    /**
     * Closes the dialog; true only the first time, so every sign-in ends with one outcome.
     */
    private boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        if (isShowing()) {
            dismiss();
        }
        return true;
    }
}
