/*
 * Row-tap and delete-tap callbacks that AlarmAdapter delivers to its context, with the row's
 * position.
 */
package com.galnetia.duer.adapter;

import android.view.View;

public abstract interface AlarmAdapter$IonSlidingViewClickListener {
    public abstract void onItemClick(View view, int position);

    public abstract void onDeleteBtnClick(View view, int position);
}
