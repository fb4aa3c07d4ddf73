/*
 * Receives the interval picked in the remind-interval popup. It shows the interval in the
 * activity's durationTime label and writes it into every attribute named "interval" on the working
 * schedule copy, never on originalSchedule. A value of 0.5 uses a string resource for the label
 * and is stored as "0.5". Any other value is truncated to an int, so 2.0 shows as "2小时" and is
 * stored as "2". An attribute that already holds the matching text is left alone, and only a log
 * line is written.
 */
package com.galnetia.duer.activity;

import android.util.Log;

import com.galnetia.duer.View.RemindIntervalPopupWindow;

class ProtectEyesActivity$1 implements RemindIntervalPopupWindow.OnSelectIntervalListener {
    final ProtectEyesActivity activity;

    ProtectEyesActivity$1(ProtectEyesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIntervalSelected(double interval) {
        Log.w(this.activity.TAG, "interval :" + interval);
        this.activity.durationTime.setText(interval == 0.5D ? this.activity.getString(2131165368) : (int) interval + "小时");
        // A half hour is stored as "0.5", whole hours as an integer string
        for (int i = 0; i < this.activity.schedule.attributeList.size(); i++) {
            if ("interval".equals(this.activity.schedule.attributeList.get(i).name)) {
                if (interval == 0.5D) {
                    if (this.activity.schedule.attributeList.get(i).value.equals(String.valueOf(interval))) {
                        Log.w(this.activity.TAG, "未做修改");
                    } else this.activity.schedule.attributeList.get(i).value = String.valueOf(interval);
                } else if (this.activity.schedule.attributeList.get(i).value.equals(
                        String.valueOf((int) interval))) {
                    Log.w(this.activity.TAG, "未做修改");
                } else {
                    this.activity.schedule.attributeList.get(i).value = String.valueOf((int) interval);
                }
            }
        }
    }
}
