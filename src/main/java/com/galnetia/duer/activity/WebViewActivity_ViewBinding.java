/*
 * Binds WebViewActivity.webview to the required WebView in the source layout, throwing if it is
 * absent or not a WebView. unbind nulls that field and the target, and a second unbind throws.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding<T extends WebViewActivity>
        implements Unbinder {
    @UiThread
    public WebViewActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.webview = Utils.findRequiredViewAsType(source, 2131558713, "field 'webview'", WebView.class);
    }

    protected T target;

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.webview = null;
        this.target = null;
    }
}
