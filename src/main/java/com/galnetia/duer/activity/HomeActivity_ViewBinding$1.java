/*
 * Click listener that HomeActivity_ViewBinding attaches to the show_music_page view; each click
 * that passes ButterKnife's debounce calls HomeActivity.showMusicPage().
 */
package com.galnetia.duer.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HomeActivity_ViewBinding$1 extends DebouncingOnClickListener {
    final HomeActivity_ViewBinding binding;
    final HomeActivity target;

    HomeActivity_ViewBinding$1(HomeActivity_ViewBinding binding, HomeActivity target) {
        this.binding = binding;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.showMusicPage();
    }
}
