/*
 * Tap handler for an alarm row's text: if any row's delete menu is slid open, it only closes that
 * menu. Otherwise it reports the row's current layout position to the adapter's click listener.
 */
package com.galnetia.duer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class AlarmAdapter$1 implements View.OnClickListener {
    final AlarmAdapter adapter;
    final RecyclerView.ViewHolder holder;

    AlarmAdapter$1(AlarmAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if ((adapter.isMenuOpen().booleanValue())) {
            adapter.closeMenu();

        } else {
            int n = holder.getLayoutPosition();
            adapter.clickListener.onItemClick(view, n);
        }
    }
}
