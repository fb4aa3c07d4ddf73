/*
 * Tap handler for a timer row's text, with the same rule as alarm rows: an open delete menu is
 * closed and swallows the tap; otherwise onItemClick gets the current layout position.
 */
package com.galnetia.duer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class AlarmAdapter$3 implements View.OnClickListener {
    final AlarmAdapter adapter;
    final RecyclerView.ViewHolder holder;

    AlarmAdapter$3(AlarmAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.isMenuOpen().booleanValue()) {
            adapter.closeMenu();

        } else {
            int n = holder.getLayoutPosition();
            adapter.clickListener.onItemClick(view, n);
        }
    }
}
