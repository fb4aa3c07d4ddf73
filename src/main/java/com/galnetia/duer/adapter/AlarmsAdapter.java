/*
 * ListView adapter for a list of alarms, one row each with message, time and date, plus a count
 * header on the first row only. getView recycles rows by keeping their text views in an
 * AlarmsAdapter$ViewHolder tag.
 */
package com.galnetia.duer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlarmListPayload;

import java.util.List;

public class AlarmsAdapter
        extends BaseAdapter {
    private Context context;

    private List<RenderAlarmListPayload.Alarm> alarms;

    AlarmsAdapter(Context context, List<RenderAlarmListPayload.Alarm> alarms) {
        this.context = context;
        // The given list is stored as is; getCount and getView read it directly.
        this.alarms = alarms;
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is offered: getItem is always null and getItemId always 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlarmsAdapter$ViewHolder holder;
        // A new row is inflated and its views cached only when there is no recycled view to reuse.
        if (convertView == null) {
            holder = new AlarmsAdapter$ViewHolder();
            convertView = View.inflate(context, 2130968673, null);
            holder.messageText = ((TextView) convertView.findViewById(2131558863));
            holder.dateText = ((TextView) convertView.findViewById(2131558865));
            holder.timeText = ((TextView) convertView.findViewById(2131558864));
            holder.countText = ((TextView) convertView.findViewById(2131558856));
            convertView.setTag(holder);
        } else {
            holder = (AlarmsAdapter$ViewHolder) convertView.getTag();
        }
        // Only the first row shows the alarm count header
        if (position == 0) {
            // Shows the total; with 3 alarms, %d is filled with 3.
            holder.countText.setText(String.format("你有%d个闹钟", new Object[]{Integer.valueOf(alarms.size())}));
            holder.countText.setVisibility(View.VISIBLE);
        } else {
            holder.countText.setVisibility(View.GONE);
        }
        holder.messageText.setText(alarms.get(position).getMessage());
        holder.timeText.setText(alarms.get(position).getFormattedTime());
        holder.dateText.setText(alarms.get(position).getFormattedDate());
        return convertView;
    }
}
