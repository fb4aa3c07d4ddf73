/*
 * Shows a help page in a WebView under a title bar sized to clear the status bar. It has a back
 * button and a button that opens the contact screen. ButterKnife binds the views in onCreate after
 * setContentView and before any of them is used.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;
import com.galnetia.duer.utils.StatusBarUtil;

/**
 * Help and feedback: the help page in a WebView, and a link to the contact page.
 */
public class FeedbackActivity extends BaseActivity {
    /** Help page on the same portal as the download page of SplashActivity. */
    public static final String HELP_URL = "https://portal.cloud.example/app/assistant/help.html";

    @BindView(R.id.help_content)
    public WebView helpContent;
    @BindView(R.id.title)
    public RelativeLayout title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Binding must follow setContentView; the status bar calls below need the bound title
        // view.
        ButterKnife.bind(this);
        StatusBarUtil.fitTitleBar(this, title);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarUtil.applyStatusBarStyle(this);
        // Scripts are off by default in a WebView, so they are switched on before the page loads.
        helpContent.getSettings().setJavaScriptEnabled(true);
        // With a plain client set, links in the page open inside this WebView instead of going to
        // another app.
        helpContent.setWebViewClient(new WebViewClient());
        helpContent.loadUrl(HELP_URL);
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    @OnClick(R.id.contact_us)
    public void gotoContactUs() {
        // The contact screen opens on top, so back returns here.
        startActivity(new Intent().setClass(this, ContactUsActivity.class));
    }

}
