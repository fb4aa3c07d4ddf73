/*
 * Shows and changes the BLE on/off setting of the device held by MyApplication. The switch starts
 * from that device's BLEOnOff attribute. A user toggle publishes the new state over MQTT and
 * writes "1" or "0" back into the attribute. Bus event 3 sets the switch from a string payload.
 * The activity registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.galnetia.duer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.MyApplication;
import com.galnetia.duer.MyMqtt;
import com.galnetia.duer.R;
import com.galnetia.duer.View.Switch;
import com.galnetia.duer.bean.GalnetiaDeviceList;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceBleOnOffActivity extends BaseActivity
    implements Switch.OnCheckedChangeListener {
  @BindView(R.id.toggle_ble) public Switch mBleToggle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_device_ble_on_off);
    Bus.register(this);
    initViews();
  }

  protected void initViews() {
    ButterKnife.bind(this);

    GalnetiaDeviceList.DeviceInfo deviceInfo =
        MyApplication.getInstance().getDevice().getDeviceInfo();
    // Every attribute named BLEOnOff is checked, so with several the last one decides; with none
    // the switch keeps its layout default.
    for (int j = 0; j < deviceInfo.attributeList.size(); j++) {
      if (TextUtils.equals(deviceInfo.attributeList.get(j).name, "BLEOnOff")) {
        mBleToggle.setChecked(TextUtils.equals("1", deviceInfo.attributeList.get(j).value));
      }
    }

    mBleToggle.setOnCheckedChangeListener(this);
  }

  @Override
  public void onCheckedChanged(Switch toggle, boolean checked) {
    Log.w(TAG, checked + "");
    MyMqtt.getInstance(
            MyApplication.getInstance(), MyApplication.getInstance().getUserName())
        .publishBleOnOff(
            MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId(), checked);

    GalnetiaDeviceList.DeviceInfo deviceInfo =
        MyApplication.getInstance().getDevice().getDeviceInfo();
    for (int j = 0; j < deviceInfo.attributeList.size(); j++) {
      if (TextUtils.equals(deviceInfo.attributeList.get(j).name, "BLEOnOff")) {
        // Updating the cached attribute keeps it in step with what was just published, so
        // reopening this screen shows the new state.
        deviceInfo.attributeList.get(j).value = checked ? "1" : "0";

      }
    }
  }

  @OnClick(R.id.back)
  public void back() {
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Bus.unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(EventMessage event) {
    if(3 == event.what){
      String bleState= (String) event.payload;
      // The listener is removed while the switch is set, so an update arriving on the bus is not
      // published back over MQTT; it is then restored.
      mBleToggle.setOnCheckedChangeListener(null);
      mBleToggle.setChecked("1".equals(bleState));
      mBleToggle.setOnCheckedChangeListener(DeviceBleOnOffActivity.this);
    }
  }
}
