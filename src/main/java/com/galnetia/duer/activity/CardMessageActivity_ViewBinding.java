/*
 * Binds CardMessageActivity's card list and title bar fields from a source view. It wires the help
 * and back views to the activity's gotoHelp and back methods through debouncing click listeners.
 * unbind clears the two fields and the stored target, and a second unbind throws
 * IllegalStateException.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class CardMessageActivity_ViewBinding<T extends CardMessageActivity> implements Unbinder {
    protected T target;
    private View tipsHelpView;
    private View backView;

    @UiThread
    public CardMessageActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // description string names the field in that error.
        target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ListView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
        View view = Utils.findRequiredView(source, R.id.tips_help, "method 'gotoHelp'");
        this.tipsHelpView = view;
        // A debouncing listener drops further clicks until the main thread re-enables it, so a
        // fast double tap opens the help screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.gotoHelp();
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        this.backView = view;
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
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.card = null;
        target.title = null;
        this.target = null;
    }
}
