/*
 * Builds the account and device page: it inflates the layout, wires its rows to click handling,
 * fills in the user's name and avatar from a remote profile request and local storage, and keeps
 * the device rows and three status banners in step with device state. Device state arrives two
 * ways: DeviceStateReceiver calls the listener methods offline, online, connectFailed and
 * reconnect, and bus events are handled in onMessageEvent. Both paths share the noDevice flag and
 * each banner's visibility. For example, an iot-offline event is ignored while the connect-failed
 * banner is showing. Registration happens in onCreateView and is undone in onDestroyView.
 */
package com.galnetia.duer.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.view.ProgressDialog;
import com.baidu.duer.smartmate.out.WebType;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.MyMqtt;
import com.galnetia.duer.R;
import com.galnetia.duer.activity.DeviceManagerActivity;
import com.galnetia.duer.activity.DeviceUpdateActivity;
import com.galnetia.duer.activity.MyAlarmActivity;
import com.galnetia.duer.activity.SinglePageActivity;
import com.galnetia.duer.activity.UserInfoActivity;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.bean.GalnetiaUserInfo;
import com.galnetia.duer.broadcast.DeviceStateReceiver;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;
import com.galnetia.duer.db.DaoManager;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.life.ApiServiceLife;
import com.galnetia.duer.utils.AnimationUtils;
import com.galnetia.duer.utils.FrescoUtils;
import com.galnetia.duer.utils.JsonUtils;
import com.galnetia.duer.utils.LocalStorageUtils;
import com.galnetia.duer.utils.MatchUtils;
import com.galnetia.duer.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Clicks on bound rows reach onClick because bindViews passes this fragment as their listener.
 * Broadcast device-state changes reach the DeviceStateListener methods through the receiver this
 * fragment creates.
 */
public class MineFragment extends BaseFragment implements DeviceStateReceiver.DeviceStateListener{

    /**
     * Non-null only while registered. onDestroyView unregisters it and sets it back to null, so
     * the later unregister checks in onDestroyView and onDestroy skip it.
     */
    private DeviceStateReceiver deviceStateReceiver;

    /**
     * Result code expected back from UserInfoActivity. onActivityResult refreshes the profile only
     * when this code comes with request code 272.
     */
    public static final int RESULRCODE_MODIFYUSERINFO = 273;

    public SimpleDraweeView avatar;
    public TextView userName;

    //个人信息
    public RelativeLayout userinfoLinear;

    //设备管理
    public RelativeLayout devicemanager;
    public TextView text_devicemanager;

    //我的提醒
    public RelativeLayout myalarm;
    public ImageView goto_alarm;
    public TextView text_alarm;


    //智能家居
    public RelativeLayout skillContainer;

    public ImageView goto_deviceManager;

    //app版本
    public TextView text_appversion;

    //固件升级
    public RelativeLayout firmwareupdate;
    public TextView text_firmware;
    public ImageView goto_firmware;

    public LinearLayout connectfailedlinear;
    public TextView connectfaileddevicename;
    public TextView ssid;
    public TextView reconnect;

    public LinearLayout mqtterrorlinear;
    public TextView offlinedevicename;
    public TextView reset;


    //物联网离线
    public LinearLayout iotofflinelinear;

    /**
     * Loaded from local storage in bindViews, written back by the profile request's success
     * callback, and replaced from storage after UserInfoActivity returns.
     */
    GalnetiaUserInfo userInfo;

    /**
     * Set to true only by bus event 21. It is cleared by event 22 and by the offline, online and
     * connectFailed callbacks. It is read only when an iot-offline event decides whether to show
     * its banner.
     */
    private boolean noDevice;


    /**
     * Shown when the reset link starts an MQTT connect. It is dismissed only when bus event 6 or 7
     * arrives.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        Log.w("xxxx","MineFragment");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is cast to RelativeLayout, so the inflated layout must have a RelativeLayout
        // root or this throws ClassCastException. Passing false keeps the view unattached, because
        // the fragment manager adds the returned view itself.
        RelativeLayout v = (RelativeLayout) inflater.inflate(2130968662, container, false);
        bindViews(v);
        // The receiver is registered on the application context, so onDestroyView must unregister it
        // through that same context. Bus registration here is paired with Bus.unregister in
        // onDestroyView.
        registerDeviceStateReceiver();
        Bus.register(this);
        return v;
    }

    /**
     * Listens for four actions. One of them, actionReconnect, is also broadcast by this fragment
     * when the reconnect link is tapped, so this fragment's own receiver is among those that get
     * it.
     */
    private void registerDeviceStateReceiver() {
        deviceStateReceiver = new DeviceStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(DeviceStateReceiver.actionOffline);
        filter.addAction(DeviceStateReceiver.actionOnline);
        filter.addAction(DeviceStateReceiver.actionConnectFailed);
        filter.addAction(DeviceStateReceiver.actionReconnect);
        MyApplication.getInstance().getApplicationContext().registerReceiver(deviceStateReceiver,filter);
    }

