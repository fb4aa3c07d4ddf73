/*
 * Shows the device's wake-up, help-sleep, night and eye-protect schedules and lets the user toggle
 * or edit them. loadModelList fetches the current device's schedule list into modelList, and
 * refreshViews sorts each schedule by type code into a field and into its texts and switches.
 * Tapping an image opens that schedule's editor activity. An edited result or a switch toggle is
 * published over MQTT to the device and then saved on the server through updateSchedule, whose
 * success reloads the list. A device-state receiver, registered in onCreate and released in
 * onDestroy, reloads the list when the device comes online.
 */
package com.galnetia.duer.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.MyMqtt;
import com.galnetia.duer.R;
import com.galnetia.duer.View.Switch;
import com.galnetia.duer.activity.HelpSleepActivity;
import com.galnetia.duer.activity.NightModelActivity;
import com.galnetia.duer.activity.ProtectEyesActivity;
import com.galnetia.duer.activity.WakeUpActivity;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.bean.ModelList;
import com.galnetia.duer.broadcast.DeviceStateReceiver;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.life.ApiServiceLife;
import com.galnetia.duer.utils.LocalStorageUtils;
import com.galnetia.duer.utils.StringUtils;

/**
 * One instance handles clicks on the four images, checked changes on the three switches, and
 * device-state callbacks, so every user and device event ends up in this class.
 */
public class ModelFragment extends BaseFragment implements Switch.OnCheckedChangeListener, DeviceStateReceiver.DeviceStateListener {
    private SimpleDraweeView wakeUpImage;
    private SimpleDraweeView sleepImage;
    private SimpleDraweeView nightImage;
    private SimpleDraweeView eyeProtectImage;
    private TextView intervalText;
    private TextView nightTimeText;
    private TextView brightnessText;
    private TextView sleepDurationText;
    private TextView wakeUpTimeText;
    private TextView repeatText;
    private TextView wakeUpDurationText;
    private Switch wakeUpSwitch;
    private Switch nightSwitch;
    private Switch eyeProtectSwitch;
    /**
     * Latest schedule list from the server. It is null until the first successful load, and
     * onClick and onCheckedChanged ignore input while it is null.
     */
    ModelList modelList;
    /**
     * Per-type schedules that refreshViews picks out of modelList; the switch handler edits their
     * onoff in place before sending them. A load whose list has no schedule of a type leaves that
     * field as it was, so it stays null until one arrives.
     */
    private ModelList.ScheduleList wakeUpSchedule;
    private ModelList.ScheduleList sleepSchedule;
    private ModelList.ScheduleList nightSchedule;
    private ModelList.ScheduleList eyeProtectSchedule;

    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private DeviceStateReceiver deviceStateReceiver;
    /**
     * Extras and result code used when an editor activity returns a changed schedule.
     * onActivityResult acts only on RESULTCODE_MODIFYMODEL (0x25, decimal 37).
     */
    public static final String INTENTKEY_MODIFYDATA = "modifyData";
    public static final String INTENTKEY_HASMODIFY = "hasModify";
    public static final int RESULTCODE_MODIFYMODEL = 0x25;

