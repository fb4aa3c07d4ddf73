/*
 * Lets the user edit an eye-protection schedule received in the serializable "data" extra.
 * initViews copies it into schedule, which the interval listener and onCheckedChanged then edit,
 * while originalSchedule stays untouched for comparison. The interval label and the popup are set
 * up from the "interval" attribute. Confirm compares the copy with the original through equals and
 * returns a result flagged with hasModify; back finishes without setting any result.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;
import com.galnetia.duer.View.RemindIntervalPopupWindow;
import com.galnetia.duer.View.RemindIntervalPopupWindow.OnSelectIntervalListener;
import com.galnetia.duer.View.Switch;
import com.galnetia.duer.View.Switch.OnCheckedChangeListener;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.bean.ModelList;
import com.galnetia.duer.bean.ModelList.ScheduleList;
import com.galnetia.duer.fragment.ModelFragment;
import com.galnetia.duer.utils.StringUtils;

public class ProtectEyesActivity extends BaseActivity implements Switch.OnCheckedChangeListener {
    @BindView(R.id.duration_time)
    public TextView durationTime;
    /**
     * Package-private so that the interval listener class can rewrite its attributes.
     */
    ModelList.ScheduleList schedule;
    private ModelList.ScheduleList originalSchedule;
    private RemindIntervalPopupWindow remindIntervalPopupWindow;
    /**
     * Created by the field initializer before onCreate runs, so it already exists when initViews
     * attaches it to the popup.
     */
    private RemindIntervalPopupWindow.OnSelectIntervalListener intervalListener = new ProtectEyesActivity$1(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye_protection);
        initViews();
    }

    protected void initViews() {
        ButterKnife.bind(this);
        originalSchedule = (ModelList.ScheduleList) getIntent().getSerializableExtra("data");
        schedule = new ModelList.ScheduleList();
        schedule.init(originalSchedule);
        // The popup is built only while handling an "interval" attribute and starts at that
        // attribute's value parsed as a double; for example, "2" gives 2.0.
        for (ModelList.AttributeList attributeList : originalSchedule.attributeList) {
            if ("interval".equals(attributeList.name)) {
                if (TextUtils.equals(attributeList.value, "0.5")) {
                    durationTime.setText(R.string.half_an_hour);
                } else durationTime.setText(String.format("%s小时", attributeList.value));
                remindIntervalPopupWindow = new RemindIntervalPopupWindow(this, Double.valueOf(attributeList.value));
                remindIntervalPopupWindow.setOnSelectIntervalListener(intervalListener);
            }
        }
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    @OnClick(R.id.confirm)
    public void confirmModify() {
        // setResult must happen before finish for the caller to receive it, so findViews has to
        // run first.
        findViews();
        finish();
    }

    @OnClick(R.id.show_popup)
    public void showRemindIntervalPopupWindow() {
        remindIntervalPopupWindow.showAtLocation((android.view.View) findViewById(R.id.activity_eye_protection), Gravity.NO_GRAVITY, 0, 0);
    }

    private void findViews() {
        Log.w(TAG, StringUtils.toPrettyJson(schedule));
        Log.w(TAG, String.valueOf(schedule.equals(originalSchedule)));
        Intent in = new Intent();
        // True once the edited copy no longer equals the original, for example after the interval
        // changes from "1" to "2"; the copy itself is attached only in that case.
        in.putExtra("hasModify", !schedule.equals(originalSchedule));
        if (!schedule.equals(originalSchedule)) {
            in.putExtra("modifyData", schedule);
        }
        setResult(ModelFragment.RESULTCODE_MODIFYMODEL, in);
    }

    @Override
    public void onBackPressed() {
        // With the popup open, a back press only closes the popup; a second press leaves the
        // activity with no result.
        if (remindIntervalPopupWindow.isShowing()) {
            remindIntervalPopupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(com.galnetia.duer.View.Switch sw, boolean isChecked) {
        Analyzer.trackEvent(getContext(), "control_mode_eye_protection_onoff_click");
        Log.w(TAG, isChecked + "");
        // The switch state is stored as 1 for on and 0 for off.
        schedule.onoff = isChecked ? 1 : 0;
    }
}
