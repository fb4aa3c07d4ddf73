/*
 * Routes link navigation inside WebViewActivity's WebView: http and https URLs are loaded again
 * into the same view, and any other scheme is sent as a browsable VIEW intent to another app.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewActivity$1 extends WebViewClient {
    final WebViewActivity activity;

    WebViewActivity$1(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.w(activity.TAG, "url :" + url);
        // Stays false for a null URL, or when startActivity throws before the flag is set (for
        // example, no app handles "tel:"), so the WebView then handles that URL itself.
        boolean override = false;
        if (url != null) {
            try {
                // Links that are not http(s) are handed to other apps
                if ((!url.startsWith("http:")) && (!url.startsWith("https:"))) {

                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.startActivity(intent);
                    override = true;
                } else {
                    view.loadUrl(url);
                    override = true;
                }
            } catch (Exception e) {
            }
        }
        return override;
    }
}
