/*
 * Shows a web page whose URL arrives in the "link" intent extra. onCreate sets the layout, and
 * initViews binds the WebView, configures its settings, installs WebViewActivity$1 to route
 * navigation, then loads the URL. Back presses walk the WebView's history before closing the
 * activity.
 */
package com.galnetia.duer.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galnetia.duer.R;

import java.io.File;

import butterknife.BindView;
import butterknife.ButterKnife;

public class WebViewActivity
        extends BaseActivity {
    /**
     * HTTP, HTTPS and LINK hold the same literals that WebViewActivity$1 tests and initViews reads
     * directly.
     */
    public static final String HTTP = "http:";

    public static final String HTTPS = "https:";

    public static final String LINK = "link";

    @BindView(R.id.webview)
    public WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968643);
        initViews();
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    protected void initViews() {
        // Binding must come first; until it runs webview is null and every call below would throw.
        ButterKnife.bind(this);
        String url = getIntent().getStringExtra("link");

        webview.setFocusable(true);
        webview.setFocusableInTouchMode(true);
        webview.clearCache(true);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(1);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");


        webSettings.setDatabaseEnabled(true);
        File dir = getApplicationContext().getDir("database", 0);
        String databasePath = dir.getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setGeolocationDatabasePath(databasePath);
        webSettings.setDomStorageEnabled(true);
        // The client is set before loadUrl, so navigation from the first page already goes through
        // its scheme routing.
        webview.setWebViewClient(new WebViewActivity$1(this));
        webview.loadUrl(url);
    }

    @Override
    public void onBackPressed() {

        if (webview.canGoBack())
            webview.goBack();
        else {
            super.onBackPressed();
        }
    }
}
