/*
 * Row holder for alarm items in AlarmAdapter, keeping the delete button, the content container and
 * the text view that onBindViewHolder fills.
 */
package com.galnetia.duer.adapter;

import com.galnetia.duer.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnetia.duer.View.SlidingButtonView;

class AlarmAdapter$AlarmHolder extends RecyclerView.ViewHolder {


    /**
     * The row root must be a SlidingButtonView, or the cast throws; registering the adapter lets
     * it track which row is slid open.
     */
    AlarmAdapter$AlarmHolder(AlarmAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.bind(this, itemView);
        ((SlidingButtonView) itemView).setSlidingButtonListener(adapter);
    }

    final AlarmAdapter adapter;
    @BindView(R.id.btn_delete)
    RelativeLayout btnDelete;
    @BindView(R.id.layout_content)
    ViewGroup layoutContent;
    @BindView(R.id.item_text)
    TextView textView;
}
