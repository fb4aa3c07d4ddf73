/*
 * Delete-button handler for an alarm row; it reads the holder's layout position at tap time, not
 * bind time, and passes it to onDeleteBtnClick.
 */
package com.galnetia.duer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class AlarmAdapter$2 implements View.OnClickListener {
    final AlarmAdapter adapter;
    final RecyclerView.ViewHolder holder;

    AlarmAdapter$2(AlarmAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int n = holder.getLayoutPosition();
        adapter.clickListener.onDeleteBtnClick(v, n);
    }
}
