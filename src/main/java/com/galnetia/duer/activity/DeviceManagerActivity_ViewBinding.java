/*
 * Binds DeviceManagerActivity's annotated fields to views found in the source view by resource id,
 * and attaches one debouncing click listener per handler method; each listener calls straight back
 * into the target. The clicked views are kept so that unbind can detach their listeners and drop
 * the references. Calling unbind again returns early, because the first call sets target to null.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceManagerActivity_ViewBinding<T extends DeviceManagerActivity> implements Unbinder {
    protected T target;
    /**
     * One field per clickable view, kept only so unbind can clear its listener.
     */
    private View deviceNameView;
    private View deviceInfoView;
    private View deviceLocationView;
    private View bleRepairView;
    private View wifiSettingView;
    private View unBindView;
    private View backView;

    @UiThread
    public DeviceManagerActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.mDeviceName = Utils.findRequiredViewAsType(source, 2131558561, "field 'mDeviceName'", TextView.class);
        target.mTitleDeviceInfo = Utils.findRequiredViewAsType(source, 2131558563, "field 'mTitleDeviceInfo'", TextView.class);
        target.mTitleDeviceLocation = Utils.findRequiredViewAsType(source, 2131558566, "field 'mTitleDeviceLocation'", TextView.class);
        target.mSetting = Utils.findRequiredViewAsType(source, 2131558567, "field 'mSetting'", TextView.class);
        target.mTitleBleToggle = Utils.findRequiredViewAsType(source, 2131558569, "field 'mTitleBleToggle'", TextView.class);
        // Rows that are both a field and a click target are looked up once, cast with castView,
        // and the same View then gets the listener.
        View view = Utils.findRequiredView(source, 2131558562, "field 'mDeviceInfoLayout' and method 'deviceInfo'");
        target.mDeviceInfoLayout = Utils.castView(view, 2131558562, "field 'mDeviceInfoLayout'", RelativeLayout.class);
        this.deviceInfoView = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, so a double
        // tap opens one screen or dialog, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deviceInfo();
            }
        });
        view = Utils.findRequiredView(source, 2131558565, "field 'mDeviceLocationLayout' and method 'deviceLocation'");
        target.mDeviceLocationLayout = Utils.castView(view, 2131558565, "field 'mDeviceLocationLayout'", RelativeLayout.class);
        this.deviceLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deviceLocation();
            }
        });
        view = Utils.findRequiredView(source, 2131558568, "field 'mBleRepairLayout' and method 'bleRepair'");
        target.mBleRepairLayout = Utils.castView(view, 2131558568, "field 'mBleRepairLayout'", RelativeLayout.class);
        this.bleRepairView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bleRepair();
            }
        });
        target.mArrowDeviceInfo = Utils.findRequiredViewAsType(source, 2131558564, "field 'mArrowDeviceInfo'", ImageView.class);
        target.mArrowBleRepair = Utils.findRequiredViewAsType(source, 2131558570, "field 'mArrowBleRepair'", ImageView.class);
        // The name, wifi, delete and back views are bound for clicks only; no activity field holds
        // them.
        view = Utils.findRequiredView(source, 2131558559, "method 'deviceName'");
        this.deviceNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deviceName();
            }
        });
        view = Utils.findRequiredView(source, 2131558571, "method 'wifiSetting'");
        this.wifiSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.wifiSetting();
            }
        });
        view = Utils.findRequiredView(source, 2131558572, "method 'unBind'");
        this.unBindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.unBind();
            }
        });
        view = Utils.findRequiredView(source, 2131558525, "method 'back'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        // Makes a second unbind a no-op, because target is cleared at the end of the first.
        if (target == null) {
            return;
        }
        // 移除点击监听并释放对界面的引用
        deviceNameView.setOnClickListener(null);
        deviceNameView = null;
        deviceInfoView.setOnClickListener(null);
        deviceInfoView = null;
        deviceLocationView.setOnClickListener(null);
        deviceLocationView = null;
        bleRepairView.setOnClickListener(null);
        bleRepairView = null;
        wifiSettingView.setOnClickListener(null);
        wifiSettingView = null;
        unBindView.setOnClickListener(null);
        unBindView = null;
        backView.setOnClickListener(null);
        backView = null;
        // Clearing target last is what marks this binder as already unbound.
        target = null;
    }
}
