/*
 * Click handler for the duration view, attached by WakeUpActivity_ViewBinding: once the debouncing
 * base class lets a tap through, it calls showDurationTimePopWindow on the bound activity.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WakeUpActivity_ViewBinding$1 extends DebouncingOnClickListener {
    final WakeUpActivity_ViewBinding binding;
    final WakeUpActivity activity;

    WakeUpActivity_ViewBinding$1(WakeUpActivity_ViewBinding binding, WakeUpActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.showDurationTimePopWindow();
    }
}
