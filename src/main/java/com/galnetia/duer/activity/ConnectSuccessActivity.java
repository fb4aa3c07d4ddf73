/*
 * Lets the user name a newly added device and send that name to the server. The device id comes
 * from saved state or the launch intent, and the name field starts with the ble_tag string. Both
 * complete and back check the name and then call updateDeviceName(). On success that method opens
 * DeviceGuideActivity for a first device or HomeActivity otherwise. On failure it either clears
 * the stored user and posts event 4 for code 10, or shows a dialog offering home or a retry.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.View.DsDialog;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.life.ApiServiceLife;
import com.galnetia.duer.utils.LocalStorageUtils;

public class ConnectSuccessActivity extends BaseActivity {
  @BindView(R.id.device_name) public EditText mDeviceNameEditText;

  private String deviceId;
  public static final String DEVICE_ID = "deviceID";


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_connect_success);

    // Saved state wins when it holds the key, so a recreated activity keeps its id instead of
    // rereading the intent.
    if(savedInstanceState!=null&&savedInstanceState.containsKey(DEVICE_ID)){
      loadDeviceId(savedInstanceState);
    }else{
      loadDeviceId(getIntent());
    }
    initViews();
  }

  private void loadDeviceId(Intent intent){
    deviceId= intent.getStringExtra(DEVICE_ID);
  }

  private void loadDeviceId(Bundle savedInstanceState){
    deviceId= savedInstanceState.getString(DEVICE_ID);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved under the same DEVICE_ID key the launch intent uses, so onCreate reads either source
    // with one key.
    outState.putString(DEVICE_ID, deviceId);
  }

  protected void initViews() {
    ButterKnife.bind(this);

    mDeviceNameEditText.setText(getString(R.string.ble_tag));
    mDeviceNameEditText.requestFocus();
    // Puts the cursor after the prefilled text, whose length comes from the same string resource,
    // so typing extends the default name.
    mDeviceNameEditText.setSelection(getString(R.string.ble_tag).length());
  }

  @OnClick(R.id.complete) public void complete() {
    if (TextUtils.isEmpty(mDeviceNameEditText.getText().toString())) {
      Toast.makeText(this,"设备名称不能为空",Toast.LENGTH_SHORT).show();
    } else {
      updateDeviceName();
    }
  }

  /**
   * Back does not simply leave: it runs the same empty-name check and rename as complete(), so
   * leaving this screen also submits the name.
   */
  @OnClick(R.id.back) public void back() {
    if (TextUtils.isEmpty(mDeviceNameEditText.getText().toString())) {
      Toast.makeText(this,"设备名称不能为空",Toast.LENGTH_SHORT).show();
    } else {
      updateDeviceName();
    }
  }

  final void updateDeviceName() {
    showLoading();
    // The id is upper-cased before sending; the name goes as typed and untrimmed, so a name of
    // only spaces passes the isEmpty check.
    ApiServiceLife.editDeviceName(deviceId.toUpperCase(),mDeviceNameEditText.getText().toString(),new ApiCallback<Boolean>() {
      @Override public void onSuccess(Boolean result) {
        dismissLoading();
        if(LocalStorageUtils.getInstance(MyApplication.getInstance()).isFirstAddDevice()){
          startActivity(new Intent().setClass(ConnectSuccessActivity.this,DeviceGuideActivity.class));
        }else{
          startActivity(new Intent().setClass(ConnectSuccessActivity.this,HomeActivity.class));
        }
        finish();
      }

      @Override public void onFailure(CallFail fail) {
        dismissLoading();
        // Code 10 clears the stored user info and posts event 4 instead of offering a retry.
        if (fail.code == 10) {
          LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
          Bus.post(new EventMessage(4, null));
          finish();
        }else{
          new DsDialog.Builder(getContext())
                  .setType(1)
                  .setTitle("提示")
                  .setMessage("修改名称失败")
                  .setPositiveButtonText("跳出")
                  .setNegativeButtonText("重试")
                  .setCanceledOnTouchOutside(false)
                  .setCancelable(false)
                  .setActionClickListener(new DsDialog.ActionClickListener() {
                    @Override public void onAction(DsDialog dlg, int which, Object extra) {
                      dlg.dismiss();
                      // -1 goes home and finishes; any other value calls updateDeviceName() again,
                      // which shows the loading indicator anew and can repeat without limit.
                      if (which == -1) {
                        startActivity(new Intent().setClass(ConnectSuccessActivity.this,HomeActivity.class));
                        finish();
                      } else {
                        updateDeviceName();
                      }
                    }
                  })
                  .create()
                  .show();
        }
      }
    });

  }

  @Override protected void onStop() {
    super.onStop();
    // Event 19 is posted on every stop, including the stop that follows finish() after a rename.
    Bus.post(new EventMessage(19,null));
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }
}
