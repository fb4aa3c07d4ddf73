/*
 * Shows whether the current device has newer firmware and starts the upgrade from this screen.
 * Creation binds the views and asks the server for upgrade info for the device id. On success it
 * keeps the first device entry's current and target versions and draws one of the states in
 * refreshUpgradeView. A tap on the upgrade button publishes that entry's uuid and upgrade URL over
 * MQTT. Progress then arrives as bus events 9, 10 and 11, which onMessageEvent turns into the
 * upgrading, success and failure views; the activity is on the bus from onCreate until onDestroy.
 */
package com.galnetia.duer.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.MyApplication;
import com.galnetia.duer.MyMqtt;
import com.galnetia.duer.R;
import com.galnetia.duer.View.DeviceManagerDialog;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.bean.UpgradeInfo;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.life.ApiServiceLife;
import com.galnetia.duer.utils.LocalStorageUtils;
import com.galnetia.duer.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 终端设备升级
 */

public class DeviceUpdateActivity extends BaseActivity {

    @BindView(R.id.on_off_device_name) public TextView mDeviceName;
    @BindView(R.id.upgrade_button) public Button mUpgrade;
    @BindView(R.id.upgrade_status) public ImageView  mUpgradeStatue;
    @BindView(R.id.upgrade_version_text) public TextView mUpgradeVersionText;
    @BindView(R.id.upgrade_failded_tip) public TextView mUpgradeFailedTip;


