/*
 * Binds ContactUsActivity's title bar field from a source view and sends clicks on the back view
 * to back() through a debouncing listener. unbind clears the field and the stored target, and
 * throws IllegalStateException if it is called again.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class ContactUsActivity_ViewBinding<T extends ContactUsActivity> implements Unbinder {
    protected T target;
    private View backView;

    @UiThread
    public ContactUsActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // Throws if the title id is missing or is not a RelativeLayout. The string names the field
        // in that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
        View view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        this.backView = view;
        // Repeat clicks in quick succession are dropped until the main thread re-enables the
        // listener, so back() runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already cleared these bindings.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.title = null;
        this.target = null;
    }
}
