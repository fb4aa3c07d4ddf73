/*
 * Hosts a WebView that shows a skill list page, choosing the test or release address from a flag
 * kept by LocalStorageUtils. onCreateView inflates the layout and hands it to initWebView, which
 * configures settings, clients and the back-key handling before loading the page. After each page
 * finishes loading, the WebViewClient runs the script from getScriptString, and the
 * WebChromeClient drives the progress bar. Back presses walk the WebView's own history while it
 * has one.
 */
package com.galnetia.duer.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.utils.LocalStorageUtils;
import com.galnetia.duer.utils.UnitUtils;

public class SkillFragment extends BaseFragment {

    public static final String TEST_URL =
            "https://skills-test.example/statics3/life2/AiSpeakerSkill/index.html#/list_all";
    public static final String RELEASE_URL =
            "https://skills.example/statics3/life2/AiSpeakerSkill/index.html#/list_all";

    /**
     * Visible while loading is below 100, and hidden 300 ms after progress reaches 100.
     */
    ProgressBar progressBar; //加载进度条
    WebView webView;

    private RelativeLayout rootLayout; //根布局

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("xxxx", "SkillFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root element of fragment_skill to be a RelativeLayout.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_skill, container, false);
        initWebView(rootLayout);
        return rootLayout;
    }

    private void initWebView(RelativeLayout rootLayout) {
        progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressBar);
        webView = (WebView) rootLayout.findViewById(R.id.webview);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // keyListener is a field initializer, so it is already set when the constructor finishes,
        // well before onCreateView calls this method.
        webView.setOnKeyListener(keyListener);
        // Together with LOAD_CACHE_ELSE_NETWORK below, clearing first means the first load after
        // each view creation comes from the network. Later loads may reuse cached, even stale,
        // resources.
        webView.clearCache(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true); //加载图片
        webSettings.setDefaultTextEncodingName("utf-8");
        // Lets page scripts use localStorage and sessionStorage, which are off by default in
        // WebView.
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of passing it to an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.w(TAG, "onPageFinished");

                // evaluateJavascript exists from API 19. Below that, the script runs as a
                // javascript: URL through loadUrl and returns no value.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    webView.loadUrl(getScriptString());
                } else {
                    // Here the leading "javascript:" is parsed as a JavaScript statement label, so
                    // the setNavigationHeight call still runs.
                    webView.evaluateJavascript(getScriptString(), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // handling the returned String
                            logValue(value);
                        }

                        // Receives the script result JSON-encoded; a call that returns nothing
                        // arrives as the text "null".
                        public void logValue(String value) {
                            Log.w("onReceiveValue", value);

                        }
                    });
                }

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is filled first and then hidden after a delay, so the full bar is
                // seen briefly. Any later value below 100 makes it visible again.
                if (newProgress == 100) {
                    progressBar.setProgress(newProgress);
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 300);
                } else {

                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    progressBar.setProgress(newProgress);
                }
            }
        });

        // Consuming the long press stops the WebView's default selection and context handling from
        // starting.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });

        //加载URL
        boolean isTestEnvironment = LocalStorageUtils.getInstance(MyApplication.getInstance()).isTestEnvironment();
        // A stored flag of true yields TEST_URL, and false yields RELEASE_URL. The flag is read
        // once per view creation.
        String url = isTestEnvironment ? TEST_URL : RELEASE_URL;

        webView.loadUrl(url);
    }

    /**
     * Returns the text javascript:setNavigationHeight("44"); and the height argument is passed as
     * a JavaScript string.
     */
    public String getScriptString() {
        float density = MyApplication.getInstance().getResources().getDimension(R.dimen.duer_top_nav_bar_height);
        float height = UnitUtils.pxToDp(MyApplication.getInstance(), density);
        return "javascript:setNavigationHeight(" + "\"" + "44" + "\"" + ");";
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        public boolean onKey(View view, int keyCode, KeyEvent event) { //根据KeyCode和KeyEvent的Action来返回真假
            boolean isHandle = false; //return false，事件将继续传递，true的话就拦截掉了
            // Only a back-key press is consumed, and only while the page has history. On the first
            // page canGoBack() is false, so the event passes on to the host.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                    && webView.canGoBack()) { //按下回退键且网页可以后退
                webView.goBack(); //返回上个页面
                isHandle = true;
            }
            return isHandle;
        }
    };
}
