/*
 * Lets the user rename the current device. The name comes from the DEVICE_NAME extra or from saved
 * state and is edited in one text field. It is then sent, with the device id from MyApplication,
 * to ApiServiceLife.editDeviceName. On success the new name goes back to the caller under
 * newDeviceName with RESULT_CODE_MODIFY_DEVICE_NAME. restoreState must run before initViews, which
 * fills the field from savedDeviceName.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.life.ApiServiceLife;
import com.galnetia.duer.utils.LocalStorageUtils;

/**
 * 主要用于修改设备名称
 */
public class ModifyDeviceNameActivity extends BaseActivity {

    /**
     * 0x0103 is 259 in decimal; the caller matches this code to read newDeviceName.
     */
    public static final int RESULT_CODE_MODIFY_DEVICE_NAME = 0x0103;
    public static final String DEVICE_NAME = "deviceName";

    @BindView(R.id.delete)
    public ImageView delete;
    @BindView(R.id.device_name)
    public EditText deviceName;
    /**
     * Name shown when the screen opens: from saved state after recreation, otherwise from the
     * launching intent.
     */
    private String savedDeviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_device_name);
        restoreState(savedInstanceState);
        initViews();
    }

    private void restoreState(Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated screen shows the name being edited
        // rather than the one passed in.
        if (savedInstanceState != null && savedInstanceState.containsKey(DEVICE_NAME)) {
            savedDeviceName = savedInstanceState.getString(DEVICE_NAME);
        } else {
            savedDeviceName = getIntent().getStringExtra(DEVICE_NAME);
        }
    }

    protected void initViews() {
        ButterKnife.bind(this);
        // The name is kept under DEVICE_NAME alone, so the field's own saved text does not undo
        // the previous-name rule on restore.
        deviceName.setSaveEnabled(false);
        deviceName.setText(savedDeviceName);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty field saves the previous name instead, so emptying the field and then
        // recreating the screen brings the old name back.
        outState.putString(DEVICE_NAME, TextUtils.isEmpty(deviceName.getText()) ? savedDeviceName : deviceName.getText().toString());
    }

    @OnClick(R.id.delete)
    public void emptyName() {
        deviceName.setText("");
    }

    @OnClick(R.id.save)
    public void saveName() {
        // Only an empty name is rejected; the text is sent as typed, without trimming.
        if (TextUtils.isEmpty(deviceName.getText().toString())) {
            Toast.makeText(this, "设备名称不可为空", Toast.LENGTH_SHORT).show();
        } else {
            showLoading();
            ApiServiceLife.editDeviceName(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId(), deviceName.getText().toString(), new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    dismissLoading();
                    Intent intent = new Intent();
                    // The result reads the field again rather than a copy taken when the request
                    // was sent.
                    intent.putExtra("newDeviceName", deviceName.getText().toString());
                    setResult(RESULT_CODE_MODIFY_DEVICE_NAME, intent);
                    finish();
                }

                @Override
                public void onFailure(CallFail callFail) {
                    dismissLoading();
                    // Code 10 clears the stored user info and returns to LoginActivity with
                    // FLAG_ACTIVITY_CLEAR_TOP; any other failure only hides the loading view, with
                    // no message.
                    if (callFail.code == 10) {
                        LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(getContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

}
