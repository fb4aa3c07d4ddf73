/*
 * Debounced click listener on the bottom_arrow_down view; doClick ignores the clicked view and
 * calls hideMusicPage() on the HomeActivity given at construction.
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HomeActivity_ViewBinding$2 extends DebouncingOnClickListener {
    final HomeActivity_ViewBinding binding;
    final HomeActivity target;

    HomeActivity_ViewBinding$2(HomeActivity_ViewBinding binding, HomeActivity target) {
        this.binding = binding;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.hideMusicPage();
    }
}
