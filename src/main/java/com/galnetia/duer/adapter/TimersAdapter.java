/*
 * Shows each timer of a timer card as one row: its formatted duration and the moment it is due.
 * The due time is converted with Joda's DateTime in the default time zone. Rows are recycled by
 * the ListView, and both texts are rewritten on each bind.
 */
package com.galnetia.duer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTimerListPayload;
import com.galnetia.duer.R;

import org.joda.time.DateTime;

import java.util.List;

/**
 * ListView adapter over a timer card's timers: the duration, and the time it rings.
 */
public class TimersAdapter extends BaseAdapter {
    private Context context;
    private List<RenderTimerListPayload.Timer> timers;

    /**
     * The timer list is held as given.
     */
    TimersAdapter(Context context, List<RenderTimerListPayload.Timer> timers) {
        this.context = context;
        this.timers = timers;
    }

    @Override
    public int getCount() {
        return timers.size();
    }

    @Override
    public Object getItem(int position) {
        return timers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_timer_card, null);
        }
        RenderTimerListPayload.Timer timer = timers.get(position);
        ((TextView) convertView.findViewById(R.id.timer_time)).setText(timer.getFormattedDuration());
        ((TextView) convertView.findViewById(R.id.timer_message)).setText(new DateTime(timer.getScheduledTime()).toString("yyyy-MM-dd HH:mm:ss"));
        return convertView;
    }
}