    private void bindViews(RelativeLayout v) {
        // A new dialog is built each time the view is created, tied to the current context.
        progressDialog = new ProgressDialog(getContext());

        //头像和个人信息更改
        userinfoLinear = v.findViewById(R.id.userinfoLinear);
        userinfoLinear.setOnClickListener(this);
        //设备管理
        devicemanager = v.findViewById(R.id.devicemanager);
        devicemanager.setOnClickListener(this);
        //我的提醒
        myalarm = v.findViewById(R.id.myalarm);
        myalarm.setOnClickListener(this);
        //固件升级
        firmwareupdate = v.findViewById(R.id.firmwareupdate);
        firmwareupdate.setOnClickListener(this);
        //用户名
        userName = v.findViewById(R.id.name);
        //头像
        avatar = v.findViewById(R.id.avatar);
        goto_alarm = v.findViewById(R.id.goto_alarm);
        goto_deviceManager = v.findViewById(R.id.goto_deviceManager);

        text_alarm = v.findViewById(R.id.myalarm_title);
        text_appversion = v.findViewById(R.id.appversion);
        // Produces a label such as "V 2.1.0" when the version name is "2.1.0".
        text_appversion.setText("V " + StringUtils.getVersionName(MyApplication.getInstance()));
        text_devicemanager = v.findViewById(R.id.device_manager);
        // Starting state of the reminder row. With no device, or a device that is not connected,
        // it is disabled, its arrow is hidden and its title is greyed. The short-circuit || keeps
        // isConnected from being called on null. The other rows keep their layout defaults until a
        // listener callback or bus event changes them.
        if(MyApplication.getInstance().getDevice()==null ||
                !MyApplication.getInstance().getDevice().isConnected()){
            goto_alarm.setVisibility(View.GONE);
            myalarm.setEnabled(false);
            text_alarm.setTextColor(Color.parseColor("#999999"));
        }

        text_firmware = v.findViewById(R.id.firmwareupdate_title);
        goto_firmware = v.findViewById(R.id.goto_firmware);

        // The request starts before userInfo is assigned on the next line. The success callback
        // reads that field, so it depends on the load below having run by the time the response
        // arrives.
        fetchUserInfo();
        userInfo = LocalStorageUtils.getInstance(getContext()).loadUserInfo();

        mqtterrorlinear = v.findViewById(R.id.mqtt_error_linear);
        offlinedevicename = v.findViewById(R.id.offlinedevicename);
        reset = v.findViewById(R.id.reset);
        // setFlags replaces all paint flags rather than adding one. That is why anti-aliasing is
        // switched back on right after. The same pair is used for the reconnect link below.
        reset.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reset.getPaint().setAntiAlias(true);
        reset.setOnClickListener(this);

        connectfailedlinear = v.findViewById(R.id.connectfailed_linear);
        connectfaileddevicename = v.findViewById(R.id.connectfaileddevicename);
        ssid = v.findViewById(R.id.ssid);
        reconnect = v.findViewById(R.id.reconnect);
        reconnect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reconnect.getPaint().setAntiAlias(true);
        reconnect.setOnClickListener(this);

        iotofflinelinear = v.findViewById(R.id.iot_offline_linear);

        skillContainer = v.findViewById(R.id.skill_container);

        skillContainer.setOnClickListener(this);
    }

