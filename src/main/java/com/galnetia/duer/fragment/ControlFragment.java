/*
 * Control screen with three tabs (music, light, mode) that switches child fragments and shows
 * connection banners. State arrives from three sources: the initial device read in bindViews,
 * DeviceStateReceiver callbacks for the isBaiduOnline flag, and sticky bus events for the MQTT and
 * IoT flags. Each source updates noDevice or the online flags and then calls updateViewState,
 * which derives every banner's visibility from those flags and currentPage. The receiver lives
 * from onCreate to onDestroy on the application context, while the bus subscription lives from
 * onCreateView to onDestroyView.
 */
package com.galnetia.duer.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.view.ProgressDialog;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.MyMqtt;
import com.galnetia.duer.R;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.bean.GalnetiaDevice;
import com.galnetia.duer.broadcast.DeviceStateReceiver;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;
import com.galnetia.duer.db.DaoManager;
import com.galnetia.duer.utils.MatchUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlFragment extends BaseFragment implements DeviceStateReceiver.DeviceStateListener{
    private RelativeLayout musicTab;
    private RelativeLayout lightTab;
    private RelativeLayout modeTab;
    private TextView musicTabText;
    private TextView lightTabText;
    private TextView modeTabText;
    private TextView reconnectText;
    private TextView offlineText;
    private TextView offlineReasonText;
    private TextView mqttErrorText;
    private TextView mqttReconnectText;
    public LinearLayout connectfailedlinear;
    public LinearLayout iotofflinelinear;
    public LinearLayout mqtterrorlinear;
    private View musicIndicator;
    private View lightIndicator;
    private View modeIndicator;
    private MusicFragment musicFragment;
    private LightControlFragment lightFragment;
    private ModelFragment modelFragment;
    private FragmentManager fragmentManager;
    private DeviceStateReceiver deviceStateReceiver;
    private RelativeLayout stateLayout;
    private LinearLayout noDeviceLayout;
    /**
     * noDevice and the three online flags, together with currentPage, are the whole input of
     * updateViewState. They start false and are written only by bindViews, the receiver callbacks,
     * onClick and onMessageEvent.
     */
    private boolean noDevice;
    private boolean isBaiduOnline;
    private boolean isGalnetiaOnline;
    private boolean isIotOnline;
    /**
     * Index of the visible tab, where 0 is music, 1 light and 2 mode. It starts at 1 to match the
     * light fragment that setupChildFragments shows.
     */
    private int currentPage = 1;
    /**
     * Shown while a manual MQTT connect is in progress; the connected or disconnected bus event
     * dismisses it.
     */
    private ProgressDialog connectingDialog;

    public ControlFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("xxxx", "ControlFragment");
        if (getArguments() != null) {
        }
        // Paired with the unregister in onDestroy. Registering on the application context means
        // the receiver is not bound to the activity's own registration.
        registerDeviceStateReceiver();
    }

    private void registerDeviceStateReceiver() {
        deviceStateReceiver = new DeviceStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(DeviceStateReceiver.actionOffline);
        filter.addAction(DeviceStateReceiver.actionOnline);
        filter.addAction(DeviceStateReceiver.actionConnectFailed);
        filter.addAction(DeviceStateReceiver.actionReconnect);
        // Registered without a Handler, so onReceive and the listener callbacks run on the main
        // thread and may update views.
        MyApplication.getInstance().getApplicationContext().registerReceiver(deviceStateReceiver, filter);
    }

    /**
     * Does not call super, so mIsViewCreated stays false and setUserVisibleHint never fires
     * onVisible or onHidden for this fragment. The resume, pause and hide paths still do.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_control, container, false);
        bindViews(view);
        // Registering makes EventBus deliver the last sticky EventMessage at once, so the fragment
        // catches up on an MQTT or IoT state posted before its view existed.
        Bus.register(this);
        return view;
    }

    private void setupChildFragments() {
        // The three children are declared in the layout, so they are looked up by id in the child
        // fragment manager rather than added here.
        fragmentManager = getChildFragmentManager();
        musicFragment = (MusicFragment) fragmentManager.findFragmentById(R.id.musicFragment);
        lightFragment = (LightControlFragment) fragmentManager.findFragmentById(R.id.lightFragment);
        modelFragment = (ModelFragment) fragmentManager.findFragmentById(R.id.modelFragment);

        // Hiding all three and then showing one leaves exactly one child visible whatever the
        // previous state was; showPage repeats this pattern.
        fragmentManager.beginTransaction()
                .hide(musicFragment)
                .hide(lightFragment)
                .hide(modelFragment)
                .show(lightFragment)
                .commit();
        currentPage = 1;
    }

    private void bindViews(RelativeLayout view) {
        connectingDialog = new ProgressDialog(getContext());
        //tabs
        musicTab = (RelativeLayout) view.findViewById(R.id.tab_music);
        musicTabText = (TextView) view.findViewById(R.id.tab_music_tv);
        musicIndicator = view.findViewById(R.id.tab_music_indicator);
        lightTab = (RelativeLayout) view.findViewById(R.id.tab_light);
        lightTabText = (TextView) view.findViewById(R.id.tab_light_tv);
        lightIndicator = view.findViewById(R.id.tab_light_indicator);
        modeTab = (RelativeLayout) view.findViewById(R.id.tab_mode);
        modeTabText = (TextView) view.findViewById(R.id.tab_mode_tv);
        modeIndicator = view.findViewById(R.id.tab_mode_indicator);
        stateLayout = (RelativeLayout) view.findViewById(R.id.statelayout);
        noDeviceLayout = (LinearLayout) view.findViewById(R.id.nodevicelayout);

        // Runs before any click listener is set, so showPage always finds fragmentManager and the
        // child references assigned.
        setupChildFragments();

        musicTab.setOnClickListener(this);
        lightTab.setOnClickListener(this);
        modeTab.setOnClickListener(this);

        mqtterrorlinear = (LinearLayout) view.findViewById(R.id.mqtterrorlinear);
        mqttErrorText = (TextView) view.findViewById(R.id.mqtterror);
        mqttReconnectText = (TextView) view.findViewById(R.id.mqttdeviceerror_reconnect);
        // setFlags replaces every paint flag, including anti-aliasing, which is why anti-aliasing
        // is turned back on in the next line.
        mqttReconnectText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mqttReconnectText.getPaint().setAntiAlias(true);
        mqttReconnectText.setOnClickListener(this);

        connectfailedlinear = (LinearLayout) view.findViewById(R.id.connectfailedlinear);
        offlineText = (TextView) view.findViewById(R.id.offline);
        offlineReasonText = (TextView) view.findViewById(R.id.offline_reason);
        reconnectText = (TextView) view.findViewById(R.id.reconnect);
        reconnectText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reconnectText.getPaint().setAntiAlias(true);
        reconnectText.setOnClickListener(this);

        iotofflinelinear = (LinearLayout) view.findViewById(R.id.iotofflinelinear);

        GalnetiaDevice device = MyApplication.getInstance().getDevice();
        // A missing device only sets noDevice; the online flags then keep their current values,
        // which are false on a first view.
        noDevice = device == null;
        if (device != null) {
            isBaiduOnline = device.isConnected();
            isGalnetiaOnline = device.isMQTTOnline();
            isIotOnline = device.isIOTOnline();
        }
        updateViewState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the banner at once and broadcasts a reconnect request. This fragment's own
            // receiver gets the request too, but its reconnect callback does nothing, so the only
            // change here is the hidden banner until a later state broadcast arrives.
            case R.id.reconnect:
                connectfailedlinear.clearAnimation();
                connectfailedlinear.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction(DeviceStateReceiver.actionReconnect);
                getActivity().sendBroadcast(intent);
                break;
            case R.id.mqttdeviceerror_reconnect:
                // When the client reports it is not connected, a connect starts with the dialog
                // showing, and event 6 or 7 later dismisses the dialog. Otherwise the flag is set
                // online at once and the banners are recomputed.
                if (!MyMqtt.getInstance(MyApplication.getInstance(),
                        MyApplication.getInstance().getUserName()).isConnected()) {
                    if (connectingDialog != null && !connectingDialog.isShowing()) {
                        connectingDialog.show();
                    }
                    Log.w(TAG, "mqtt reset connect");
                    MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).connect();
                } else {
                    isGalnetiaOnline = true;
                    updateViewState();
                }
                break;
            case R.id.tab_music:
                Analyzer.trackEvent(getContext(), "control_music_click");
                showPage(0);
                break;
            case R.id.tab_light:
                Analyzer.trackEvent(getContext(), "control_light_click");
                showPage(1);
                break;
            case R.id.tab_mode:
                Analyzer.trackEvent(getContext(), "control_mode_click");
                showPage(2);
                break;
        }
    }

    /**
     * Does nothing when the requested tab is already current. Otherwise it recolors the three tab
     * labels, swaps the indicators and the visible child, and then recomputes the banners, since
     * which banners apply depends on the page. An index outside 0 to 2 is stored as currentPage
     * but changes no tab view, and the banners then follow the light and mode rules.
     */
    public void showPage(int currentPager) {
        if (currentPager != currentPage) {
            currentPage = currentPager;
            switch (currentPager) {
                case 0:
                    musicTabText.setTextColor(Color.parseColor("#d52b1e"));
                    lightTabText.setTextColor(Color.parseColor("#3e3e3e"));
                    modeTabText.setTextColor(Color.parseColor("#3e3e3e"));
                    musicIndicator.setVisibility(View.VISIBLE);
                    lightIndicator.setVisibility(View.GONE);
                    modeIndicator.setVisibility(View.GONE);
                    fragmentManager.beginTransaction()
                            .hide(musicFragment)
                            .hide(lightFragment)
                            .hide(modelFragment)
                            .show(musicFragment)
                            .commit();
                    break;
                case 1:
                    lightTabText.setTextColor(Color.parseColor("#d52b1e"));
                    musicTabText.setTextColor(Color.parseColor("#3e3e3e"));
                    modeTabText.setTextColor(Color.parseColor("#3e3e3e"));
                    lightIndicator.setVisibility(View.VISIBLE);
                    musicIndicator.setVisibility(View.GONE);
                    modeIndicator.setVisibility(View.GONE);
                    fragmentManager.beginTransaction()
                            .hide(musicFragment)
                            .hide(lightFragment)
                            .hide(modelFragment)
                            .show(lightFragment)
                            .commit();
                    break;
                case 2:
                    modeTabText.setTextColor(Color.parseColor("#d52b1e"));
                    lightTabText.setTextColor(Color.parseColor("#3e3e3e"));
                    musicTabText.setTextColor(Color.parseColor("#3e3e3e"));
                    modeIndicator.setVisibility(View.VISIBLE);
                    lightIndicator.setVisibility(View.GONE);
                    musicIndicator.setVisibility(View.GONE);
                    fragmentManager.beginTransaction()
                            .hide(musicFragment)
                            .hide(lightFragment)
                            .hide(modelFragment)
                            .show(modelFragment)
                            .commit();
                    break;
                default:
                    break;
            }
            updateViewState();
        }
    }

    /**
     * 设备连接状态控件和无设备状态控件
     */
    private synchronized void updateViewState() {
        Log.w(TAG, "configFailLayout --> noDevice=" + noDevice + ",isGalnetiaOnline=" + isGalnetiaOnline
                + ",isBaiduOnline=" + isBaiduOnline
                + ",isIotOnline=" + isIotOnline);
        // With no device, every banner and stateLayout are hidden and only the no-device layout
        // shows.
        if (noDevice) {
            noDeviceLayout.setVisibility(View.VISIBLE);
            stateLayout.setVisibility(View.GONE);
            connectfailedlinear.clearAnimation();
            connectfailedlinear.setVisibility(View.GONE);
            mqtterrorlinear.clearAnimation();
            mqtterrorlinear.setVisibility(View.GONE);
            iotofflinelinear.setVisibility(View.GONE);
        } else {
            noDeviceLayout.setVisibility(View.GONE);
            // The music tab reflects only isBaiduOnline: when offline, stateLayout and the
            // connect-failed banner show, and when online both are hidden.
            if (currentPage == 0) {
                iotofflinelinear.setVisibility(View.GONE);
                mqtterrorlinear.clearAnimation();
                mqtterrorlinear.setVisibility(View.GONE);
                stateLayout.setVisibility(isBaiduOnline ? View.GONE : View.VISIBLE);
                if (isBaiduOnline) {
                    connectfailedlinear.clearAnimation();
                    connectfailedlinear.setVisibility(View.GONE);
                } else {
                    connectfailedlinear.setVisibility(View.VISIBLE);
                }
            } else {
                // Light and mode tabs follow the MQTT and IoT flags. For example, with
                // isGalnetiaOnline true and isIotOnline false, the MQTT banner is gone while
                // stateLayout and the IoT-offline banner show. With isGalnetiaOnline false, the
                // MQTT banner shows and the IoT banner hides.
                connectfailedlinear.clearAnimation();
                connectfailedlinear.setVisibility(View.GONE);
                mqtterrorlinear.setVisibility(isGalnetiaOnline ? View.GONE : View.VISIBLE);
                stateLayout.setVisibility(isGalnetiaOnline && isIotOnline ? View.GONE : View.VISIBLE);
                iotofflinelinear.clearAnimation();
                // The IoT banner needs MQTT to be online, so updateViewState never shows it
                // together with the MQTT banner.
                iotofflinelinear.setVisibility(isGalnetiaOnline && !isIotOnline ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate on the same application context, before the
        // superclass teardown.
        if (deviceStateReceiver != null) {
            MyApplication.getInstance().getApplicationContext().unregisterReceiver(deviceStateReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void offline(String deviceName) {
        // Each receiver callback clears noDevice, so the device banners replace the no-device
        // layout.
        isBaiduOnline = false;
        noDevice = false;
        offlineText.setText(String.format(MyApplication.getInstance().getString(R.string.offline),
                deviceName));
        // The SSID stored for the current device fills the reason text with its quotes stripped.
        // Without a device or a stored row, a fixed fallback phrase is used. The DAO upper-cases
        // the id, so its case here does not matter.
        if (MyApplication.getInstance().getDevice() != null && DaoManager.getInstance().getDeviceWifiDao().queryWifiSsid(MyApplication.getInstance().getDevice().
                getDuerDevice().getDeviceId()) != null) {
            offlineReasonText.setText(String.format(MyApplication.getInstance().getString(R.string.offline_reason),
                    MatchUtils.stripQuotes(DaoManager.getInstance().getDeviceWifiDao().queryWifiSsid(MyApplication.getInstance().getDevice().
                            getDuerDevice().getDeviceId()))));
        } else {
            offlineReasonText.setText(String.format(MyApplication.getInstance().getString(R.string.offline_reason),
                    "同一路由器"));
        }
        updateViewState();
    }

    @Override
    public void online() {
        isBaiduOnline = true;
        noDevice = false;
        updateViewState();
    }

    @Override
    public void connectFailed(String deviceName) {
        // Same view update as offline; only the broadcast extra that supplies the name differs.
        isBaiduOnline = false;
        noDevice = false;
        offlineText.setText(String.format(MyApplication.getInstance().getString(R.string.offline),
                deviceName));
        if (MyApplication.getInstance().getDevice() != null && DaoManager.getInstance().getDeviceWifiDao().
                queryWifiSsid(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId()) != null) {
            offlineReasonText.setText(String.format(MyApplication.getInstance().getString(R.string.offline_reason),
                    MatchUtils.stripQuotes(DaoManager.getInstance().getDeviceWifiDao().queryWifiSsid(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId()))));
        } else {
            offlineReasonText.setText(String.format(MyApplication.getInstance().getString(R.string.offline_reason),
                    "同一路由器"));
        }
        updateViewState();
    }

    @Override
    public void reconnect() {

    }

    /**
     * Runs on the main thread, and registering replays the last sticky EventMessage. Every handled
     * branch ends in updateViewState, and codes other than the five below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventMessage msg) {
        switch (msg.what) {
            // mqtt connected
            case 6:
                isGalnetiaOnline = true;
                // Both connection outcomes dismiss the dialog that the manual reconnect in onClick
                // opened.
                if (connectingDialog != null && connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }
                updateViewState();
                break;
            // mqtt disconnected
            case 7:
                isGalnetiaOnline = false;
                if (connectingDialog != null && connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }
                updateViewState();
                break;
            // no device
            case 21:
                Log.w(TAG, "no device");
                noDevice = true;
                updateViewState();
                break;
            // device iot online
            case 12:
                isIotOnline = true;
                Log.w(TAG, "device iot online");
                updateViewState();
                break;
            // device iot offline
            case 13:
                isIotOnline = false;
                Log.w(TAG, "device iot offline");
                updateViewState();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in onCreateView, so a recreated view can register again without
        // EventBus rejecting a duplicate.
        Bus.unregister(this);
    }
}
