/*
 * Screen for changing the duration of one schedule passed in the launching intent. The received
 * schedule is left untouched and a second copy, built from it by init, takes the edits. The
 * duration row opens a minute wheel, and the choice is written into the copy's "duration"
 * attribute. Confirm compares the copy with the original to build the result; the back button and
 * system back finish without setting one.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galnetia.duer.R;
import com.galnetia.duer.View.TimeDurationPopupWindow;
import com.galnetia.duer.bean.ModelList.AttributeList;
import com.galnetia.duer.bean.ModelList.ScheduleList;
import com.galnetia.duer.fragment.ModelFragment;
import com.galnetia.duer.utils.StringUtils;

/**
 * Edits the sleep-aid schedule (type 8) received as "data": only its "duration" in minutes. Like the
 * other mode editors it returns 37 with "hasModify" and, when changed, "modifyData".
 */
public class HelpSleepActivity extends BaseActivity implements TimeDurationPopupWindow.OnSelectTimeListener {

    private TextView helpSleepDuration;
    private TimeDurationPopupWindow durationPopup;
    private ScheduleList originalSchedule, editedSchedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_sleep);
        initViews();
    }

    protected void initViews() {
        helpSleepDuration = (TextView) findViewById(R.id.help_sleep_duration);
        findViewById(R.id.help_sleep_duration_linear).setOnClickListener(this);
        findViewById(R.id.help_sleep_confirm).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // The extra must be present and have an attributeList; if it is missing, the loop below
        // fails with a NullPointerException.
        originalSchedule = (ScheduleList) getIntent().getSerializableExtra("data");
        editedSchedule = new ScheduleList();
        // Edits go only to this copy, so the original stays the baseline that confirm compares
        // against.
        editedSchedule.init(originalSchedule);
        durationPopup = new TimeDurationPopupWindow(this);
        durationPopup.setOnSelectTimeListener(this);
        // Only the first "duration" attribute sets the label and the wheel, and its value must
        // parse as an integer. For example, "45" shows "45分钟" and starts the wheel at index 44.
        for (AttributeList attr : originalSchedule.attributeList) {
            if ("duration".equals(attr.name)) {
                helpSleepDuration.setText(String.format("%s分钟", attr.value));
                durationPopup.setDuration(Integer.valueOf(attr.value));
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_sleep_duration_linear:
                // The popup is shown full screen from the root layout, anchored at the top-left
                // corner.
                durationPopup.showAtLocation((View) findViewById(R.id.activity_help_sleep), Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.help_sleep_confirm:
                // The result must be set before finish so the caller receives it.
                findViews();
                finish();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open duration wheel first and leaves the screen only on the next press.
        if (durationPopup.isShowing()) {
            durationPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    private void findViews() {
        // Logs the edited copy as JSON before the result is built.
        Log.w(TAG, StringUtils.toPrettyJson(editedSchedule));
        Intent intent = new Intent();
        // hasModify is true only when the copy differs from the original by equals. modifyData is
        // added only in that case, so readers must check hasModify before reading it.
        intent.putExtra("hasModify", !editedSchedule.equals(originalSchedule));
        if (!editedSchedule.equals(originalSchedule)) {
            intent.putExtra("modifyData", editedSchedule);
        }
        // The result code is ModelFragment's, which the caller uses to tell this result apart.
        setResult(ModelFragment.RESULTCODE_MODIFYMODEL, intent);
    }

    @Override
    public void selectTime(int minutes) {
        // The label and the copy both take the chosen minutes: 30 shows "30分钟". Unlike initViews,
        // every attribute named "duration" is updated, not just the first.
        helpSleepDuration.setText(String.format("%s分钟", String.valueOf(minutes)));
        for (int i = 0; i < editedSchedule.attributeList.size(); i++) {
            if ("duration".equals(editedSchedule.attributeList.get(i).name)) {
                editedSchedule.attributeList.get(i).value = String.valueOf(minutes);
            }
        }
    }
}
