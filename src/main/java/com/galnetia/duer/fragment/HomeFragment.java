/*
 * Runs the app's home screen. It shows an add-device panel when the user has no usable speaker;
 * otherwise it shows the current device's title, a popup list of devices, and a list of
 * voice-assistant dialogue cards. getDeviceList fetches the DuerSDK list and then the app server's
 * list, and updateDeviceList matches the two through getDevices. Unless a refresh was requested,
 * it auto-clicks the first entry, and connectDevice then swaps the global device held by
 * MyApplication. connectionListener updates panels, MQTT subscriptions and broadcasts as the
 * connection changes, while observer turns render payloads into cards. The order matters:
 * onCreateView builds the views and the progress dialog, and only then fetches the list, because
 * every later callback reads those fields.
 */
package com.galnetia.duer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.duer.libcore.view.ProgressDialog;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IDuerListRespCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ImageListCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ListCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAirQualityPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlarmListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTimerListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderType;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderVoiceInputTextPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderWeatherPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.StandardCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.TextCardPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.google.gson.Gson;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.MyMqtt;
import com.galnetia.duer.R;
import com.galnetia.duer.activity.AddDeviceActivity;
import com.galnetia.duer.activity.TipsHelpActivity;
import com.galnetia.duer.adapter.CardAdapter;
import com.galnetia.duer.adapter.OwnedDeviceAdapter;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.bean.BaiduDeviceList;
import com.galnetia.duer.bean.CardMessage;
import com.galnetia.duer.bean.GalnetiaDevice;
import com.galnetia.duer.bean.GalnetiaDeviceList;
import com.galnetia.duer.broadcast.DeviceStateReceiver;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;
import com.galnetia.duer.db.DaoManager;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.life.ApiServiceLife;
import com.galnetia.duer.utils.AnimationUtils;
import com.galnetia.duer.utils.LocalStorageUtils;
import com.galnetia.duer.utils.MatchUtils;
import com.galnetia.duer.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 应用首页 相关布局 (1)未发现设备  (2)设备列表  (3)DUI交互对话
 */
public class HomeFragment extends BaseFragment implements AuthenticationObserver, DeviceStateReceiver.DeviceStateListener {

    /**
     * Receives new cards from observer, which scrolls it to its last row after each payload.
     */
    public ListView card;//智能助手交互卡片
    /**
     * Created in initViews and seeded by initCards; renderCard only appends to it.
     */
    CardAdapter cardAdapter;
    /**
     * Holds just the card built most recently by renderCard and is overwritten for each accepted
     * payload.
     */
    CardMessage cardMessage;

    public LinearLayout addDevice;//未发现设备  点击跳转至添加设备页面

    /**
     * Created and registered in onCreate with a filter for actionReconnect only, and unregistered
     * in onDestroy.
     */
    private DeviceStateReceiver deviceStateReceiver;

    public LinearLayout deviceTitle;
    public RelativeLayout title;
    public TextView currentdevice;
    public ImageView help;

    public ListView deviceList;
    public ImageView popClose;
    OwnedDeviceAdapter ownedDeviceAdapter;
    /**
     * Replaced on each updateDeviceList by a fresh result of getDevices.
     */
    private ArrayList<GalnetiaDevice> devices;

    /**
     * True when the last list fetch found no matched device (or in debug mode). While it is true,
     * onConnectionFailed only dismisses the dialog and onDisconnected returns early, so the
     * failure panel is never shown.
     */
    boolean deviceListEmpty;
    public LinearLayout popAddDevice;
    public PopupWindow popWnd;
    /**
     * Built in initPopupWindow as non-cancelable, so it is null until onCreateView has run. It is
     * shown before each connect and dismissed in the connection callbacks.
     */
    ProgressDialog progressDialog;
    public LinearLayout errornetworklinear;
    public TextView offlinedevicename;
    public TextView reset;
    public LinearLayout connectfailedlinear;
    public TextView connectfaileddevicename;
    public TextView ssid;
    public TextView reconnect;

    Gson gson;
    GalnetiaDeviceList galnetiaDeviceList;
    BaiduDeviceList baiduDeviceList;
    /**
     * Set by showDevicePopup. When true, updateDeviceList only refreshes the entries and keeps
     * their connected flags, instead of auto-connecting the first one. It is then reset to false.
     */
    private boolean refreshDeviceList;
    /**
     * Wall-clock milliseconds taken in onResume; onPause subtracts it to get the time spent on
     * this screen.
     */
    private long resumeTime;

