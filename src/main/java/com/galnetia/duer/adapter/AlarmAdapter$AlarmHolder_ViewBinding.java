package com.galnetia.duer.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Uses the same three ids as the timer holder binding, so both row layouts must define them with
 * these view types.
 */
public class AlarmAdapter$AlarmHolder_ViewBinding<T extends AlarmAdapter$AlarmHolder>
        implements Unbinder {
    @UiThread
    public AlarmAdapter$AlarmHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.btnDelete = Utils.a(source, 2131558867, "field 'btnDelete'", RelativeLayout.class);
        target.textView = Utils.a(source, 2131558869, "field 'textView'", TextView.class);
        target.layoutContent = Utils.a(source, 2131558868, "field 'layoutContent'",
                                       ViewGroup.class);
    }

    protected T target;
}
