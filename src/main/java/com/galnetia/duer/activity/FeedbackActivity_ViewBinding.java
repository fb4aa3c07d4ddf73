/*
 * Binds FeedbackActivity's help-content web view and title bar fields from a source view. It sends
 * clicks on the back and contact-us views to back() and gotoContactUs() through debouncing
 * listeners. unbind clears both fields and the stored target, and a second call throws
 * IllegalStateException.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> implements Unbinder {
    protected T target;
    private View backView;
    private View contactUsView;

    @UiThread
    public FeedbackActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // Throws if the id is missing or the view is not a WebView. The string names the field in
        // that error.
        target.helpContent = Utils.findRequiredViewAsType(source, R.id.help_content, "field 'helpContent'", WebView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
        View view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.contact_us, "method 'gotoContactUs'");
        this.contactUsView = view;
        // The debouncing listener drops clicks until the main thread re-enables it, so a quick
        // double tap calls gotoContactUs only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.gotoContactUs();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.helpContent = null;
        target.title = null;
        this.target = null;
    }
}