    /**
     * Static, so the string is read once when the class loads, and MyApplication's instance must
     * already exist at that point.
     */
    public static String HELLO_WORDS = MyApplication.getInstance().getString(R.string.home_words);  //智能助手的dui问候语
    /**
     * The same listener is passed to every connectDevice call made here, which lets connectDevice
     * unregister it from the outgoing device by identity.
     */
    IConnectionListener connectionListener = new IConnectionListener() {
        @Override
        public void onConnected() {
            progressDialog.dismiss();
            Log.w(TAG, "onConnected");
            MyApplication.getInstance().getDevice().setConnected(true);
            // Asks the speaker to verify the user with the dumi uid from the stored user info.
            // onDataChanaged receives the VerifyUserReturn result, because onItemClick registers
            // this fragment as authentication observer.
            MyApplication.getInstance().getDevice().getDuerDevice().getControllerManager().verifyUser(LocalStorageUtils.getInstance(getContext()).loadUserInfo().getBaiduUserInfo().getDumiUid());
            // When MQTT is already connected, event 6 is posted and the device is subscribed at
            // once. Otherwise only a connect is started here, and the subscription waits for
            // onMessageEvent's case 6.
            if (MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).isConnected()) {
                Log.w(TAG, "mqtt is connected");
                Bus.post(new EventMessage(6, null));
                MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).subscribeDevice(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());

            } else {
                MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).connect();
            }
            connectfailedlinear.clearAnimation();
            connectfailedlinear.setVisibility(View.GONE);
            ownedDeviceAdapter.notifyDataSetChanged();
            //注册监听  用于获取asr 和renderCard数据
            MyApplication.getInstance().getDevice().getDuerDevice().getControllerManager().registerRenderObserver(observer);
            // The render observer registered just above is removed again in connectDevice and
            // onDestroy, so each connected speaker has one observer from this fragment.
            currentdevice.setText(MyApplication.getInstance().getDevice().getDeviceName());

            // The receiver registered here filters only actionReconnect, so this actionOnline
            // broadcast does not reach this fragment's own receiver.
            Intent intent = new Intent();
            intent.setAction(DeviceStateReceiver.actionOnline);
            Log.w("isadded", isAdded() + "");
            MyApplication.getInstance().getApplicationContext().sendBroadcast(intent);

            // Fetches the server list again just to sync the IoT online flag of the current
            // device. Entries match on exact deviceUuid equality, unlike the MAC formatting that
            // getDevices uses. Failures are ignored.
            ApiServiceLife.getDeviceList(new ApiCallback<GalnetiaDeviceList>() {
                @Override
                public void onSuccess(GalnetiaDeviceList deviceLists) {
                    // The global device may have changed or been cleared while the request was in
                    // flight, so it is read again here.
                    if (MyApplication.getInstance().getDevice() != null) {
                        for (GalnetiaDeviceList.DeviceInfo deviceInfo : deviceLists.deviceList) {
                            if (MyApplication.getInstance().getDevice().getDeviceInfo().deviceUuid.equals(deviceInfo.deviceUuid)) {
                                Log.w(TAG, "sync device info");
                                for (GalnetiaDeviceList.AttributeList attributeList : deviceInfo.attributeList) {
                                    if (attributeList.name.equals("online")) {
                                        // The attribute is parsed as an integer: "0" marks the
                                        // device offline and posts event 13, and "1" or any other
                                        // number marks it online and posts event 12. Non-numeric
                                        // text makes Integer.valueOf throw.
                                        if (Integer.valueOf(attributeList.value) == 0) {
                                            Log.w(TAG, "iot offline");
                                            MyApplication.getInstance().getDevice().setIOTOnline(false);
                                            Bus.post(new EventMessage(13, null));
                                        } else {
                                            Log.w(TAG, "iot online");
                                            MyApplication.getInstance().getDevice().setIOTOnline(true);
                                            Bus.post(new EventMessage(12, null));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(CallFail err) {

                }
            });

            // A failure inside dismiss is printed and not rethrown, so the callback always
            // completes.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLocalConnected() {
            Log.w(TAG, "onLocalConnected");
        }

        // Does nothing without a current device. With an empty list it only dismisses the dialog.
        // Otherwise it marks the device disconnected, fills the failure panel with the device name
        // and remembered Wi-Fi, fades the panel in, and broadcasts actionConnectFailed with the
        // name.
        @SuppressLint("StringFormatMatches")
        @Override
        public void onConnectionFailed() {
            Log.w(TAG, "onConnectionFailed");
            if (MyApplication.getInstance().getDevice() != null) {
                if (deviceListEmpty) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                MyApplication.getInstance().getDevice().setConnected(false);
                ownedDeviceAdapter.notifyDataSetChanged();

                connectfaileddevicename.setText(String.format(MyApplication.getInstance().getString(R.string.sc_loss_wifi_desc), MyApplication.getInstance().getDevice().getDeviceName()));
                // Looks up the SSID stored locally for this speaker's device id. The surrounding
                // quotes are stripped before it is formatted into the hint, and when nothing is
                // stored the literal router text below is formatted in instead.
                if (DaoManager.getInstance().getDeviceWifiDao().queryWifiSsid(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId()) != null) {
                    ssid.setText(String.format(MyApplication.getInstance().getString(R.string.restore_manual2_desc), MatchUtils.stripQuotes(DaoManager.getInstance().getDeviceWifiDao().queryWifiSsid(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId()))));
                } else {
                    ssid.setText(String.format(MyApplication.getInstance().getString(R.string.restore_manual2_desc), "同一路由器"));
                }
                currentdevice.setText(MyApplication.getInstance().getDevice().getDeviceName());
                connectfailedlinear.setVisibility(View.VISIBLE);

                AnimationUtils.fadeIn(connectfailedlinear);

                Intent intent = new Intent();
                intent.putExtra(DeviceStateReceiver.extraConnectFailed, MyApplication.getInstance().getDevice().getDeviceName());
                intent.setAction(DeviceStateReceiver.actionConnectFailed);
                MyApplication.getInstance().sendBroadcast(intent);

                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDisconnected() {
            Log.w(TAG, "onDisconnected");
            if (MyApplication.getInstance().getDevice() == null) {
                Log.w("onDisconnected", "无设备");
                return;
            }
            Log.w("onDisconnected", "断开连接了  :" + MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
            // This check comes after the device id has been logged, so an empty list still logs
            // but changes no state or UI.
            if (deviceListEmpty) return;
            MyApplication.getInstance().getDevice().setConnected(false);
            ownedDeviceAdapter.notifyDataSetChanged();
            connectfaileddevicename.setText(String.format(MyApplication.getInstance().getString(R.string.sc_loss_wifi_desc), MyApplication.getInstance().getDevice().getDeviceName()));
            if (DaoManager.getInstance().getDeviceWifiDao().queryWifiSsid(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId()) != null) {
                ssid.setText(String.format(MyApplication.getInstance().getString(R.string.restore_manual2_desc), MatchUtils.stripQuotes(DaoManager.getInstance().getDeviceWifiDao().queryWifiSsid(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId()))));
            } else {
                ssid.setText(String.format(MyApplication.getInstance().getString(R.string.restore_manual2_desc), "同一路由器"));
            }
            currentdevice.setText(MyApplication.getInstance().getDevice().getDeviceName());
            connectfailedlinear.setVisibility(View.VISIBLE);
            AnimationUtils.fadeIn(connectfailedlinear);

            Intent intent = new Intent();
            intent.putExtra(DeviceStateReceiver.extraDeviceName, MyApplication.getInstance().getDevice().getDeviceName());
            intent.setAction(DeviceStateReceiver.actionOffline);
            MyApplication.getInstance().getApplicationContext().sendBroadcast(intent);
        }
    };

    //响应DUI返回数据监听
    DCSDataObserver<RenderPayload> observer = new DCSDataObserver() {
        // Every notification is cast to RenderPayload and handed to renderCard.
        @Override
        public void onDataChanaged(String name, Object data) {
            renderCard(name, (RenderPayload) data);
        }

        // Maps each render type to a CardMessage view type: voice text 2, text 3, standard 4, list
        // 5, image list 6, weather 7, air quality 8, timer list 9, player 10, alarm list 11. A
        // payload with empty content returns before the scroll. An unhandled type adds nothing but
        // still scrolls to the last row.
        public void renderCard(String name, RenderPayload payload) {
            Log.w("HomeFragment_RenderType", StringUtils.toPrettyJson(payload));
            if (payload.getRenderType() == RenderType.VOICE_INPUT_TEXT) {//语音识别文本
                RenderVoiceInputTextPayload voiceInput = (RenderVoiceInputTextPayload) payload;
                if (TextUtils.isEmpty(voiceInput.getText()))
                    return;
                Log.w("RenderVoiceInput", voiceInput.getText());

                // Recognized speech uses view type 2, the same type initCards gives the preset
                // example phrases. The text is carried directly rather than as a payload.
                cardMessage = new CardMessage(2, voiceInput.getText());
                cardAdapter.addCard(cardMessage);
            } else if (payload.getRenderType() == RenderType.TEXT_CARD) {//普通文本
                TextCardPayload textCard = (TextCardPayload) payload;
                if (TextUtils.isEmpty(textCard.getContent()))
                    return;
                // Cards other than speech are built with empty text and drawn from the attached
                // payload.
                cardMessage = new CardMessage(3, "");
                cardMessage.setRenderPayload(textCard);
                cardAdapter.addCard(cardMessage);
            } else if (payload.getRenderType() == RenderType.STANDARD_CARD) {//带图文标准文本
                StandardCardPayload standardCard = (StandardCardPayload) payload;
                if (TextUtils.isEmpty(standardCard.getContent()))
                    return;
                cardMessage = new CardMessage(4, "");
                cardMessage.setRenderPayload(standardCard);
                cardAdapter.addCard(cardMessage);
            } else if (payload.getRenderType() == RenderType.LIST_CARD) {//列表
                ListCardPayload listCardPayload = (ListCardPayload) payload;
                if (listCardPayload.getList() == null || listCardPayload.getList().size() == 0)
                    return;

                Log.w(TAG, StringUtils.toPrettyJson(listCardPayload));
                cardMessage = new CardMessage(5, "");

                cardMessage.setRenderPayload(listCardPayload);
                cardAdapter.addCard(cardMessage);
            } else if (payload.getRenderType() == RenderType.IMAGE_LIST_CARD) {//图片列表
                ImageListCardPayload imageListCardPayload = (ImageListCardPayload) payload;
                if (imageListCardPayload.getImageList() == null || imageListCardPayload.getImageList().size() == 0)
                    return;
                cardMessage = new CardMessage(6, "");
                cardMessage.setRenderPayload(imageListCardPayload);
                cardAdapter.addCard(cardMessage);
            } else if (payload.getRenderType() == RenderType.RENDER_WEATHER) {//天气
                RenderWeatherPayload renderWeatherPayload = (RenderWeatherPayload) payload;
                if (TextUtils.isEmpty(renderWeatherPayload.getDescription()))
                    return;
                // Weather is the one card that carries both the description as text and the full
                // payload.
                cardMessage = new CardMessage(7, renderWeatherPayload.getDescription());
                cardMessage.setRenderPayload(renderWeatherPayload);
                cardAdapter.addCard(cardMessage);
            } else if (payload.getRenderType() == RenderType.RENDER_AIR_QUALITY) {//空气质量
                RenderAirQualityPayload airQulityPayload = (RenderAirQualityPayload) payload;
                if (TextUtils.isEmpty(airQulityPayload.getTips()))
                    return;
                cardMessage = new CardMessage(8, "");
                cardMessage.setRenderPayload(airQulityPayload);
                cardAdapter.addCard(cardMessage);
            } else if (payload.getRenderType() == RenderType.REDNER_ALARM_LIST) {//闹钟列表
                RenderAlarmListPayload alarmListPayload = (RenderAlarmListPayload) payload;
                if (alarmListPayload.getAlarms() == null || alarmListPayload.getAlarms().size() == 0)
                    return;
                cardMessage = new CardMessage(11, "");
                cardMessage.setRenderPayload(alarmListPayload);
                cardAdapter.addCard(cardMessage);
            } else if (payload.getRenderType() == RenderType.RENDER_TIMER_LIST) {//计时器列表
                RenderTimerListPayload timerListPayload = (RenderTimerListPayload) payload;
                if (timerListPayload.getTimers() == null || timerListPayload.getTimers().size() == 0)
                    return;
                cardMessage = new CardMessage(9, "");
                cardMessage.setRenderPayload(timerListPayload);
                cardAdapter.addCard(cardMessage);
            } else if (payload.getRenderType() == RenderType.RENDER_PLAYER_INFO) {//音频播放实体
                RenderPlayerMessage renderPlayerMessage = (RenderPlayerMessage) payload;
                // Only a null content is rejected here; there is no emptiness check as for the
                // other types.
                if (renderPlayerMessage.getContent() == null)
                    return;
                cardMessage = new CardMessage(10, "");
                cardMessage.setRenderPayload(renderPlayerMessage);
                cardAdapter.addCard(cardMessage);
            }
            // The count is at least two because of initCards, so the selection index is never
            // negative.
            card.setSelection(cardAdapter.getCount() - 1);
        }
    };

    //填充页面
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs before Bus.register, so the fields that event handlers touch exist before
        // any event is delivered; onDestroyView unregisters.
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_home, container, false);
        initViews(rootView);
        //注册bus
        Bus.register(this);
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before any view exists, yet reconnect() uses progressDialog
        // and connectfailedlinear, which are set only in onCreateView.
        super.onCreate(savedInstanceState);
        Log.w("onCreate", "HomeFragment");
        if (getArguments() != null) {
        }
        gson = new Gson();
        registerDeviceStateReceiver();
    }

    //设备状态广播
    private void registerDeviceStateReceiver() {
        // Registered on the application context, so onDestroy must unregister it from that same
        // context.
        deviceStateReceiver = new DeviceStateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DeviceStateReceiver.actionReconnect);
        MyApplication.getInstance().getApplicationContext().registerReceiver(deviceStateReceiver, intentFilter);
    }

    //界面布局
    private void initViews(LinearLayout rootView) {
        addDevice = (LinearLayout) rootView.findViewById(R.id.add_device);
        deviceTitle = (LinearLayout) rootView.findViewById(R.id.device_title);
        title = (RelativeLayout) rootView.findViewById(R.id.title);
        currentdevice = (TextView) rootView.findViewById(R.id.currentdevice);
        help = (ImageView) rootView.findViewById(R.id.help);
        // These clicks go to this fragment's onClick, which dispatches on the view id.
        help.setOnClickListener(this);
        addDevice.setOnClickListener(this);
        deviceTitle.setOnClickListener(this);

        errornetworklinear = (LinearLayout) rootView.findViewById(R.id.errornetworklinear);
        offlinedevicename = (TextView) rootView.findViewById(R.id.offlinedevicename);
        reset = (TextView) rootView.findViewById(R.id.reset);
        // setFlags replaces all paint flags with the underline flag alone, so anti-aliasing has to
        // be switched back on afterwards; the same pair is used for reconnect below.
        reset.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reset.getPaint().setAntiAlias(true);

        reset.setOnClickListener(this);

        connectfailedlinear = (LinearLayout) rootView.findViewById(R.id.connectfailedlinear);
        connectfaileddevicename = (TextView) rootView.findViewById(R.id.connectfaileddevicename);
        ssid = (TextView) rootView.findViewById(R.id.ssid);
        reconnect = (TextView) rootView.findViewById(R.id.reconnect);
        reconnect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reconnect.getPaint().setAntiAlias(true);
        reconnect.setOnClickListener(this);

        // The adapter has to be attached before initCards seeds it.
        card = (ListView) rootView.findViewById(R.id.card);
        cardAdapter = new CardAdapter(getContext());
        card.setAdapter(cardAdapter);

        // initPopupWindow runs last because it ends with getDeviceList, which writes to addDevice,
        // deviceTitle, connectfailedlinear and errornetworklinear, all bound above.
        initCards();
        initPopupWindow();
    }

    /**
     * Seeds the dialogue: a greeting card (type 0), a type 1 card with no text, and one type 2
     * card per preset phrase. With three phrases, for example, it holds five cards. The string
     * array is fetched again on each loop pass.
     */
    private void initCards() {
        ArrayList<CardMessage> cardArrayList = new ArrayList<>();
        cardArrayList.add(new CardMessage(0, HELLO_WORDS));
        cardArrayList.add(new CardMessage(1, ""));
        for (int i = 0; i < MyApplication.getInstance().getResources().getStringArray(R.array.vui_preset_example_headphone).length; i++) {
            cardArrayList.add(new CardMessage(2, MyApplication.getInstance().getResources().getStringArray(R.array.vui_preset_example_headphone)[i]));
        }
        // setCards replaces anything already in the adapter with this seed list.
        cardAdapter.setCards(cardArrayList);
    }


    /**
     * In debug mode no request is made: the empty state is shown, and after 1500 ms a Timer thread
     * posts event 21 and dismisses the dialog. Otherwise the DuerSDK list is fetched first, then
     * the server list, and updateDeviceList runs only once both have arrived.
     */
    public void getDeviceList() {
        if (MyApplication.getInstance().debugMode) {
            if (progressDialog != null)
                progressDialog.show();
            addDevice.setVisibility(View.VISIBLE);
            deviceTitle.setVisibility(View.GONE);
            connectfailedlinear.setVisibility(View.GONE);
            deviceListEmpty = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    Bus.post(new EventMessage(21, null));
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }, 1500);
        } else {
            //百度获取设备列表
            DuerSDK.getDeviceListByClientId(getContext(), new String[]{"YOUR_CLIENT_ID"}, new IDuerListRespCallback() {
                @Override
                public void onSuccess(String deviceListStr) {
                    Log.v("百度设备列表", deviceListStr);
                    // Kept in a field because updateDeviceList reads both lists. The server
                    // request starts only after this assignment, so the field is set by then.
                    baiduDeviceList = gson.fromJson(deviceListStr, BaiduDeviceList.class);
                    // Shown for the server request; dismissDialog runs on both its success and
                    // failure paths.
                    showDialog();

                    ApiServiceLife.getDeviceList(new ApiCallback<GalnetiaDeviceList>() {
                        @Override
                        public void onSuccess(GalnetiaDeviceList deviceLists) {
                            dismissDialog();
                            galnetiaDeviceList = deviceLists;
                            updateDeviceList();
                        }

                        @Override
                        public void onFailure(CallFail err) {
                            dismissDialog();
                            // A session expiry (code 10) clears the stored user info and posts event 4. Any
                            // other failure shows the network error panel with its reset link.
                            if (err.code == 10) {
                                LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
                                Bus.post(new EventMessage(4, null));
                            } else {
                                errornetworklinear.setVisibility(View.VISIBLE);
                                AnimationUtils.fadeIn(errornetworklinear);
                            }
                        }
                    });
                }

                @Override
                public void onError(long errorCode, String result) {
                    Log.w(TAG, "百度获取列表失败  onError :" + result);
                    Toast.makeText(MyApplication.getInstance(), "设备列表获取失败，请检查网络", Toast.LENGTH_SHORT).show();
                    errornetworklinear.setVisibility(View.VISIBLE);
                    AnimationUtils.fadeIn(errornetworklinear);
                }
            });
        }

    }

    //获取设备列表共同设备
    public ArrayList<GalnetiaDevice> getDevices(List<BaiduDeviceList.BaiduDeviceInfo> baiduList, List<GalnetiaDeviceList.DeviceInfo> galnetiaDeviceList) {
        // Pairs each DuerSDK entry with a non-empty cuid with each server entry whose deviceUuid
        // is non-empty and whose category equals MyMqtt.deviceTopicPrefix. A pair matches when
        // both ids are equal after StringUtils.formatMacAddress. Each matched server entry yields
        // one GalnetiaDevice per attribute named "name", so an entry with no such attribute is
        // dropped.
        ArrayList<GalnetiaDevice> arrayList = new ArrayList<>();
        for (int i = 0; i < baiduList.size(); i++) {
            if (!TextUtils.isEmpty(baiduList.get(i).cuid)) {
                for (int k = 0; k < galnetiaDeviceList.size(); k++) {
                    if (!TextUtils.isEmpty(galnetiaDeviceList.get(k).deviceUuid) && galnetiaDeviceList.get(k).category.equals(MyMqtt.deviceTopicPrefix)) {
                        if (StringUtils.formatMacAddress(baiduList.get(i).cuid).equals(StringUtils.formatMacAddress(galnetiaDeviceList.get(k).deviceUuid))) {
                            // The attribute list is cast to ArrayList before it is indexed.
                            ArrayList<GalnetiaDeviceList.AttributeList> la = (ArrayList<GalnetiaDeviceList.AttributeList>) galnetiaDeviceList.get(k).attributeList;
                            for (int j = 0; j < la.size(); j++) {
                                if (Objects.equals(la.get(j).name, "name")) {
                                    // The device is named by the attribute's value and wraps the
                                    // DuerDevice that DuerSDK returns for the entry's cuid and
                                    // client_id. The server entry is kept with it for later
                                    // deviceUuid lookups.
                                    GalnetiaDevice galnetiaDevice = new GalnetiaDevice(galnetiaDeviceList.get(k).attributeList.get(j).value, DuerSDK.getDuerDevice(baiduList.get(i).cuid, baiduList.get(i).client_id));
                                    galnetiaDevice.setDeviceInfo(galnetiaDeviceList.get(k));
                                    arrayList.add(galnetiaDevice);
                                }
                            }

                        }
                    }
                }
            }
        }
        return arrayList;
    }


    //更新设备列表
    final void updateDeviceList() {

        // Expects both fields to have been assigned by getDeviceList. A missing or empty list on
        // either side shows the add-device panel, sets deviceListEmpty and posts event 21.
        if (baiduDeviceList.list == null || galnetiaDeviceList.deviceList == null || baiduDeviceList.list.size() == 0 || galnetiaDeviceList.deviceList.size() == 0) {
            addDevice.setVisibility(View.VISIBLE);
            deviceTitle.setVisibility(View.GONE);
            connectfailedlinear.setVisibility(View.GONE);
            Log.w(TAG, "baidu or galnetia have no device.");
            deviceListEmpty = true;
            Bus.post(new EventMessage(21, null));
            return;
        }

        devices = getDevices(baiduDeviceList.list, galnetiaDeviceList.deviceList);
        // The lists may both be non-empty and still share no device, for example if the ids differ
        // after formatting; that case gets the same empty state.
        if (devices.size() == 0) {
            addDevice.setVisibility(View.VISIBLE);
            deviceTitle.setVisibility(View.GONE);
            connectfailedlinear.setVisibility(View.GONE);
            Log.w(TAG, "devices is empty");
            deviceListEmpty = true;
            Bus.post(new EventMessage(21, null));
            return;
        }


        // A usable list clears deviceListEmpty, posts event 22, and swaps the add-device panel for
        // the device title.
        deviceListEmpty = false;
        Bus.post(new EventMessage(22, null));
        addDevice.setVisibility(View.GONE);
        deviceTitle.setVisibility(View.VISIBLE);
        if (refreshDeviceList) {
            Log.w(TAG, "isRefreshDeviceList");
            if (MyApplication.getInstance().getDevice() != null) {
                // getDevices builds new GalnetiaDevice objects, so the connected flag is copied
                // from the current global device. The entry is found by its DuerDevice id compared
                // in upper case.
                for (int i = 0; i < devices.size(); i++) {//刷新后保持原连接状态
                    if (MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId().toUpperCase().equals(devices.get(i).getDuerDevice().getDeviceId().toUpperCase())) {
                        devices.get(i).setConnected(MyApplication.getInstance().getDevice().isConnected());
                    }
                }
            }

            ownedDeviceAdapter.setDevices(devices);
            refreshDeviceList = false;
        } else {
            //默认连接第一个设备
            Log.w(TAG, "自动连接开始第1个设备");
            ownedDeviceAdapter.setDevices(devices);
            // Simulates a tap on row 0 so that onItemClick connects the first device. The view
            // passed in is built with a null convertView only to satisfy performItemClick.
            deviceList.performItemClick(deviceList.getAdapter().getView(0, null, null), 0, deviceList.getItemIdAtPosition(0));
        }
    }

    //连接指定设备
    final void connectDevice(GalnetiaDevice galnetiaDevice, Context context, IConnectionListener listener) {
        // The previous device is torn down when it is marked connected or when another speaker
        // replaces it. A list entry rebuilt for the same speaker shares its DuerDevice, whose
        // authentication observer onItemClick has just registered, and is not torn down. Its MQTT
        // subscription, connection listener, connection and render observer are removed before
        // the global device is replaced, so callbacks stop arriving for it.
        if (MyApplication.getInstance().getDevice() != null && (MyApplication.getInstance().getDevice().isConnected() || MyApplication.getInstance().getDevice().getDuerDevice() != galnetiaDevice.getDuerDevice())) {
            MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).unsubscribeDevice(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
            MyApplication.getInstance().getDevice().setConnected(false);
            MyApplication.getInstance().getDevice().getDuerDevice().unregisterConnectionListener(connectionListener);
            MyApplication.getInstance().getDevice().getDuerDevice().disconnect();
            MyApplication.getInstance().getDevice().getDuerDevice().getControllerManager().unregisterRenderObserver(observer);
        }

        // The global device is replaced before connect is called, so the listener callbacks read
        // the new device through MyApplication.
        MyApplication.getInstance().setDevice(galnetiaDevice);
        currentdevice.setText(MyApplication.getInstance().getDevice().getDeviceName());

        // The outcome comes back only through the listener's onConnected, onConnectionFailed or
        // onDisconnected.
        galnetiaDevice.getDuerDevice().connect(context, listener);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the start of the visit, rebinds the back key, and, when a current device exists
        // but is not connected, hides the failure panel and reconnects it behind the progress
        // dialog.
        resumeTime = System.currentTimeMillis();
        bindKeyListener();
        if (MyApplication.getInstance().getDevice() != null && !MyApplication.getInstance().getDevice().isConnected()) {
            Log.w(TAG, "onresume ------->重新连接");
            progressDialog.show();
            connectfailedlinear.clearAnimation();
            connectfailedlinear.setVisibility(View.GONE);
            if (MyApplication.getInstance().getDevice() != null)
                connectDevice(MyApplication.getInstance().getDevice(), MyApplication.getInstance(), connectionListener);
        }

    }

    @Override
    public void onPause() {
        // Whole seconds since onResume, truncated: 4999 ms counts as 4. The value is sent as the
        // count of the home_stay event.
        int retentionTime = (int) ((System.currentTimeMillis() - resumeTime) / 1000);
        Map<String, String> params = new HashMap<>();
        params.put("停留时间", "秒");
        Analyzer.trackEventWithParamsAndCount(getContext(), "home_stay", params, retentionTime);
        super.onPause();
    }

    //绑定点击返回键监听事件，用于dui交互界面返回
    final void bindKeyListener() {
        // The root view must be focusable in touch mode and hold focus to receive key events at
        // all.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled. It hides the keyboard, re-requests
                // focus by binding again, and consumes the event only when it closes the popup;
                // otherwise false lets the activity handle back.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { //监听键盘上的返回键
                        //隐藏keyboard
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                        bindKeyListener();
                        if (popWnd != null && popWnd.isShowing()) {
                            popWnd.dismiss();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    //onClickListener
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.add_device://跳向添加设备页面
                intent = new Intent().setClass(getActivity(), AddDeviceActivity.class);
                startActivity(intent);
                break;
            // Tracks the click, opens AddDeviceActivity and also closes the device popup.
            case R.id.popAddDevice:
                Analyzer.trackEvent(getContext(), "home_more_device_add_device_click");
                intent = new Intent().setClass(getActivity(), AddDeviceActivity.class);
                startActivity(intent);
                if (popWnd != null && popWnd.isShowing()) {
                    popWnd.dismiss();
                }
                break;
            case R.id.device_title://拉出设备列表
                Analyzer.trackEvent(getContext(), "home_more_device_click");
                showDevicePopup();
                break;
            case R.id.popClose: //关闭设备列表
                if (popWnd != null && popWnd.isShowing()) {
                    popWnd.dismiss();
                }
                break;
            // The link on the network error panel retries the full two-step list fetch.
            case R.id.reset:
                getDeviceList();
                break;
            case R.id.reconnect:
                Log.w(TAG, "reconnect");
                connectfailedlinear.clearAnimation();
                connectfailedlinear.setVisibility(View.GONE);

                // A disconnected current device is reconnected by reconnect() when the
                // actionReconnect broadcast below arrives; otherwise the first list entry is
                // connected. The actionReconnect broadcast is sent either way.
                if (MyApplication.getInstance().getDevice() == null || MyApplication.getInstance().getDevice().isConnected()) {
                    // If the first entry is the connected device, onItemClick returns at once and
                    // this click does nothing.
                    deviceList.performItemClick(deviceList.getAdapter().getView(0, null, null), 0, deviceList.getItemIdAtPosition(0));
                }
                Intent intent1 = new Intent();
                intent1.setAction(DeviceStateReceiver.actionReconnect);
                MyApplication.getInstance().getApplicationContext().sendBroadcast(intent1);
                break;
            case R.id.help:
                intent = new Intent().setClass(getActivity(), TipsHelpActivity.class);
                startActivity(intent);
                break;
        }
    }


    //展示设备列表
    private void showDevicePopup() {
        // Offsetting by minus the title height makes the popup cover the title bar. The list is
        // always re-fetched with refreshDeviceList set, so opening the popup never auto-connects.
        if (popWnd != null && !popWnd.isShowing()) {
            popWnd.showAsDropDown(title, 0, -title.getHeight());
        }
        refreshDeviceList = true;
        getDeviceList();

    }

    //初始化弹出列表视图
    private void initPopupWindow() {

        // Inflated with no parent; the popup is full-screen, dismisses on outside touches, and has
        // no background drawable.
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.popupview_content, null);
        popWnd = new PopupWindow(getContext());
        popWnd.setContentView(mView);
        popWnd.setOutsideTouchable(true);
        popWnd.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        popWnd.setBackgroundDrawable(null);
        popClose = (ImageView) mView.findViewById(R.id.popClose);
        popAddDevice = (LinearLayout) mView.findViewById(R.id.popAddDevice);
        deviceList = (ListView) mView.findViewById(R.id.device_list);
        ownedDeviceAdapter = new OwnedDeviceAdapter(getContext());
        deviceList.setAdapter(ownedDeviceAdapter);
        // The progress dialog is created here rather than in initViews, so every path that shows
        // it depends on this method having run.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(TAG);
        progressDialog.setCancelable(false);

        // An entry already connected is ignored. Otherwise the popup and both panels are hidden,
        // the dialog is shown, and this fragment is registered as authentication observer on the
        // clicked device before connectDevice, so the verifyUser result sent in onConnected
        // reaches onDataChanaged.
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GalnetiaDevice clickDevice = ownedDeviceAdapter.getDevice(position);

                if (clickDevice.isConnected()) {
                    return;
                }

                if (popWnd != null && popWnd.isShowing()) {
                    popWnd.dismiss();
                }
                if (connectfailedlinear.getVisibility() == View.VISIBLE) {
                    connectfailedlinear.clearAnimation();
                    connectfailedlinear.setVisibility(View.GONE);
                }
                if (errornetworklinear.getVisibility() == View.VISIBLE) {
                    errornetworklinear.clearAnimation();
                    errornetworklinear.setVisibility(View.GONE);
                }
                progressDialog.show();
                clickDevice.getDuerDevice().getControllerManager().registerAuthenticationObserver(HomeFragment.this);
                connectDevice(clickDevice, getContext(), connectionListener);

            }
        });

        popClose.setOnClickListener(this);
        popAddDevice.setOnClickListener(this);
        getDeviceList();
    }

    //退出销毁连接
    @Override
    public void onDestroy() {
        // Skipped when onCreate never ran, since the receiver is created there.
        if (deviceStateReceiver != null)
            MyApplication.getInstance().getApplicationContext().unregisterReceiver(deviceStateReceiver);

        // Only the current device is disconnected and its render observer, connection listener
        // and authentication observer removed when the fragment is destroyed.
        if (MyApplication.getInstance().getDevice() != null) {
            MyApplication.getInstance().getDevice().getDuerDevice().getControllerManager().unregisterRenderObserver(observer);
            MyApplication.getInstance().getDevice().getDuerDevice().unregisterConnectionListener(connectionListener);
            MyApplication.getInstance().getDevice().getDuerDevice().getControllerManager().unregisterAuthenticationObserver(this);
            MyApplication.getInstance().getDevice().getDuerDevice().disconnect();
        }
        super.onDestroy();
    }


    //智能助手连接相关状态通知，设备状态变更通知广播接收  方法
    @Override
    public void offline(String deviceName) {

    }

    /**
     * online and connectFailed are left empty, and since the receiver filters only
     * actionReconnect, reconnect is the one method here it drives.
     */
    @Override
    public void online() {

    }

    @Override
    public void connectFailed(String deviceName) {

    }

    @Override
    public void reconnect() {//进行重连
        // Reached through the actionReconnect broadcast, including the one onClick sends. It
        // reconnects the current global device with connectionListener.
        Log.w(TAG, "重新连接");
        progressDialog.show();
        connectfailedlinear.clearAnimation();
        connectfailedlinear.setVisibility(View.GONE);
        if (MyApplication.getInstance().getDevice() != null)
            connectDevice(MyApplication.getInstance().getDevice(), MyApplication.getInstance(), connectionListener);
    }


    //activity交互事件通知回调，用于接收mqtt 消息并进行更新UI，和接收更新设备成功和添加设备成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Runs on the main thread. Case 6 subscribes the current device and refreshes the rows;
        // case 7 only refreshes the rows; case 8 retries MQTT; cases 10 and 23 reconnect the
        // current device; cases 19 and 20 re-fetch the list.
        switch (event.what) {
            case 6://mqtt已连接
                Log.w(TAG, "mqttConnected");
                if (MyApplication.getInstance().getDevice() != null) {
                    Log.w(TAG, "current device :" + MyApplication.getInstance().getDevice().toString());
                    MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).subscribeDevice(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
                }
                ownedDeviceAdapter.notifyDataSetChanged();
                break;
            case 7:
                if (MyApplication.getInstance().getDevice() != null) {
                    ownedDeviceAdapter.notifyDataSetChanged();
                }
                break;
            case 8://mqtt重连
                // Checks the MQTT state on each of three passes and calls connect on any pass
                // where it is still disconnected, so there are at most three calls.
                for (int i = 0; i < 3; i++) {
                    if (!MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).isConnected()) {
                        Log.w(TAG, "mqtt 重连次数" + i);
                        MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).connect();
                    }
                }

                break;
            case 10://更新固件成功，重新连接当前设备
                Log.w(TAG, "update successed");
                if (MyApplication.getInstance().getDevice() != null) {
                    Log.w(TAG, "update and reconnect");
                    // The sticky event 5 is posted before the reconnect; connectDevice tears the
                    // device down first when it is still marked connected.
                    Bus.postSticky(new EventMessage(5, null));
                    connectDevice(MyApplication.getInstance().getDevice(), MyApplication.getInstance(), connectionListener);
                }
                break;
            case 20://设备解绑
                Log.w(TAG, "device unbind");
                if (connectfailedlinear.getVisibility() == View.VISIBLE) {
                    connectfailedlinear.clearAnimation();
                    connectfailedlinear.setVisibility(View.GONE);
                }
                if (errornetworklinear.getVisibility() == View.VISIBLE) {
                    errornetworklinear.clearAnimation();
                    errornetworklinear.setVisibility(View.GONE);
                }
                // refreshDeviceList is normally false here, so a successful fetch auto-connects
                // the first remaining device.
                getDeviceList();
                break;
            case 19://添加了新设备
                Log.w(TAG, "has new Device added");
                getDeviceList();
                break;
            case 23:
                // Uses the fragment's context rather than the application's, unlike the other
                // reconnect paths.
                connectDevice(MyApplication.getInstance().getDevice(), getContext(), connectionListener);
                break;

        }
    }


    //验证状态回调及认证
    @Override
    public void onDataChanaged(String type, Object data) {
        // A VerifyUserReturn with success marks the current speaker verified, while a null or
        // failed one disconnects it. A Status message with a null or failed result also
        // disconnects. Other types, and a successful Status, change nothing.
        AuthenticationMessage authenticationMessage = (AuthenticationMessage) data;
        if ("VerifyUserReturn".equals(type)) {
            if (authenticationMessage != null && authenticationMessage.isVerifySucc()) {
                if (MyApplication.getInstance().getDevice() != null) {
                    MyApplication.getInstance().getDevice().getDuerDevice().setVerifySucc();
                }
            } else {
                if (MyApplication.getInstance().getDevice() != null) {
                    MyApplication.getInstance().getDevice().getDuerDevice().disconnect();
                }
            }
        } else if ("Status".equals(type) && (authenticationMessage == null || !authenticationMessage.isVerifySucc())) {
            MyApplication.getInstance().getDevice().getDuerDevice().disconnect();
        }

    }


    /**
     * Pairing results are ignored.
     */
    @Override
    public void onDeviceCodePairReturn(DeviceCodePairReturnPayload deviceCodePairReturnPayload) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so bus events stop once the view is gone.
        Bus.unregister(this);
    }

}
