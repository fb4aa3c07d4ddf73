/*
 * Click handler for the back view, attached by WakeUpActivity_ViewBinding; a tap passed on by the
 * debouncing base class calls back() on the bound activity.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WakeUpActivity_ViewBinding$3 extends DebouncingOnClickListener {
    final WakeUpActivity_ViewBinding binding;
    final WakeUpActivity activity;

    WakeUpActivity_ViewBinding$3(WakeUpActivity_ViewBinding binding, WakeUpActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.back();
    }
}
