/*
 * Builds the WebView in onCreateView from the url argument and destroys it in onDestroyView.
 * canGoBack and goBack work on page history and do nothing once the view is gone.
 */
package com.baidu.duer.smartmate.web.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.duer.smartmate.DuerApp;

/**
 * Shows one account-cloud page in a WebView, signed in with the account's cookie.
 */
public class WebViewFragment extends Fragment {

    public static final String KEY_URL = "url";

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() != null ? getArguments().getString(KEY_URL) : null;
        // Without a url argument, an empty WebView is returned.
        if (!TextUtils.isEmpty(url)) {
            String bduss = DuerApp.getInstance().getBduss();
            if (!TextUtils.isEmpty(bduss)) {
                // The cookie is set before loadUrl so the first request already carries it. With
                // no account, the page loads with whatever cookies CookieManager already holds.
                CookieManager.getInstance().setCookie(url, "BDUSS=" + bduss);
            }
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            // Nulled so canGoBack and goBack become no-ops between onDestroyView and a new
            // onCreateView.
            webView = null;
        }
        super.onDestroyView();
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }
}