    /**
     * The system recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public ModelFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // The receiver is registered on the host activity, not the fragment, so onDestroy must
        // unregister this same instance through getActivity().
        deviceStateReceiver = new DeviceStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(DeviceStateReceiver.actionOffline);
        filter.addAction(DeviceStateReceiver.actionOnline);
        filter.addAction(DeviceStateReceiver.actionConnectFailed);
        filter.addAction(DeviceStateReceiver.actionReconnect);
        getActivity().registerReceiver(deviceStateReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root of fragment_model to be a LinearLayout, or inflation throws
        // ClassCastException.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_model, container, false);
        initViews(view);
        return view;
    }

    private void initViews(LinearLayout view) {
        wakeUpImage = (SimpleDraweeView) view.findViewById(R.id.wake_up_image);
        sleepImage = (SimpleDraweeView) view.findViewById(R.id.sleep_image);
        nightImage = (SimpleDraweeView) view.findViewById(R.id.night_image);
        eyeProtectImage = (SimpleDraweeView) view.findViewById(R.id.eye_protect_image);
        // Each image routes to onClick, which opens the editor for its schedule type.
        wakeUpImage.setOnClickListener(this);
        sleepImage.setOnClickListener(this);
        nightImage.setOnClickListener(this);
        eyeProtectImage.setOnClickListener(this);
        intervalText = (TextView) view.findViewById(R.id.interval_text);
        brightnessText = (TextView) view.findViewById(R.id.brightness_text);
        nightTimeText = (TextView) view.findViewById(R.id.night_time_text);
        sleepDurationText = (TextView) view.findViewById(R.id.sleep_duration_text);
        wakeUpTimeText = (TextView) view.findViewById(R.id.wake_up_time_text);
        repeatText = (TextView) view.findViewById(R.id.repeat_text);
        wakeUpDurationText = (TextView) view.findViewById(R.id.wake_up_duration_text);
        wakeUpSwitch = (Switch) view.findViewById(R.id.wake_up_switch);
        nightSwitch = (Switch) view.findViewById(R.id.night_switch);
        eyeProtectSwitch = (Switch) view.findViewById(R.id.eye_protect_switch);
        // Switch changes go to onCheckedChanged. refreshViews briefly swaps these listeners out
        // while it applies server state.
        wakeUpSwitch.setOnCheckedChangeListener(this);
        nightSwitch.setOnCheckedChangeListener(this);
        eyeProtectSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a load has succeeded. Each case logs an analytics event and
        // passes the cached schedule of its type to the editor as the "data" extra. Each uses
        // request code 36 so onActivityResult can recognise the reply.
        if (modelList != null) {
            Intent intent;
            switch (v.getId()) {
                case R.id.night_image:
                    Analyzer.trackEvent(getContext(),"control_mode_night_click");
                    intent = new Intent();
                    intent.putExtra("data", nightSchedule);
                    intent.setClass(getActivity(), NightModelActivity.class);
                    startActivityForResult(intent, 36);
                    break;
                case R.id.sleep_image:
                    Analyzer.trackEvent(getContext(),"control_mode_sleep_click");
                    intent = new Intent();
                    intent.putExtra("data", sleepSchedule);
                    intent.setClass(getActivity(), HelpSleepActivity.class);
                    startActivityForResult(intent, 36);
                    break;
                case R.id.eye_protect_image:
                    Analyzer.trackEvent(getContext(),"control_mode_eye_protection_click");
                    intent = new Intent();
                    intent.putExtra("data", eyeProtectSchedule);
                    intent.setClass(getActivity(), ProtectEyesActivity.class);
                    startActivityForResult(intent, 36);
                    break;
                case R.id.wake_up_image:
                    Analyzer.trackEvent(getContext(),"control_mode_awake_click");
                    intent = new Intent();
                    intent.putExtra("data", wakeUpSchedule);
                    intent.setClass(getActivity(), WakeUpActivity.class);
                    startActivityForResult(intent, 36);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so a cancelled editor or any other result code changes nothing.
        if (requestCode == 36 && resultCode == RESULTCODE_MODIFYMODEL) {
            // A missing hasModify extra counts as modified because the default is true; only an
            // explicit false skips the update.
            if (data != null && data.getBooleanExtra(INTENTKEY_HASMODIFY, true)) {
                final ModelList.ScheduleList modifySchedule = (ModelList.ScheduleList) data.getSerializableExtra(INTENTKEY_MODIFYDATA);
                Log.w(TAG, StringUtils.toPrettyJson(modifySchedule));
                // Saving from an editor always turns the schedule on, whatever its previous onoff.
                // The schedule is published over MQTT to the current device id, then the same
                // object is saved on the server.
                modifySchedule.onoff = 1;
                MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName())
                        .publishSchedule(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId(),modifySchedule);
                updateSchedule(modifySchedule);
            }
        }
    }

    /**
     * Shows the progress dialog and sends the schedule to the server. On success it reloads the
     * whole list, so the views show the server copy rather than the local edit. Failure code 10
     * clears the stored user info and posts bus event 4; any other failure shows the server
     * message in a toast. A failure leaves the locally changed onoff and switch state as they are.
     */
    private void updateSchedule(ModelList.ScheduleList schedule) {
        showDialog();
        ApiServiceLife.updateSchedule(schedule, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                dismissDialog();
                Log.w(TAG, "修改成功");
                loadModelList();
            }

            @Override
            public void onFailure(CallFail failure) {
                dismissDialog();
                if (failure.code == 10) {
                    LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
                    Bus.post(new EventMessage(4, null));
                }else {
                    Toast.makeText(MyApplication.getInstance(), failure.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check matches the registration in onCreate. Unregistering removes the receiver
        // from the same activity that registered it.
        if (deviceStateReceiver != null) {
            getActivity().unregisterReceiver(deviceStateReceiver);
        }
    }

    /**
     * Fetches the schedules for the current device, then replaces modelList and redraws on
     * success; it does nothing when no device is set. Callers include online() and
     * updateSchedule's success path. Unlike updateSchedule, any failure other than code 10 only
     * closes the dialog.
     */
    final void loadModelList() {
        if (MyApplication.getInstance().getDevice()!=null) {
            showDialog();
            ApiServiceLife.getScheduleList(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId(), new ApiCallback<ModelList>() {
                @Override
                public void onSuccess(ModelList modelList) {
                    dismissDialog();
                    ModelFragment.this.modelList = modelList;
                    refreshViews();
                }

                @Override
                public void onFailure(CallFail failure) {
                    dismissDialog();
                    if (failure.code == 10) {
                        LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
                        Bus.post(new EventMessage(4, null));
                    }
                }
            });
        }
    }

    // Schedule types: 7 wake up, 8 help sleep, 5 night mode, 6 protect eyes
    final void refreshViews() {
        // Walks every schedule and matches it by type code, skipping unlisted types. A later
        // schedule of the same type overwrites the earlier one in its field and views.
        if (modelList != null) {
            for (ModelList.ScheduleList schedule : modelList.scheduleList) {
                if (schedule.type == 7) {
                    wakeUpSchedule = schedule;
                    for (ModelList.AttributeList
                            attributeList : wakeUpSchedule.attributeList) {
                        // Wake-up time, repeat text and switch are set only inside the duration
                        // match, so a wake-up schedule without a duration attribute leaves those
                        // views unchanged. Removing the listener around setChecked stops applied
                        // server state from reaching onCheckedChanged and being published back.
                        if (attributeList.name.equals("duration")) {
                            wakeUpDurationText.setText("持续时间  " + attributeList.value + "分钟");
                            wakeUpTimeText.setText(wakeUpSchedule.startTime);
                            setRepeatText(wakeUpSchedule.repeat, repeatText);
                            wakeUpSwitch.setOnCheckedChangeListener(null);
                            wakeUpSwitch.setChecked(wakeUpSchedule.onoff == 1 ? true : false);
                            wakeUpSwitch.setOnCheckedChangeListener(this);
                        }
                    }
                } else if (schedule.type == 8) {
                    sleepSchedule = schedule;
                    for (ModelList.AttributeList
                            attributeList : sleepSchedule.attributeList) {
                        if (attributeList.name.equals("duration")) {
                            sleepDurationText.setText("持续时间  " + attributeList.value + "分钟");
                        }
                    }
                } else if (schedule.type == 5) {
                    nightSchedule = schedule;
                    for (ModelList.AttributeList
                            attributeList : nightSchedule.attributeList) {
                        // Night time range and switch are likewise set only when a brightness
                        // attribute exists. The range shows as start~end, e.g. 22:00~06:00.
                        if (attributeList.name.equals("brightness")) {
                            brightnessText.setText("亮度 " + attributeList.value + "%");
                            nightTimeText.setText(nightSchedule.startTime + "~" + nightSchedule.endTime);
                            nightSwitch.setOnCheckedChangeListener(null);
                            nightSwitch.setChecked(nightSchedule.onoff == 1 ? true : false);
                            nightSwitch.setOnCheckedChangeListener(this);
                        }
                    }
                } else if (schedule.type == 6) {
                    eyeProtectSchedule = schedule;
                    for (ModelList.AttributeList
                            attributeList : eyeProtectSchedule.attributeList) {
                        if (attributeList.name.equals("interval")) {
                            // Only the exact text "0.5" becomes a 30-minute label. Any other value
                            // is shown as hours, e.g. "2" gives a 2-hour interval. The comparison
                            // is on text, so "0.50" would show as 0.50 hours.
                            if (TextUtils.equals(attributeList.value, "0.5")) {
                                intervalText.setText("提醒间隔30分钟");
                            } else {
                                intervalText.setText("提醒间隔" + attributeList.value + "小时");
                            }
                        }
                    }
                    // Unlike wake-up and night, this switch is set outside the attribute loop, so
                    // it follows onoff even when there is no interval attribute.
                    eyeProtectSwitch.setOnCheckedChangeListener(null);
                    eyeProtectSwitch.setChecked(eyeProtectSchedule.onoff == 1 ? true : false);
                    eyeProtectSwitch.setOnCheckedChangeListener(this);
                }
            }
        }
    }

    @Override
    public void offline(String ip) {
    }

    @Override
    public void online() {
        // Schedules are reloaded each time the device reports it is online. Offline,
        // connect-failed and reconnect do nothing here.
        loadModelList();
    }

    @Override
    public void connectFailed(String ip) {
    }

    @Override
    public void reconnect() {
    }

    // The repeat value lists weekdays as digits, 1 for Monday through 7 for Sunday
    private void setRepeatText(String repeat, TextView repeatWeekText) {
        // Empty text or a numeric zero means no repeat. The whole numbers 67, 12345 and 1234567
        // get single labels. Integer.valueOf parses the text, so repeat must be all digits or it
        // throws NumberFormatException. A leading zero still matches, e.g. "067" counts as 67.
        if (TextUtils.isEmpty(repeat) || Integer.valueOf(repeat) == 0) {
            repeatWeekText.setText("不重复");
        } else if (Integer.valueOf(repeat) == 67) {
            repeatWeekText.setText("周末");
        } else if (Integer.valueOf(repeat) == 12345) {
            repeatWeekText.setText("工作日");
        } else if (Integer.valueOf(repeat) == 1234567) {
            repeatWeekText.setText("每天");
        } else {
            // Any other pattern is spelled out digit by digit in the order given, e.g. "135"
            // yields 周一,周三,周五. Digits 0, 8 and 9 add nothing, and a repeated digit adds its day
            // twice.
            StringBuilder repeatWeekName = new StringBuilder();
            char[] chars = repeat.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == '1') {
                    // A comma goes in only when the builder already holds a name, so the first day
                    // has no leading separator. Each later digit block uses the same check.
                    if (repeatWeekName.length() == 0) {
                        repeatWeekName.append("周一");
                    } else {
                        repeatWeekName.append(",周一");
                    }

                }
                if (chars[i] == '2') {
                    if (repeatWeekName.length() == 0) {
                        repeatWeekName.append("周二");
                    } else {
                        repeatWeekName.append(",周二");
                    }
                }
                if (chars[i] == '3') {
                    if (repeatWeekName.length() == 0) {
                        repeatWeekName.append("周三");
                    } else {
                        repeatWeekName.append(",周三");
                    }
                }
                if (chars[i] == '4') {
                    if (repeatWeekName.length() == 0) {
                        repeatWeekName.append("周四");
                    } else {
                        repeatWeekName.append(",周四");
                    }
                }
                if (chars[i] == '5') {
                    if (repeatWeekName.length() == 0) {
                        repeatWeekName.append("周五");
                    } else {
                        repeatWeekName.append(",周五");
                    }
                }
                if (chars[i] == '6') {
                    if (repeatWeekName.length() == 0) {
                        repeatWeekName.append("周六");
                    } else {
                        repeatWeekName.append(",周六");
                    }
                }
                if (chars[i] == '7') {
                    if (repeatWeekName.length() == 0) {
                        repeatWeekName.append("周日");
                    } else {
                        repeatWeekName.append(",周日");
                    }
                }
            }
            repeatWeekText.setText(repeatWeekName.toString());
        }
    }

    @Override
    public void onCheckedChanged(Switch buttonView, boolean isChecked) {
        // Toggles are ignored before the first load. Each case sets the cached schedule's onoff to
        // 1 or 0, publishes it over MQTT to the current device, and saves it through
        // updateSchedule. That call's success reloads the list and resets the switches from the
        // server copy.
        if (modelList != null) {
            switch (buttonView.getId()) {
                case R.id.night_switch:
                    Log.w(TAG, "nightmode" + isChecked);
                    nightSchedule.onoff = isChecked ? 1 : 0;
                    MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName())
                            .publishSchedule(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId(),nightSchedule);
                    updateSchedule(nightSchedule);
                    break;
                case R.id.eye_protect_switch:
                    Log.w(TAG, "protecteyes" + isChecked);
                    eyeProtectSchedule.onoff = isChecked ? 1 : 0;
                    MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName())
                            .publishSchedule(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId(),eyeProtectSchedule);
                    updateSchedule(eyeProtectSchedule);
                    break;
                case R.id.wake_up_switch:
                    Log.w(TAG, "wake up" + isChecked);
                    wakeUpSchedule.onoff = isChecked ? 1 : 0;
                    MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName())
                            .publishSchedule(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId(),wakeUpSchedule);
                    updateSchedule(wakeUpSchedule);
                    break;
                default:
                    break;
            }
        }
    }
}
