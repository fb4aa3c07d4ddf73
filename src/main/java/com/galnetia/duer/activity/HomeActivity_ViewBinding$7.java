/*
 * Debounced click listener on the set_volume view; each click that passes the debounce calls
 * setVolume() on the HomeActivity given at construction.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HomeActivity_ViewBinding$7 extends DebouncingOnClickListener {
    final HomeActivity_ViewBinding binding;
    final HomeActivity target;

    HomeActivity_ViewBinding$7(HomeActivity_ViewBinding binding, HomeActivity target) {
        this.binding = binding;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.setVolume();
    }
}
