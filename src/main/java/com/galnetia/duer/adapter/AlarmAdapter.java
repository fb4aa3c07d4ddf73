/*
 * Feeds a RecyclerView a mixed list of alarms and timers, each shown as a row that slides to
 * reveal a delete button. getItemViewType picks the row kind from the item's class,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills its text and
 * attaches tap handlers that report to the context. The adapter also tracks the one slid-open row,
 * so a tap or a new slide closes it first.
 */
package com.galnetia.duer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlarmListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTimerListPayload;
import com.galnetia.duer.View.SlidingButtonView;
import com.galnetia.duer.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class AlarmAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SlidingButtonView.IonSlidingButtonListener {
    /**
     * The context must implement AlarmAdapter$IonSlidingViewClickListener, or the cast throws
     * here.
     */
    public AlarmAdapter(Context context) {
        this.context = context;
        this.clickListener = ((AlarmAdapter$IonSlidingViewClickListener) context);
    }

    /**
     * The row whose delete menu is slid open, or null when none is; isMenuOpen and closeMenu
     * depend on it.
     */
    private SlidingButtonView openedView = null;

    private Context context;

    AlarmAdapter$IonSlidingViewClickListener clickListener;

    /**
     * Holds RenderAlarmListPayload.Alarm and RenderTimerListPayload.Timer objects. addItem does
     * not notify the RecyclerView, so callers must do that after adding.
     */
    private List items = new ArrayList();

    public void addItem(Object item) {
        this.items.add(item);
    }

    public List getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == AlarmAdapter$ITEM_TYPE.TYPE_ALARM.ordinal()) {
            View view = LayoutInflater.from(context).inflate(2130968675, parent, false);


            viewHolder = new AlarmAdapter$AlarmHolder(this, view);

        } else {
            View view = LayoutInflater.from(context).inflate(2130968677, parent, false);
            viewHolder = new AlarmAdapter$TimerHolder(this, view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if ((holder instanceof AlarmAdapter$AlarmHolder)) {
            RenderAlarmListPayload.Alarm alarm = (RenderAlarmListPayload.Alarm) items.get(position);

            String date = alarm.getFormattedDate();
            String time = alarm.getFormattedTime();


            String message = alarm.getMessage();
            // With an empty message the row reads the date and time, for example "D T"; otherwise
            // all three values go into the string resource's format.
            if (TextUtils.isEmpty(message))
                ((AlarmAdapter$AlarmHolder) holder).textView.setText(String.format("%s %s", new Object[]{date, time}));

            else
                ((AlarmAdapter$AlarmHolder) holder).textView.setText(String.format(context.getString(2131165211), new Object[]{date, time, message}));


            // Content spans the full screen so the delete button only shows when slid open
            ((AlarmAdapter$AlarmHolder) holder).layoutContent.getLayoutParams().width = DeviceUtils.getScreenWidth(context);
            ((AlarmAdapter$AlarmHolder) holder).textView.setOnClickListener(new AlarmAdapter$1(this, holder));

            ((AlarmAdapter$AlarmHolder) holder).btnDelete.setOnClickListener(new AlarmAdapter$2(this, holder));
        } else if ((holder instanceof AlarmAdapter$TimerHolder)) {
            RenderTimerListPayload.Timer timer = (RenderTimerListPayload.Timer) items.get(position);
            // The scheduled time goes through a Joda DateTime into a fixed year-month-day
            // hour:minute:second pattern.
            String time = new DateTime(timer.getScheduledTime()).toString("yyyy-MM-dd HH:mm:ss");
            Log.w("ScheduledTime :", time);
            ((AlarmAdapter$TimerHolder) holder).textView.setText(time);
            ((AlarmAdapter$TimerHolder) holder).layoutContent.getLayoutParams().width = DeviceUtils.getScreenWidth(context);

            ((AlarmAdapter$TimerHolder) holder).textView.setOnClickListener(new AlarmAdapter$3(this, holder));

            ((AlarmAdapter$TimerHolder) holder).btnDelete.setOnClickListener(new AlarmAdapter$4(this, holder));
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Any item that is not an Alarm gets the timer type, and onBindViewHolder then casts it to
        // Timer.
        return items.get(position) instanceof RenderAlarmListPayload.Alarm ? AlarmAdapter$ITEM_TYPE.TYPE_ALARM
                .ordinal() : AlarmAdapter$ITEM_TYPE.TYPE_TIMER.ordinal();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onSlidingViewOpened(View openView) {
        openedView = ((SlidingButtonView) openView);
    }

    /**
     * Called as a row starts sliding: if a different row is open, it is closed, while the same row
     * is left as is.
     */
    @Override
    public void onMenuClosePrevious(SlidingButtonView cancelView) {
        if ((isMenuOpen()) && (this.openedView != cancelView))
            closeMenu();
    }

    final Boolean isMenuOpen() {
        return Boolean.valueOf(openedView != null);
    }

    /**
     * Requires an open row; with openedView null this throws, so callers check isMenuOpen first.
     */
    final void closeMenu() {
        this.openedView.closeMenu();
        this.openedView = null;
    }

    /**
     * Removes one item and notifies a single removal, so later positions shift down by one:
     * removing 2 of 5 makes the old 3 the new 2.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
