/*
 * Delete-button handler for a timer row: the holder's layout position, read when tapped, goes to
 * the adapter listener's onDeleteBtnClick.
 */
package com.galnetia.duer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class AlarmAdapter$4 implements View.OnClickListener {
    final AlarmAdapter adapter;
    final RecyclerView.ViewHolder holder;

    AlarmAdapter$4(AlarmAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int n = holder.getLayoutPosition();
        adapter.clickListener.onDeleteBtnClick(v, n);
    }
}