    /**
     * Fetches the remote profile. On success it stores the nickname and avatar into userInfo,
     * saves them locally, then redraws the header according to the login type. On failure it
     * reacts only to error code 10.
     */
    private void fetchUserInfo() {
        ApiServiceLife.getUserInfo(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject obj) {
                // Name and avatar are first set straight from the response. The login-type branch
                // below then sets them again.
                userName.setText(JsonUtils.getString(obj, "nick_name"));
                FrescoUtils.loadResizedImage(Uri.parse(JsonUtils.getString(obj,
                        "profile")), avatar,MyApplication.getInstance());
                // The nickname is stored as the account number, and the profile URL as the avatar.
                // Both are saved through the application context so the storage write does not
                // depend on the fragment's context.
                userInfo.setAccountNumber(JsonUtils.getString(obj,"nick_name"));
                userInfo.setAvatar(JsonUtils.getString(obj,"profile"));
                LocalStorageUtils.getInstance(MyApplication.getInstance()).saveUserInfo(userInfo);

                // Only logs which login type is active.
                Log.w(TAG, userInfo.isGalnetiaLogin() ? "lumora登录" : "百度登录");
                // For a Galnetia login, the avatar and name come from the values just saved, and an
                // empty avatar falls back to a fixed image resource. For any other login, the
                // Baidu portrait and user name are used instead.
                if(userInfo.isGalnetiaLogin()){
                    if(TextUtils.isEmpty(userInfo.getAvatar())){
                        avatar.setImageResource(2130903097);
                    }else{
                        avatar.setImageURI(userInfo.getAvatar());
                    }
                    userName.setText(userInfo.getAccountNumber());

                }else {
                    // A non-Galnetia login ignores the values just saved and shows the portrait
                    // and name from the Baidu user info instead.
                    avatar.setImageURI(Uri.parse(userInfo.getBaiduUserInfo().getPortrait()));
                    userName.setText(userInfo.getBaiduUserInfo().getUserName());
                }

            }

            @Override
            public void onFailure(CallFail error) {
                // 10: token no longer valid, drop the stored login
                if(error.code==10){
                    LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
                    // Posts event 4 with a null payload after the stored login is cleared, so
                    // other bus subscribers can react.
                    Bus.post(new EventMessage(4, null));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Ids not listed fall through to the empty default.
        switch (view.getId()) {
            case R.id.userinfoLinear://个人信息点击
                // Request code 272 must match the check in onActivityResult, or the header will
                // not refresh when the activity returns.
                startActivityForResult(new Intent().setClass(getContext(), UserInfoActivity.class), 272);
                break;
            case R.id.myalarm:
                Analyzer.trackEvent(getContext(), "me_reminder_click");
                startActivity(new Intent().setClass(getActivity(), MyAlarmActivity.class));
                break;
            case R.id.skill_container:
                Analyzer.trackEvent(getContext(), "me_smart_home_click");
                // SinglePageActivity gets its page type from WebType.SMARTHOME and the shown title
                // from the "title" extra.
                Intent skillIntent=new Intent();
                skillIntent.putExtra("type",WebType.SMARTHOME);
                skillIntent.putExtra("title","智能家居");
                skillIntent.setClass(getActivity(), SinglePageActivity.class);
                startActivity(skillIntent);
                break;
            case R.id.reconnect:
                // The banner is hidden before broadcasting so it disappears at once. The broadcast
                // action is one this fragment's receiver is registered for.
                connectfailedlinear.clearAnimation();
                connectfailedlinear.setVisibility(View.GONE);

                Intent intent = new Intent();
                intent.setAction(DeviceStateReceiver.actionReconnect);
                getActivity().sendBroadcast(intent);
                break;
            case R.id.reset:
                // Connects only when the MQTT client for the current user name is not connected.
                // Tapping while it is connected does nothing.
                if (!MyMqtt.getInstance(MyApplication.getInstance(),MyApplication.getInstance().getUserName()).isConnected()){
                    Log.w(TAG,"mqtt reconnect");
                    // The isShowing check avoids calling show on a dialog that is already up from
                    // an earlier tap.
                    if (progressDialog != null && !progressDialog.isShowing()){
                        progressDialog.show();
                    }
                    MyMqtt.getInstance(MyApplication.getInstance(),MyApplication.getInstance().getUserName()).connect();
                }
                break;
            case R.id.devicemanager:
                Analyzer.trackEvent(getContext(), "me_device_manage_click");
                startActivity(new Intent().setClass(getContext(), DeviceManagerActivity.class));
                break;
            case R.id.firmwareupdate:
                Analyzer.trackEvent(getContext(), "me_upgrade_click");
                startActivity(new Intent().setClass(getActivity(), DeviceUpdateActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If onDestroyView already ran, the field is null and this is skipped. Unregistering the
        // same receiver twice would throw IllegalArgumentException.
        if(deviceStateReceiver != null) {
            MyApplication.getInstance().getApplicationContext().unregisterReceiver(deviceStateReceiver);
        }
    }

    @Override
    public void offline(String deviceName) {
        noDevice = false;
        connectfailedlinear.setVisibility(View.VISIBLE);
        if (iotofflinelinear.getVisibility() == View.VISIBLE){
            iotofflinelinear.clearAnimation();
            iotofflinelinear.setVisibility(View.GONE);
        }
        if (mqtterrorlinear.getVisibility() == View.VISIBLE){
            mqtterrorlinear.clearAnimation();
            mqtterrorlinear.setVisibility(View.GONE);
        }
        if (MyApplication.getInstance().getDevice() != null){
            connectfaileddevicename.setText(String.format(MyApplication.getInstance().getString(2131165238), MyApplication.getInstance().getDevice().getDeviceName()));
            // The SSID is looked up by the current device's id in the Wi-Fi table. When one is
            // found it passes through MatchUtils.stripQuotes. When none is found, the fixed text
            // "同一路由器" fills the format instead.
            if (DaoManager.getInstance().getDeviceWifiDao().queryWifiSsid(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId()) != null){
                ssid.setText(String.format(MyApplication.getInstance().getString(2131165239), MatchUtils.stripQuotes(DaoManager.getInstance().getDeviceWifiDao().queryWifiSsid(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId()))));
            }else {
                ssid.setText(String.format(MyApplication.getInstance().getString(2131165239), "同一路由器"));
            }
        }
        // The fade-in starts after the texts are filled, so the banner never appears with stale
        // values.
        AnimationUtils.fadeIn(connectfailedlinear);

        // While offline, reminders are unavailable but device management and firmware update stay
        // usable.
        goto_alarm.setVisibility(View.GONE);
        myalarm.setEnabled(false);
        devicemanager.setEnabled(true);
        text_alarm.setTextColor(Color.parseColor("#999999"));
        text_firmware.setTextColor(Color.parseColor("#333333"));
        firmwareupdate.setEnabled(true);
        goto_firmware.setVisibility(View.VISIBLE);



    }

    @Override
    public void online() {
        noDevice = false;
        connectfailedlinear.clearAnimation();
        connectfailedlinear.setVisibility(View.GONE);

        goto_alarm.setVisibility(View.VISIBLE);
        myalarm.setEnabled(true);
        devicemanager.setEnabled(true);
        text_alarm.setTextColor(Color.parseColor("#333333"));
        text_firmware.setTextColor(Color.parseColor("#333333"));
        firmwareupdate.setEnabled(true);
        goto_firmware.setVisibility(View.VISIBLE);

    }

    @Override
    public void connectFailed(String deviceName) {
        noDevice = false;
        connectfailedlinear.setVisibility(View.VISIBLE);
        if (iotofflinelinear.getVisibility() == View.VISIBLE){
            iotofflinelinear.clearAnimation();
            iotofflinelinear.setVisibility(View.GONE);
        }
        if (mqtterrorlinear.getVisibility() == View.VISIBLE){
            mqtterrorlinear.clearAnimation();
            mqtterrorlinear.setVisibility(View.GONE);
        }
        if (MyApplication.getInstance().getDevice() != null){
            connectfaileddevicename.setText(String.format(MyApplication.getInstance().getString(2131165238), deviceName));
            if (DaoManager.getInstance().getDeviceWifiDao().queryWifiSsid(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId()) != null){
                ssid.setText(String.format(MyApplication.getInstance().getString(2131165239), MatchUtils.stripQuotes(DaoManager.getInstance().getDeviceWifiDao().queryWifiSsid(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId()))));
            }else {
                ssid.setText(String.format(MyApplication.getInstance().getString(2131165239), "同一路由器"));
            }
        }
        AnimationUtils.fadeIn(connectfailedlinear);

        goto_alarm.setVisibility(View.GONE);
        myalarm.setEnabled(false);
        devicemanager.setEnabled(true);
        text_alarm.setTextColor(Color.parseColor("#999999"));
        text_firmware.setTextColor(Color.parseColor("#333333"));
        firmwareupdate.setEnabled(true);
        goto_firmware.setVisibility(View.VISIBLE);
    }

    @Override
    public void reconnect() {
        connectfailedlinear.clearAnimation();
        connectfailedlinear.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 272: request code used when opening UserInfoActivity
        if (requestCode == 272 && resultCode == RESULRCODE_MODIFYUSERINFO){
            // Reloads the profile from local storage instead of reading the result intent. The
            // header is then drawn with the same login-type branch used after the profile request.
            userInfo = LocalStorageUtils.getInstance(getContext()).loadUserInfo();
            if(userInfo.isGalnetiaLogin()){
                if(TextUtils.isEmpty(userInfo.getAvatar())){
                    avatar.setImageResource(2130903097);
                }else{
                    avatar.setImageURI(userInfo.getAvatar());
                }
                userName.setText(userInfo.getAccountNumber());

            }else {
                avatar.setImageURI(Uri.parse(userInfo.getBaiduUserInfo().getPortrait()));
                userName.setText(userInfo.getBaiduUserInfo().getUserName());
            }
        }
    }


    /**
     * Delivered on the main thread, so the view changes below run there whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.what) {
            case 7: // mqtt disconnected
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Without a device, only the dialog is dismissed. Returning here also keeps
                // getDeviceName below from being called on a null device.
                if (MyApplication.getInstance().getDevice() == null) {
                    return;
                }
                // The connect-failed banner takes precedence: while it is visible, the MQTT banner
                // is kept hidden.
                if (connectfailedlinear.getVisibility() == View.VISIBLE){
                    mqtterrorlinear.clearAnimation();
                    mqtterrorlinear.setVisibility(View.GONE);
                }else {
                    AnimationUtils.fadeIn(mqtterrorlinear);
                    mqtterrorlinear.setVisibility(View.VISIBLE);
                }

                // The device name is written in both branches, so the text is current whenever the
                // MQTT banner is shown later.
                offlinedevicename.setText(String.format(MyApplication.getInstance().getString(2131165307), MyApplication.getInstance().getDevice().getDeviceName()));
                AnimationUtils.fadeIn(mqtterrorlinear);
                break;
            case 6: // mqtt connected
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                mqtterrorlinear.clearAnimation();
                mqtterrorlinear.setVisibility(View.GONE);
                break;
            case 12: // iot online
                Log.w(TAG,"device iot online");
                iotofflinelinear.clearAnimation();
                iotofflinelinear.setVisibility(View.GONE);
                break;
            case 13: // iot offline
                Log.w(TAG,"device iot offline");
                // The connect-failed banner takes precedence here too, and the early return leaves
                // noDevice unchecked.
                if (connectfailedlinear.getVisibility() == View.VISIBLE){
                    iotofflinelinear.clearAnimation();
                    iotofflinelinear.setVisibility(View.GONE);
                    return;
                }
                // With no bound device, an IoT-offline banner would be meaningless, so it stays
                // hidden.
                if (noDevice){
                    iotofflinelinear.clearAnimation();
                    iotofflinelinear.setVisibility(View.GONE);
                }else {
                    AnimationUtils.fadeIn(iotofflinelinear);
                    iotofflinelinear.setVisibility(View.VISIBLE);
                }
                break;
            case 20: // device unbound
                Log.w(TAG,"device unbind");
                // Hides all three banners but leaves the row enable states unchanged.
                if (connectfailedlinear.getVisibility() == View.VISIBLE){
                    connectfailedlinear.clearAnimation();
                    connectfailedlinear.setVisibility(View.GONE);
                }
                if (mqtterrorlinear.getVisibility() == View.VISIBLE){
                    mqtterrorlinear.clearAnimation();
                    mqtterrorlinear.setVisibility(View.GONE);
                }
                if (iotofflinelinear.getVisibility() == View.VISIBLE){
                    iotofflinelinear.clearAnimation();
                    iotofflinelinear.setVisibility(View.GONE);
                }
                break;
            case 21: // no device
                noDevice = true;
                Log.w(TAG,"no device");
                // Disables and greys the reminder, device manager and firmware rows and hides
                // their arrows. Then it clears every banner.
                goto_alarm.setVisibility(View.GONE);
                goto_deviceManager.setVisibility(View.GONE);
                myalarm.setEnabled(false);
                devicemanager.setEnabled(false);
                text_alarm.setTextColor(Color.parseColor("#999999"));
                text_devicemanager.setTextColor(Color.parseColor("#999999"));
                text_firmware.setTextColor(Color.parseColor("#999999"));
                firmwareupdate.setEnabled(false);
                goto_firmware.setVisibility(View.GONE);

                connectfailedlinear.clearAnimation();
                connectfailedlinear.setVisibility(View.GONE);
                mqtterrorlinear.setVisibility(View.GONE);
                mqtterrorlinear.clearAnimation();
                iotofflinelinear.setVisibility(View.GONE);
                iotofflinelinear.clearAnimation();
                break;
            case 22: // has device
                // Restores only the device manager row. The reminder and firmware rows stay
                // disabled until a listener callback such as online re-enables them.
                noDevice = false;
                goto_deviceManager.setVisibility(View.VISIBLE);
                text_devicemanager.setTextColor(Color.parseColor("#333333"));
                devicemanager.setEnabled(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.w(TAG,"onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.w(TAG,"onDetach");

    }

    @Override
    public void onDestroyView() {
        // Undoes both registrations made in onCreateView. The next onCreateView creates and
        // registers a fresh receiver.
        super.onDestroyView();
        Bus.unregister(this);
        if(deviceStateReceiver != null) {
            MyApplication.getInstance().getApplicationContext().unregisterReceiver(deviceStateReceiver);
            // Nulling the field is what makes the unregister in onDestroy skip this receiver.
            deviceStateReceiver = null;
        }
    }

}
