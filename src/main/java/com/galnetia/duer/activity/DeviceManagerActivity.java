/*
 * Shows the settings screen for the device held by MyApplication and sends each row tap to a
 * sub-screen, a location push or an unbind flow. initViews reads the device once to fill the name
 * and grey out rows whose link is down. After that, DeviceStateReceiver callbacks (offline,
 * online, connectFailed) toggle the info and location rows, and Bus events toggle the BLE repair
 * row. Unbinding has two stages: the device-side unbind must succeed before the server delete
 * runs, and only a successful delete publishes an MQTT reset and opens the add-device screen. The
 * receiver and Bus registrations made in onCreate are both undone in onDestroy.
 */
package com.galnetia.duer.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.android.common.logging.Log;
import com.baidu.duer.libcore.module.permission.PermissionHelper;
import com.baidu.duer.smartmate.proxy.IUnbindListener;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.MyMqtt;
import com.galnetia.duer.R;
import com.galnetia.duer.View.DeviceManagerDialog;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.broadcast.DeviceStateReceiver;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.life.ApiServiceLife;
import com.galnetia.duer.utils.BaiduAuthorUtils;
import com.galnetia.duer.utils.DeviceUtils;
import com.galnetia.duer.utils.LocalStorageUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceManagerActivity extends BaseActivity implements DeviceStateReceiver.DeviceStateListener {

    @BindView(value = R.id.title) public TextView mDeviceName;
    @BindView(value = R.id.mac_name) public TextView mTitleDeviceInfo;
    @BindView(value = R.id.device_manager_title_location) public TextView mTitleDeviceLocation;
    @BindView(value = R.id.device_manager_device_set_wifi) public TextView mSetting;
    @BindView(value = R.id.title_ble_toggle) public TextView mTitleBleToggle;
    @BindView(value = R.id.device_info_layout) public RelativeLayout mDeviceInfoLayout;
    @BindView(value = R.id.rl_device_location) public RelativeLayout mDeviceLocationLayout;
    @BindView(value = R.id.device_manager_layout_ble_repair) public RelativeLayout mBleRepairLayout;
    @BindView(value = R.id.arrow_device_info_icon) public ImageView mArrowDeviceInfo;
    @BindView(value = R.id.arrow_ble_repair_icon) public ImageView mArrowBleRepair;
    /**
     * Request code passed by deviceName to startActivityForResult; onActivityResult checks it
     * together with ModifyDeviceNameActivity's result code.
     */
    public static final int REQUEST_CODE_MODIFY_DEVICE_NAME = 0x000102;
    /**
     * Set once in initViews and stays empty when no device was present; the server delete and the
     * MQTT reset in unBindListener use this value and do not re-read the device.
     */
    String deviceId = "";
    private DeviceManagerDialog dialog;
    /**
     * Created in findViews and registered on the application context, so onDestroy has to
     * unregister it there or the receiver would keep this activity reachable.
     */
    private DeviceStateReceiver deviceStateReceiver;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_device_manager);
        // Must come after setContentView, because ButterKnife.bind looks up views in the layout
        // just set.
        initViews();
        Bus.register(this);
    }

    /**
     * Asks MyApplication for the device on every check instead of caching it, and sets only the
     * start-up row state; later changes come through the receiver callbacks and onMessageEvent,
     * which repeat the same enable, colour and arrow steps.
     */
    protected void initViews() {
        // findViews registers the state receiver before binding; broadcasts arrive on the main
        // thread, so no callback can reach the still-unbound fields during this call.
        findViews();
        ButterKnife.bind(this);

        mDeviceName.setText(MyApplication.getInstance().getDevice() == null ?
                "" : MyApplication.getInstance().getDevice().getDeviceName());
        // finish does not return, so with no device the checks below still run and take their null
        // branches.
        if (MyApplication.getInstance().getDevice() != null) {
            deviceId = MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId();
        } else {
            Toast.makeText(getContext(), "获取设备信息失败，请退出重试", Toast.LENGTH_SHORT).show();
            finish();
        }

        // The info and location rows need a live connection: with no device or a disconnected one
        // they are disabled, greyed with #999999 and the info arrow is hidden.
        if (MyApplication.getInstance().getDevice() == null || !MyApplication.getInstance().getDevice().isConnected()) {
            mDeviceInfoLayout.setEnabled(false);
            mDeviceLocationLayout.setEnabled(false);
            mTitleDeviceInfo.setTextColor(Color.parseColor("#999999"));
            mTitleDeviceLocation.setTextColor(Color.parseColor("#999999"));
            mSetting.setTextColor(Color.parseColor("#999999"));
            mArrowDeviceInfo.setVisibility(View.GONE);
        }

        // The BLE repair row needs both MQTT and IOT online; either one offline, or no device,
        // disables it.
        if (MyApplication.getInstance().getDevice() == null || !MyApplication.getInstance().getDevice().isMQTTOnline() ||
                !MyApplication.getInstance().getDevice().isIOTOnline()) {
            mBleRepairLayout.setEnabled(false);
            mTitleBleToggle.setTextColor(Color.parseColor("#999999"));
            mArrowBleRepair.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        deviceStateReceiver = new DeviceStateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DeviceStateReceiver.actionOffline);
        intentFilter.addAction(DeviceStateReceiver.actionOnline);
        intentFilter.addAction(DeviceStateReceiver.actionConnectFailed);
        intentFilter.addAction(DeviceStateReceiver.actionReconnect);
        MyApplication.getInstance().getApplicationContext().registerReceiver(deviceStateReceiver, intentFilter);
    }

    /**
     * Sends the name now shown as the "deviceName" extra; the edited value comes back through
     * onActivityResult.
     */
    @OnClick(value = R.id.rl_device_name) public void deviceName() {
        Intent intent = new Intent();
        intent.putExtra("deviceName", mDeviceName.getText().toString());
        intent.setClass(this, ModifyDeviceNameActivity.class);
        startActivityForResult(intent, REQUEST_CODE_MODIFY_DEVICE_NAME);
    }

    @OnClick(value = R.id.device_info_layout) public void deviceInfo() {
        startActivity(new Intent().setClass(this, DeviceInfoActivity.class));
    }

    /**
     * Only opens a confirmation dialog; the location is fetched after the user confirms, through
     * getLocationListener.
     */
    @OnClick(value = R.id.rl_device_location) public void deviceLocation() {

        dialog = new DeviceManagerDialog(this, getString(R.string.get_location),
                getString(R.string.get_location_msg), getString(R.string.get_location_ok));
        dialog.setOkClickListener(getLocationListener);
        dialog.show();
    }

    @OnClick(value = R.id.device_manager_layout_ble_repair) public void bleRepair() {
        startActivity(new Intent().setClass(this, DeviceBleOnOffActivity.class));
    }

    @OnClick(value = R.id.rl_device_set_wifi) public void wifiSetting() {
        startActivity(new Intent().setClass(this, AddDeviceActivity.class));
    }

    @OnClick(value = R.id.general_device_text) public void unBind() {
        Analyzer.trackEvent(getContext(), "me_device_manage_delete_click");

        dialog = new DeviceManagerDialog(this, getString(R.string.delete),
                getString(R.string.unbind_dialog_msg), getString(R.string.unbind_dialog_btn));
        dialog.setOkClickListener(unBindListener);
        dialog.show();
    }

    @OnClick(value = R.id.back) public void back() {
        finish();
    }

    /**
     * Confirm handler for the delete dialog; with no device it does nothing. A device-side failure
     * shows server_error and never reaches the server delete.
     */
    public DeviceManagerDialog.OKClickListener unBindListener = new DeviceManagerDialog.OKClickListener() {
        @Override
        public void onConfirm() {
            if (MyApplication.getInstance().getDevice() != null) {
                // 解除绑定
                MyApplication.getInstance().getDevice().getDuerDevice().unbind(new IUnbindListener() {
                    @Override
                    public void onSuccess() {
                        // 设备端解绑成功后再从服务端删除设备
                        showLoading();
                        // The loading indicator shown just above is dismissed first in both
                        // outcomes.
                        ApiServiceLife.deleteDevice(deviceId, new ApiCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                dismissLoading();
                                //发送重置消息
                                MyMqtt.getInstance(MyApplication.getInstance(),
                                        MyApplication.getInstance().getUserName()).publishReset(deviceId);

                                // Event 20 goes to other Bus subscribers before this screen is
                                // replaced by AddDeviceActivity.
                                Bus.post(new EventMessage(20, null));
                                // 进入添加设备界面
                                startActivity(new Intent().setClass(DeviceManagerActivity.this, AddDeviceActivity.class));
                                finish();
                            }

                            @Override
                            public void onFailure(CallFail fail) {
                                dismissLoading();
                                // Code 10 clears stored user info, posts event 4 and closes this
                                // screen; any other code shows server_error and opens
                                // AddDeviceActivity while leaving this activity open.
                                if (fail.code == 10) {
                                    //清除登录缓存
                                    LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
                                    //发送登录失效消息
                                    Bus.post(new EventMessage(4, null));
                                    finish();
                                } else {
                                    Toast.makeText(DeviceManagerActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent().setClass(DeviceManagerActivity.this, AddDeviceActivity.class));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(int i, String s) {
                        Toast.makeText(DeviceManagerActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    };

    public DeviceManagerDialog.OKClickListener getLocationListener = new DeviceManagerDialog.OKClickListener() {
        @Override
        public void onConfirm() {
            // 获取当前位置信息
            checkLocationPermission();
        }
    };

    /**
     * Requests coarse location with request code 2 when it is missing; locateDevice runs at once
     * if already granted, or from onSucceed once granted, and a refusal ends the flow with no
     * message.
     */
    final void checkLocationPermission() {
        boolean hasPermission = PermissionHelper.hasPermission(DeviceManagerActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!hasPermission) {
            PermissionHelper.requestPermission(
                    DeviceManagerActivity.this,
                    2, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    R.string.request_permission_grant_location,
                    new PermissionHelper.Listener() {
                        @Override
                        public void onSucceed() {
                            Log.w(TAG, "got location permission");

                            locateDevice();
                        }

                        @Override
                        public void onFailed() {
                        }
                    }
            );
        } else {
            Log.i(TAG, "already has location permission");

            locateDevice();
        }
    }

    /**
     * With location services off, the system location settings screen opens instead and no
     * location is sent to the device.
     */
    final void locateDevice() {
        boolean locationEnabled = BaiduAuthorUtils.isLocationEnabled(this);
        if (locationEnabled) {
            setCurrentLocation();
        } else {
            openLocationSettings();
        }
    }

    private static final int REQUEST_CODE_OPEN_GPS = 1;

    private void openLocationSettings() {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_OPEN_GPS);
    }

    /**
     * An empty array from DeviceUtils.getLocation does nothing; otherwise elements 0 and 1, in
     * that order, go to the device's controller manager tagged as WGS84, and a toast confirms.
     */
    private void setCurrentLocation() {
        Double[] aDouble = DeviceUtils.getLocation(getApplicationContext());
        if (aDouble.length > 0) {
            Log.w(TAG, "已经拥有位置权限 :" + aDouble[0] + "    " + aDouble[1]);
            if (MyApplication.getInstance().getDevice() != null) {
                MyApplication.getInstance().getDevice().getDuerDevice().getControllerManager().setLocation(aDouble[0],
                        aDouble[1], LocationMessage.GeoCoordinateSystem.WGS84);
                Toast.makeText(DeviceManagerActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
            } else {
                // Reached when the device is null, not when coordinates are missing; no toast is
                // shown here.
                Log.w(TAG, "获取当前经纬度失败");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the rename screen with its success code is handled; the new name
        // updates both the title and the device object held by MyApplication.
        if (requestCode == REQUEST_CODE_MODIFY_DEVICE_NAME && resultCode == ModifyDeviceNameActivity.RESULT_CODE_MODIFY_DEVICE_NAME) {
            Log.w(TAG, "new device name :" + data.getStringExtra("newDeviceName"));
            mDeviceName.setText(data.getStringExtra("newDeviceName"));
            MyApplication.getInstance().getDevice().setDeviceName(data.getStringExtra("newDeviceName"));
        }
    }

    /**
     * Unregistered on the same application context it was registered on; the null check covers a
     * receiver that was never created.
     */
    @Override protected void onDestroy() {
        if (deviceStateReceiver != null) {
            MyApplication.getInstance().getApplicationContext().unregisterReceiver(deviceStateReceiver);
        }
        super.onDestroy();
        Bus.unregister(this);
    }

    /**
     * offline and connectFailed apply the same greyed state as the disconnected branch of
     * initViews.
     */
    @Override public void offline(String deviceId) {
        mDeviceInfoLayout.setEnabled(false);
        mDeviceLocationLayout.setEnabled(false);
        mTitleDeviceInfo.setTextColor(Color.parseColor("#999999"));
        mTitleDeviceLocation.setTextColor(Color.parseColor("#999999"));
        mSetting.setTextColor(Color.parseColor("#999999"));
        mArrowDeviceInfo.setVisibility(View.GONE);
    }

    /**
     * Restores the #333333 text and the info arrow; the BLE repair row is left to the Bus events.
     */
    @Override public void online() {
        mDeviceInfoLayout.setEnabled(true);
        mDeviceLocationLayout.setEnabled(true);
        mTitleDeviceInfo.setTextColor(Color.parseColor("#333333"));
        mTitleDeviceLocation.setTextColor(Color.parseColor("#333333"));
        mSetting.setTextColor(Color.parseColor("#333333"));
        mArrowDeviceInfo.setVisibility(View.VISIBLE);
    }

    @Override public void connectFailed(String deviceId) {
        mDeviceInfoLayout.setEnabled(false);
        mDeviceLocationLayout.setEnabled(false);
        mTitleDeviceInfo.setTextColor(Color.parseColor("#999999"));
        mTitleDeviceLocation.setTextColor(Color.parseColor("#999999"));
        mSetting.setTextColor(Color.parseColor("#999999"));
        mArrowDeviceInfo.setVisibility(View.GONE);
    }

    @Override public void reconnect() {
    }


    /**
     * Runs on the main thread, as the view changes require. Events 6 and 12 enable the BLE repair
     * row, while 7, 8 and 13 disable it; any other value leaves it unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage evenMessage) {
        // 根据消息类型切换蓝牙修复入口的可用状态
        switch (evenMessage.what) {
            case 6:
                mBleRepairLayout.setEnabled(true);
                mTitleBleToggle.setTextColor(Color.parseColor("#333333"));
                mArrowBleRepair.setVisibility(View.VISIBLE);
                break;
            case 7:
                mBleRepairLayout.setEnabled(false);
                mTitleBleToggle.setTextColor(Color.parseColor("#999999"));
                mArrowBleRepair.setVisibility(View.GONE);
                break;
            case 8:
                mBleRepairLayout.setEnabled(false);
                mTitleBleToggle.setTextColor(Color.parseColor("#999999"));
                mArrowBleRepair.setVisibility(View.GONE);
                break;
            case 12:
                mBleRepairLayout.setEnabled(true);
                mTitleBleToggle.setTextColor(Color.parseColor("#333333"));
                mArrowBleRepair.setVisibility(View.VISIBLE);
                break;
            case 13:
                mBleRepairLayout.setEnabled(false);
                mTitleBleToggle.setTextColor(Color.parseColor("#999999"));
                mArrowBleRepair.setVisibility(View.GONE);
                break;
        }
    }
}