    /**
     * Spinning animation used by refreshUpgradeView and by event 9; it is built in initViews, so
     * it is null before that.
     */
    public RotateAnimation rotate;
    public String currentVersion;
    public String upgradeVersion;
    /**
     * Null until checkUpgrade succeeds, and upgrade() sends nothing while it is null. Every read
     * in this class uses only entry 0 of deviceInfoList.
     */
    public UpgradeInfo upgradeInfo;
    public Boolean isNeedUpgrade = false;
    public com.galnetia.duer.View.DeviceManagerDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_upgrade);
        initViews();
        // Registering after initViews means any bus event handled here finds the bound views and
        // the animation already set up.
        Bus.register(this);
    }

    protected void initViews() {
        ButterKnife.bind(this);
        // With no current device no request is made, so upgradeInfo stays null and
        // refreshUpgradeView is never called.
        if (MyApplication.getInstance().getDevice() != null) {
            showLoading();
            ApiServiceLife.checkUpgrade(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId(), new ApiCallback<UpgradeInfo>() {
                @Override
                public void onSuccess(UpgradeInfo upgradeInfo) {
                    dismissLoading();
                    DeviceUpdateActivity.this.upgradeInfo = upgradeInfo;
                    // Only the first entry is read, and both versions feed the format strings in
                    // refreshUpgradeView.
                    currentVersion = upgradeInfo.deviceInfoList.get(0).currentVersion;
                    upgradeVersion = upgradeInfo.deviceInfoList.get(0).upgradeVersion;
                    refreshUpgradeView();
                }

                @Override
                public void onFailure(CallFail results) {
                    dismissLoading();
                    // A retCode of 100 clears the stored user info, posts event 4 on the bus and
                    // closes the screen. Any other failure only hides the loading indicator.
                    if (results.retCode == 100) {
                        LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
                        Bus.post(new EventMessage(4, null));
                        finish();
                    }
                }
            });

        }
        // The OK button of this dialog closes the activity through okListener.
        dialog = new com.galnetia.duer.View.DeviceManagerDialog(this, "正在进行固件升级,确定退出?", null, "确定");
        dialog.setOkClickListener(okListener);
        initRotateAnimation();
    }
    /**
     * 设置升级图标旋转动画效果
     */
    private void initRotateAnimation() {
        // Turns a full circle around the view's centre, at half of its own width and height.
        rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(2000);//设置动画持续周期
        // -1 equals Animation.INFINITE, so each 2000 ms turn repeats until clearAnimation is
        // called.
        rotate.setRepeatCount(-1);//设置重复次数
        // Keeps the final transform once the animation stops.
        rotate.setFillAfter(true);
        rotate.setStartOffset(10);//执行前的等待时间
    }

    @OnClick(R.id.fragment_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.upgrade_button)
    public void upgrade() {
        // The analytics event is recorded on every tap, even when no upgrade info has loaded.
        Analyzer.trackEvent(getContext(), "me_upgrade_upgrade_click");
        if (upgradeInfo != null) {
            //开始升级
            isNeedUpgrade = true;
            // Publishes the upgrade command for entry 0's device uuid and firmware URL. The views
            // do not change here; they change only when a bus event arrives.
            MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).publishUpdate(upgradeInfo.deviceInfoList.get(0).deviceUuid, upgradeInfo.deviceInfoList.get(0).upgradeUrl);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Chooses one of four layouts. For example, with current 1.0, upgrade 1.1, isVersionOlder
     * returning true, the device online and status "downloading", the icon spins and the button is
     * disabled with the upgrading text. The same data with status "success" shows the idle icon
     * and a usable button.
     */
    @SuppressLint("SetTextI18n")
    final void refreshUpgradeView() {
        String updateTips = getString(R.string.me_page_upgrade_text);
        String isLatestTips = getString(R.string.me_page_upgrade_isLatest);

        // Upgrade path: the text shows both versions through the two-argument upgrade format.
        if (com.galnetia.duer.utils.StringUtils.isVersionOlder(currentVersion, upgradeVersion)) {
            mUpgradeVersionText.setText(String.format(updateTips, currentVersion, upgradeVersion));

            // Both MQTT and IoT must report online; if either is offline, the offline layout is
            // used.
            if (MyApplication.getInstance().getDevice().isMQTTOnline() && MyApplication.getInstance().getDevice().isIOTOnline()) {
                mDeviceName.setText(MyApplication.getInstance().getDevice().getDeviceName());
                mDeviceName.setTextColor(Color.BLACK);
                mUpgradeVersionText.setTextColor(Color.parseColor("#888888"));

                updateTips = getString(R.string.me_page_upgrade_text);
                mUpgradeVersionText.setText(String.format(updateTips, currentVersion, upgradeVersion));
                // Any non-null status other than "success" or "failure" counts as an upgrade
                // already running, so the screen goes back into the upgrading state.
                if (upgradeInfo.deviceInfoList.get(0).upgradeStatus != null  && !"success".equals(upgradeInfo.deviceInfoList.get(0).upgradeStatus) && !"failure".equals(upgradeInfo.deviceInfoList.get(0).upgradeStatus)) {
                    isNeedUpgrade = true;
                    mUpgradeStatue.setImageResource(R.drawable.push_click_down);
                    mUpgradeStatue.startAnimation(rotate);
                    mUpgrade.setText(R.string.me_page_upgrading_text);
                    mUpgrade.setEnabled(false);
                } else {
                    // A null, "success" or "failure" status offers the upgrade button with the
                    // idle icon.
                    mUpgrade.setVisibility(View.VISIBLE);
                    mUpgradeStatue.setImageResource(R.drawable.push_update);
                    mUpgradeStatue.setVisibility(View.VISIBLE);

                }

            } else { //离线状态
                mDeviceName.setText(MyApplication.getInstance().getDevice().getDeviceName() + " (已离线)");
                mDeviceName.setTextColor(Color.parseColor("#999999"));
                mUpgradeVersionText.setTextColor(Color.parseColor("#999999"));
                mUpgradeVersionText.setText(String.format(updateTips, currentVersion, upgradeVersion));

                // Offline devices get no upgrade control: the button and icon are hidden and any
                // spin is stopped.
                mUpgrade.setVisibility(View.GONE);
                mUpgradeStatue.clearAnimation();
                mUpgradeStatue.setVisibility(View.GONE);
            }
        } else {
            // Already current: the button and icon are hidden, and the one-argument latest format
            // shows only currentVersion.
            mUpgradeStatue.clearAnimation();
            mUpgrade.setVisibility(View.GONE);
            mUpgradeStatue.setVisibility(View.GONE);
            mUpgradeVersionText.setText(String.format(isLatestTips, currentVersion));

            if (MyApplication.getInstance().getDevice().isMQTTOnline() && MyApplication.getInstance().getDevice().isIOTOnline()) {
                mDeviceName.setText(MyApplication.getInstance().getDevice().getDeviceName());
                mDeviceName.setTextColor(Color.BLACK);
                mUpgradeVersionText.setTextColor(Color.parseColor("#888888"));
            } else {
                mDeviceName.setText(MyApplication.getInstance().getDevice().getDeviceName() + " (已离线)");
                mDeviceName.setTextColor(Color.parseColor("#999999"));
                mUpgradeVersionText.setTextColor(Color.parseColor("#999999"));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the destroyed activity gets no further events.
        Bus.unregister(this);
    }

    /**
     * Events are delivered on the main thread, so the view changes below are made directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event){
        switch (event.what) {
            case 9: //升级中
                isNeedUpgrade = true;
                mUpgradeStatue.setImageResource(R.drawable.push_click_down);
                mUpgradeStatue.startAnimation(rotate);
                mUpgrade.setText(R.string.me_page_upgrading_text);
                mUpgrade.setEnabled(false);
                break;
            case 10: //升级成功
                mUpgradeStatue.clearAnimation();
                mUpgradeStatue.setImageResource(R.drawable.push_update_success);
                mUpgrade.setText(R.string.button_complete);
                mUpgradeFailedTip.setVisibility(View.GONE);
                // The device now runs upgradeVersion, so the latest text is formatted with it and
                // not with currentVersion.
                mUpgradeVersionText.setText(String.format(getString(R.string.me_page_upgrade_isLatest), upgradeVersion));
                // The button stays disabled under the complete label, so the same upgrade cannot
                // be sent again from this screen.
                mUpgrade.setEnabled(false);
                isNeedUpgrade = false;
                break;
            case 11: //升级失败
                mUpgradeFailedTip.setVisibility(View.VISIBLE);
                mUpgradeStatue.clearAnimation();
                mUpgradeStatue.setImageResource(R.drawable.push_update);
                mUpgrade.setText(R.string.button_try);
                // Re-enabled with the retry label; a tap calls upgrade() and publishes the same
                // command again.
                mUpgrade.setEnabled(true);
                isNeedUpgrade = false;
                break;

        }
    }

    /**
     * Confirm handler of the exit dialog; confirming closes the activity.
     */
    public DeviceManagerDialog.OKClickListener okListener = new DeviceManagerDialog.OKClickListener() {
        @Override
        public void onConfirm() {
            finish();
        }
    };
}
