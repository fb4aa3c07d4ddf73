/*
 * Edits an alarm's start time and weekly repeat. It reads a ModelList.ScheduleList from the "data"
 * extra and shows its hour and minute on two LoopView wheels. Its repeat digits appear as seven
 * day check boxes, and on leaving it hands the edited values back as an activity result. Days are
 * encoded as digits, 1 for Monday through 7 for Sunday, both when applyRepeat decodes them and
 * when findViews encodes them. Both exits, back and onBackPressed, call findViews before closing,
 * so the caller receives the result with code RESULT_MODIFYALARM.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;
import com.galnetia.duer.View.loopview.LoopView;
import com.galnetia.duer.bean.ModelList;

import java.util.ArrayList;

public class ModifyAlarmActivity extends BaseActivity {

    /**
     * Result code the caller receives with the edited time and repeat.
     */
    public static int RESULT_MODIFYALARM = 33;

    @BindView(R.id.time_loopview)
    public LoopView loopView;
    @BindView(R.id.time_loopview2)
    public LoopView loopView2;

    @BindView(R.id.sunday)
    public CheckBox sunday;
    @BindView(R.id.monday)
    public CheckBox monday;
    @BindView(R.id.tuesday)
    public CheckBox tuesday;
    @BindView(R.id.wednesday)
    public CheckBox wednesday;
    @BindView(R.id.thursday)
    public CheckBox thursday;
    @BindView(R.id.friday)
    public CheckBox friday;
    @BindView(R.id.saturday)
    public CheckBox saturday;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_alarm);
        initViews();
    }

    protected void initViews() {
        ButterKnife.bind(this);
        // Expects the extra to be present and startTime to be in hour:minute form, since both
        // parts are read below.
        ModelList.ScheduleList scheduleList = (ModelList.ScheduleList) getIntent().getSerializableExtra("data");
        String[] startTime = scheduleList.startTime.split(":");
        Log.w(TAG, startTime[0] + "   " + startTime[1]);
        ArrayList<String> list = new ArrayList<>();
        // Hour labels 00 to 23; each list index equals its hour, so the numeric hour from
        // startTime serves directly as the wheel position.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add("" + i);
            }
        }
        loopView.setItems(list);
        // Integer.valueOf accepts leading zeros, so "07" selects position 7, the "07" label.
        loopView.setInitPosition(Integer.valueOf(startTime[0]));

        ArrayList<String> list2 = new ArrayList<String>();
        // Minute labels 00 to 59, again with index equal to value.
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                list2.add("0" + i);
            } else {
                list2.add("" + i);
            }
        }
        loopView2.setItems(list2);
        loopView2.setInitPosition(Integer.valueOf(startTime[1]));
        applyRepeat(scheduleList.repeat);
    }

    @OnClick(R.id.back)
    public void back() {
        // Sets the result before finishing so the caller gets the edited values.
        findViews();
        this.finish();
    }

    private void applyRepeat(String repeat) {
        // An empty or zero repeat unchecks every day; the length test comes first so
        // Integer.valueOf never sees an empty string, but a repeat that is not all digits makes it
        // throw NumberFormatException.
        if (repeat.length() == 0 || Integer.valueOf(repeat) == 0) {
            monday.setChecked(false);
            tuesday.setChecked(false);
            wednesday.setChecked(false);
            thursday.setChecked(false);
            friday.setChecked(false);
            saturday.setChecked(false);
            sunday.setChecked(false);
        } else {
            // 67 (weekend) and 12345 (working days) each set all seven boxes explicitly.
            if (Integer.valueOf(repeat) == 67) {
                monday.setChecked(false);
                tuesday.setChecked(false);
                wednesday.setChecked(false);
                thursday.setChecked(false);
                friday.setChecked(false);
                saturday.setChecked(true);
                sunday.setChecked(true);
            } else if (Integer.valueOf(repeat) == 12345) {
                monday.setChecked(true);
                tuesday.setChecked(true);
                wednesday.setChecked(true);
                thursday.setChecked(true);
                friday.setChecked(true);
                saturday.setChecked(false);
                sunday.setChecked(false);
            } else {
                // Any other value is read digit by digit, e.g. "135" checks Monday, Wednesday and
                // Friday; this branch only checks boxes, so unlisted days keep the state the
                // layout gave them, and digits other than 1 to 7 are ignored.
                for (int i = 0; i < repeat.length(); i++) {
                    if (repeat.charAt(i) == '1') {
                        monday.setChecked(true);
                    } else if (repeat.charAt(i) == '2') {
                        tuesday.setChecked(true);
                    } else if (repeat.charAt(i) == '3') {
                        wednesday.setChecked(true);
                    } else if (repeat.charAt(i) == '4') {
                        thursday.setChecked(true);
                    } else if (repeat.charAt(i) == '5') {
                        friday.setChecked(true);
                    } else if (repeat.charAt(i) == '6') {
                        saturday.setChecked(true);
                    } else if (repeat.charAt(i) == '7') {
                        sunday.setChecked(true);
                    }
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        findViews();
        super.onBackPressed();
    }

    /**
     * Builds the result intent from the wheels and day boxes and sets it; it does not finish the
     * activity itself.
     */
    private void findViews() {
        Intent intent = new Intent();
        String time = "";
        // getSelectedItem is used as the number itself, matching the index-equals-value lists;
        // values under 10 get a leading zero, so hour 7 and minute 5 give "07:05".
        if (loopView.getSelectedItem() < 10) {
            time = "0" + loopView.getSelectedItem();
        } else {
            time = String.valueOf(loopView.getSelectedItem());
        }

        if (loopView2.getSelectedItem() < 10) {
            time = time + ":0" + loopView2.getSelectedItem();
        } else {
            time = time + ":" + String.valueOf(loopView2.getSelectedItem());
        }
        intent.putExtra("startTime", time);
        // Three fixed patterns are tested first: all seven days give 1234567, Saturday and Sunday
        // alone give 67, Monday to Friday alone give 12345 plus a repeatdate label; only that
        // third case and the fallback put repeatdate.
        if (saturday.isChecked() && sunday.isChecked() && monday.isChecked() && tuesday.isChecked() && wednesday
                .isChecked() && thursday.isChecked() && friday.isChecked()) {
            intent.putExtra("repeatnumber", "1234567");//每天
        } else if (saturday.isChecked() && sunday.isChecked() && !monday.isChecked() && !tuesday.isChecked() && !wednesday.isChecked() && !thursday.isChecked() && !friday.isChecked()) {
            intent.putExtra("repeatnumber", "67");// 周末
        } else if (monday.isChecked() && tuesday.isChecked() && wednesday.isChecked() && thursday.isChecked() && friday.isChecked() && !saturday.isChecked() && !sunday.isChecked()) {
            intent.putExtra("repeatdate", "工作日");
            intent.putExtra("repeatnumber", "12345"); // 工作日
        } else {
            // Any other selection becomes the checked day digits in Monday-to-Sunday order, e.g.
            // Monday, Wednesday and Sunday give "137"; with no day checked the string is empty.
            StringBuilder stringBuilder = new StringBuilder();
            if (monday.isChecked()) {
                stringBuilder.append("1");
            }
            if (tuesday.isChecked()) {
                stringBuilder.append("2");
            }
            if (wednesday.isChecked()) {
                stringBuilder.append("3");
            }
            if (thursday.isChecked()) {
                stringBuilder.append("4");
            }
            if (friday.isChecked()) {
                stringBuilder.append("5");
            }
            if (saturday.isChecked()) {
                stringBuilder.append("6");
            }
            if (sunday.isChecked()) {
                stringBuilder.append("7");
            }
            intent.putExtra("repeatdate", "");
            intent.putExtra("repeatnumber", stringBuilder.toString());
        }
        setResult(RESULT_MODIFYALARM, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
