/*
 * Edits a single schedule received in the "data" extra: it shows the start time, repeat days and
 * duration, and collects changes in a copy while the original stays as received. Repeat and start
 * time come back from ModifyAlarmActivity, the duration from a popup, and the on/off state from a
 * switch callback. On confirm, the result tells the caller whether the copy differs from the
 * original and, if it does, includes the copy.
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
import com.galnetia.duer.View.Switch;
import com.galnetia.duer.View.TimeDurationPopupWindow;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.bean.ModelList.AttributeList;
import com.galnetia.duer.bean.ModelList.ScheduleList;
import com.galnetia.duer.fragment.ModelFragment;
import com.galnetia.duer.utils.StringUtils;

public class WakeUpActivity extends BaseActivity implements Switch.OnCheckedChangeListener,
    TimeDurationPopupWindow.OnSelectTimeListener {

    /**
     * onActivityResult's parameter has the same name and hides this field, so it is read there as
     * WakeUpActivity.requestCode.
     */
    private static int requestCode = 32;

    @BindView(R.id.alarm)
    public TextView               alarm;

    @BindView(R.id.repeat)
    public TextView               repeat;

    @BindView(R.id.duration_time)
    public TextView               durationTime;

    private TimeDurationPopupWindow durationPopup;
    /**
     * The shown code only reads originalSchedule. editedSchedule starts as a copy made through
     * init, and comparing the two with ScheduleList.equals decides hasModify.
     */
    private ScheduleList originalSchedule, editedSchedule;

    /**
     * A repeat value is a string of weekday digits, 1 for Monday through 7 for Sunday, as
     * showRepeatText maps them. WORKDAY 12345 is Monday to Friday, and WEEKEND 67 is Saturday and
     * Sunday.
     */
    public static final int WORKDAY     = 12345;
    public static final int WEEKEND     = 67;
    public static final int EVERYDAY    = 1234567;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wake_up);
        initViews();
    }

    protected void initViews() {
        ButterKnife.bind(this);

        // The activity relies on the "data" extra being present. Every later step dereferences it.
        originalSchedule = (ScheduleList) getIntent().getSerializableExtra("data");
        editedSchedule = new ScheduleList();
        editedSchedule.init(originalSchedule);
        durationPopup = new TimeDurationPopupWindow(this);
        durationPopup.setOnSelectTimeListener(this);

        showRepeatText(originalSchedule.repeat);
        // The first attribute named "duration" sets both the label and the popup's starting value,
        // and its value must parse as an integer. With no such attribute, the label keeps its
        // layout text.
        for (AttributeList attr : originalSchedule.attributeList){
            if ("duration".equals(attr.name)){
                durationTime.setText(String.format("%s分钟", attr.value));
                durationPopup.setDuration(Integer.valueOf(attr.value));
                break;
            }
        }
        alarm.setText(originalSchedule.startTime);
    }

    private void showRepeatText(String repeatStr) {
        // Presets are matched by integer value, so "12345" shows the workday label, but "54321"
        // falls through to the per-digit listing. Empty or "0" means no repeat.
        if (TextUtils.isEmpty(repeatStr) || Integer.valueOf(repeatStr) == 0) {
            repeat.setText("不重复");
        } else if (Integer.valueOf(repeatStr) == WEEKEND) {
            repeat.setText("周末");
        } else if (Integer.valueOf(repeatStr) == WORKDAY) {
            repeat.setText("工作日");
        } else if (Integer.valueOf(repeatStr) == EVERYDAY) {
            repeat.setText("每天");
        } else {
            // Digits are listed in string order and anything outside 1–7 is skipped. For example,
            // "135" becomes Monday, Wednesday, Friday in the shown labels.
            StringBuilder builder = new StringBuilder();
            char[] num = repeatStr.toCharArray();
            for (char s : num) {
                if (s == '1') {
                    // A comma is added only when an entry already exists, so the list has no
                    // leading separator.
                    if (builder.length() == 0) {
                        builder.append("周一");
                    } else {
                        builder.append(",周一");
                    }
                }
                if (s == '2') {
                    if (builder.length() == 0) {
                        builder.append("周二");
                    } else {
                        builder.append(",周二");
                    }
                }
                if (s == '3') {
                    if (builder.length() == 0) {
                        builder.append("周三");
                    } else {
                        builder.append(",周三");
                    }
                }
                if (s == '4') {
                    if (builder.length() == 0) {
                        builder.append("周四");
                    } else {
                        builder.append(",周四");
                    }
                }
                if (s == '5') {
                    if (builder.length() == 0) {
                        builder.append("周五");
                    } else {
                        builder.append(",周五");
                    }
                }
                if (s == '6') {
                    if (builder.length() == 0) {
                        builder.append("周六");
                    } else {
                        builder.append(",周六");
                    }
                }
                if (s == '7') {
                    if (builder.length() == 0) {
                        builder.append("周日");
                    } else {
                        builder.append(",周日");
                    }
                }
            }
            repeat.setText(builder.toString());
        }
    }

    @OnClick(R.id.duration_time_linear)
    public void showDurationTimePopWindow(){
        durationPopup.showAtLocation((android.view.View) findViewById(R.id.activity_wake_up_linear), Gravity.NO_GRAVITY, 0,0);
    }

    @OnClick(R.id.alarm_repeat_linear)
    public void gotoModifyAlarmActivity() {
        Intent mIntent = new Intent();
        // The edited copy is sent so that earlier edits are shown in the alarm screen.
        mIntent.putExtra("data",editedSchedule);
        mIntent.setClass(this, ModifyAlarmActivity.class);
        startActivityForResult(mIntent, requestCode);
    }

    @OnClick(R.id.confirm_modify)
    public void confirmModify() {
            // findViews sets the result before finish, so the caller receives it.
            findViews();
            finish();
    }

    @OnClick(R.id.toolbar_back)
    public void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return with RESULT_MODIFYALARM is applied. The startTime and repeatnumber extras
        // are then expected to be present.
        if (requestCode == WakeUpActivity.requestCode && resultCode == ModifyAlarmActivity.RESULT_MODIFYALARM) {
            Log.w("startTime", data.getStringExtra("startTime"));
            Log.w("repeatNumber", data.getStringExtra("repeatnumber"));
            showRepeatText(data.getStringExtra("repeatnumber"));
            alarm.setText(data.getStringExtra("startTime"));
            // An empty repeat is stored as "0", the value showRepeatText treats as no repeat.
            editedSchedule.repeat = TextUtils.isEmpty(data.getStringExtra("repeatnumber")) ? "0" :
                    data.getStringExtra("repeatnumber");
            editedSchedule.startTime = data.getStringExtra("startTime");

        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open duration popup and leaves the screen only on a second press.
        if (durationPopup.isShowing()){
            durationPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    private void findViews() {
        Log.w(TAG, StringUtils.toPrettyJson(editedSchedule));
        Log.w(TAG, String.valueOf(editedSchedule.equals(originalSchedule)));
        Intent mIntent = new Intent();
        // hasModify is always sent, but modifyData only when the copy differs. The result code is
        // set either way.
        mIntent.putExtra("hasModify",!editedSchedule.equals(originalSchedule));
        if (!editedSchedule.equals(originalSchedule)){
            mIntent.putExtra("modifyData",editedSchedule);
        }
        setResult(ModelFragment.RESULTCODE_MODIFYMODEL,mIntent);
    }

    @Override
    public void selectTime(int durationTime) {
        Log.w(TAG, durationTime+"");
        this.durationTime.setText(String.format("%s分钟", String.valueOf(durationTime)));
        // Every attribute named "duration" is updated, whereas initViews reads only the first. If
        // none exists, only the label changes.
        for (int i=0; i<editedSchedule.attributeList.size(); i++){
            if ("duration".equals(editedSchedule.attributeList.get(i).name)){
                editedSchedule.attributeList.get(i).value = String.valueOf(durationTime);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(Switch _switch, boolean on) {
        Analyzer.trackEvent(getContext(), "control_mode_awake_onoff_click");
        // The switch state is stored as 1 or 0 on the copy and takes part in the equals comparison
        // at confirm.
        editedSchedule.onoff = on ? 1 : 0;
    }
}
