/*
 * Row holder for timer items in AlarmAdapter, with the same three views as the alarm holder,
 * filled by onBindViewHolder with the scheduled time.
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

class AlarmAdapter$TimerHolder extends RecyclerView.ViewHolder {


    /**
     * The cast requires the row root to be a SlidingButtonView; the adapter becomes its sliding
     * listener so it can track and close the open row.
     */
    AlarmAdapter$TimerHolder(AlarmAdapter adapter, View itemView) {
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
