/*
 * Edits one night-mode schedule passed in as the "data" extra: start and end times, an on/off
 * switch and a brightness value. The original stays in scheduleList, and every edit goes into
 * modifiedSchedule, which the time-picker, brightness and switch callbacks update. Confirming
 * compares the two and returns the result to the caller with ModelFragment.RESULTCODE_MODIFYMODEL.
 * The back arrow just finishes without setting a result.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;
import com.galnetia.duer.View.NightBrightnessPopupWindow;
import com.galnetia.duer.View.Switch;
import com.galnetia.duer.View.TimePickerPopupWindow;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.bean.ModelList;
import com.galnetia.duer.fragment.ModelFragment;
import com.galnetia.duer.utils.StringUtils;

import java.util.Iterator;

public class NightModelActivity
  extends BaseActivity
  implements NightBrightnessPopupWindow.OnSelectBrightnessListener, Switch.OnCheckedChangeListener
{
  private NightBrightnessPopupWindow brightnessPopup;
  @BindView(R.id.end_time)
  public TextView endTime;
  /**
   * Rejects an end time equal to the current start time. With start "22:00", choosing hour "22"
   * and minute "00" builds "22:00", shows a toast and leaves the label and schedule unchanged.
   */
  private TimePickerPopupWindow.OnSelectTimeListener endTimeListener = new TimePickerPopupWindow.OnSelectTimeListener()
  {
    @Override
    public void selectTime(String hour, String minute)
    {
      Log.w(NightModelActivity.this.TAG, "endTime :" + hour + "   " + minute);
      if (TextUtils.equals(NightModelActivity.this.modifiedSchedule.startTime, hour + ":" + minute))
      {
        Toast.makeText(NightModelActivity.this.getContext(), "开始时间不能和结束时间相同", Toast.LENGTH_SHORT).show();
        return;
      }
      // Times are stored as hour, colon, minute, exactly as the picker supplies the two strings.
      NightModelActivity.this.endTime.setText(String.format("%s:%s", new Object[] { hour, minute }));
      NightModelActivity.this.modifiedSchedule.endTime = (hour + ":" + minute);
    }
  };
  private TimePickerPopupWindow endTimePicker;
  @BindView(R.id.night_model_brightness)
  public TextView nightModelBrightness;
  private ModelList.ScheduleList scheduleList;
  /**
   * Working copy that receives all edits; on confirm it is compared with scheduleList to decide
   * whether anything changed.
   */
  ModelList.ScheduleList modifiedSchedule;
  @BindView(R.id.start_time)
  public TextView startTime;
  private TimePickerPopupWindow startTimePicker;
  /**
   * Mirror of endTimeListener: a start time equal to the current end time is refused with the same
   * toast.
   */
  private TimePickerPopupWindow.OnSelectTimeListener startTimeListener = new TimePickerPopupWindow.OnSelectTimeListener()
  {

    @Override
    public void selectTime(String hour, String minute)
    {
      Log.w(NightModelActivity.this.TAG, "startTime :" + hour + "   " + minute);
      if (TextUtils.equals(NightModelActivity.this.modifiedSchedule.endTime, hour + ":" + minute))
      {
        Toast.makeText(NightModelActivity.this.getContext(), "开始时间不能和结束时间相同", Toast.LENGTH_SHORT).show();
        return;
      }
      NightModelActivity.this.startTime.setText(String.format("%s:%s", new Object[] { hour, minute }));
      NightModelActivity.this.modifiedSchedule.startTime = (hour + ":" + minute);
    }
  };

  @OnClick(R.id.iv_back)
  public void back()
  {
    finish();
  }

  @OnClick(R.id.confirm_modify)
  public void confirmModify()
  {
    // findViews sets the result intent before finish, so the caller receives it.
    findViews();
    finish();
  }

  @Override
  public void onBackPressed()
  {
    // Back closes whichever popup is open first, in the order start picker, end picker,
    // brightness. It leaves the screen only when none is showing.
    if (this.startTimePicker.isShowing())
    {
      this.startTimePicker.dismiss();
      return;
    }
    if (this.endTimePicker.isShowing())
    {
      this.endTimePicker.dismiss();
      return;
    }
    if (this.brightnessPopup.isShowing())
    {
      this.brightnessPopup.dismiss();
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void onCheckedChanged(Switch switchView, boolean checked)
  {
    Analyzer.trackEvent(getContext(), "control_mode_night_onoff_click");
    Log.w(this.TAG, "" + checked);
    // The switch state is stored as 1 for on and 0 for off.
    this.modifiedSchedule.onoff = checked ? 1 : 0;
  }

  protected void initViews()
  {
    ButterKnife.bind(this);
    this.scheduleList = ((ModelList.ScheduleList)getIntent().getSerializableExtra("data"));
    this.modifiedSchedule = new ModelList.ScheduleList();
    // modifiedSchedule is seeded from the incoming schedule so that unedited fields compare equal
    // on confirm.
    this.modifiedSchedule.init(this.scheduleList);
    this.startTimePicker = new TimePickerPopupWindow(this, this.scheduleList.startTime);
    this.endTimePicker = new TimePickerPopupWindow(this, this.scheduleList.endTime);
    this.startTimePicker.setOnSelectTimeListener(this.startTimeListener);
    this.endTimePicker.setOnSelectTimeListener(this.endTimeListener);
    // Only an attribute named "brightness" sets the label and creates the brightness popup, and
    // its value must be decimal integer text. For example, "60" shows 亮度60 and passes 60 to the
    // popup.
    Iterator iterator = this.scheduleList.attributeList.iterator();
    while (iterator.hasNext())
    {
      ModelList.AttributeList attribute = (ModelList.AttributeList)iterator.next();
      if ("brightness".equals(attribute.name))
      {
        this.nightModelBrightness.setText(String.format("亮度%s", new Object[] { attribute.value }));
        this.brightnessPopup = new NightBrightnessPopupWindow(this, Integer.valueOf(attribute.value).intValue());
        this.brightnessPopup.setOnSelectBrightnessListener(this);
      }
    }
    this.startTime.setText(this.scheduleList.startTime);
    this.endTime.setText(this.scheduleList.endTime);
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_night_model);
    initViews();
  }

  @Override
  public void selectBrightness(int brightness)
  {
    // Only the brightness attribute is touched. Picking the value it already holds just logs; with
    // stored "50", a pick of 70 relabels to 亮度70 and stores "70".
    for (int i = 0; i < this.modifiedSchedule.attributeList.size(); i++) {
      if ("brightness".equals(this.modifiedSchedule.attributeList.get(i).name)) {
        if (Integer.valueOf(this.modifiedSchedule.attributeList.get(i).value).intValue() == brightness) {
          Log.w(this.TAG, "亮度未修改");
        } else {
          Log.w(this.TAG, brightness + "");
          this.nightModelBrightness.setText(String.format("亮度%s", new Object[] { String.valueOf(brightness) }));
          this.modifiedSchedule.attributeList.get(i).value = String.valueOf(brightness);
        }
      }
    }
  }

  @OnClick(R.id.brightness_setting)
  public void showBrightnessSettingPopwindow() {
    // No gravity with offsets 0,0 places the popup relative to the night_model view's window.
    this.brightnessPopup.showAtLocation((android.view.View) findViewById(R.id.night_model), Gravity.NO_GRAVITY, 0, 0);
  }

  @OnClick(R.id.end_time_setting)
  public void showEndTimePopwindow() {
    this.endTimePicker.showAtLocation((android.view.View) findViewById(R.id.night_model), Gravity.NO_GRAVITY, 0, 0);
  }

  @OnClick(R.id.start_time_setting)
  public void showStartTimePopwindow() {
    this.startTimePicker.showAtLocation((android.view.View) findViewById(R.id.night_model), Gravity.NO_GRAVITY, 0, 0);
  }

  /**
   * hasModify is true when modifiedSchedule.equals(scheduleList) is false, and only then is
   * modifyData attached. An unchanged schedule therefore returns just hasModify false.
   */
  private void findViews() {
    Log.w(this.TAG, StringUtils.toPrettyJson(this.modifiedSchedule));
    Log.w(this.TAG, String.valueOf(this.modifiedSchedule.equals(this.scheduleList)));
    Intent intent = new Intent();
    intent.putExtra("hasModify", !this.modifiedSchedule.equals(this.scheduleList));
    if (!this.modifiedSchedule.equals(this.scheduleList)) {
      intent.putExtra("modifyData", this.modifiedSchedule);
    }
    setResult(ModelFragment.RESULTCODE_MODIFYMODEL, intent);
  }
}
