/*
 * Provisions a Bluetooth-discovered speaker onto Wi-Fi and then binds it to the signed-in user,
 * showing a loading screen until it succeeds or fails. onCreate reads the device and Wi-Fi
 * credentials, and findViews starts the Duerlink configuration. A configuration failure restarts
 * it until retryCount reaches RETRY_TIME_MAX. On success, startPairing pairs the device, fetches
 * OAuth data from the user centre and hands the code to DuerSDK; it then registers this activity
 * as a third-party observer and pushes the user and server addresses to the device through
 * sendUserInfo. The device's reply arrives in onDataChanaged, which checks that the cloud device
 * list contains the device before opening ConnectSuccessActivity. Each failure path in the pairing
 * chain opens ConnectFailedActivity and finishes this screen, and onDestroy stops configuration
 * and unregisters every observer.
 */
package com.galnetia.duer.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.config.DuerlinkConfigManager;
import com.baidu.duer.smartmate.duerlink.config.DuerlinkConfigState;
import com.baidu.duer.smartmate.duerlink.config.IDuerlinkConfigListener;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.View.DeviceManagerDialog;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.bean.OauthInfo;
import com.galnetia.duer.bean.GalnetiaDeviceList;
import com.galnetia.duer.bean.GalnetiaUserInfo;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;
import com.galnetia.duer.db.DaoManager;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.life.ApiServiceLife;
import com.galnetia.duer.http.ucenter.ApiServiceUcenter;
import com.galnetia.duer.model.MqttServerUrl;
import com.galnetia.duer.pair.DevicePairWrapper;
import com.galnetia.duer.pair.OauthType;
import com.galnetia.duer.utils.DeviceUtils;
import com.galnetia.duer.utils.LocalStorageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements DCSDataObserver so that, after binding, controllerManager can deliver the device's
 * third-party replies to onDataChanaged.
 */
public class ConnectLoadingActivity extends BaseActivity implements DCSDataObserver<String>{

    /**
     * The three keys are shared by the launching intent and the saved-instance bundle, so both
     * load paths read the same names.
     */
    public final static String DUER_BLE_DEVICE = "DuerBleDevice";
    public final static String WIFI_NAME = "wifiName";
    public final static String WIFI_PSW = "wifiPsw";
    private DuerlinkConfigManager configManager = null;
    private DuerBleDevice bleDevice;
    private String wifiName;
    String wifiPassword;
    DuerDevice duerDevice = null;
    ControllerManager controllerManager;
    /**
     * Set only when the cloud device list contains this device, and read right after the search
     * loop to choose the failure path.
     */
    boolean deviceFound;
    private DeviceManagerDialog exitDialog;
    private DevicePairWrapper pairWrapper;
    /**
     * Counts restarts after a configuration failure: with a limit of 3 the configuration runs at
     * most four times before the failure screen.
     */
    int retryCount = 0;
    /**
     * Reset on every configuration attempt, so the reported pairing time runs from the start of
     * the last attempt, not from the first.
     */
    long startTimeMillis;
    public static final int RETRY_TIME_MAX = 3;
    /**
     * Lets only the first third-party message reach the result logic, so a second reply cannot
     * start a second device-list check or open a second result screen.
     */
    private boolean resultHandled = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_loading);
        // A restored bundle is used only if it holds the device key; otherwise the launching
        // intent supplies the values.
        if (null != savedInstanceState && savedInstanceState.containsKey(DUER_BLE_DEVICE)) {
            loadFromBundle(savedInstanceState);
        } else {
            loadFromIntent(this.getIntent());
        }
        // The caller must supply the device parcelable, because its name is read here without a
        // null check.
        Log.w(TAG, bleDevice.getBleDeviceName());
        // The manager must exist before findViews runs, since findViews starts configuration on it
        // right away.
        configManager = new DuerlinkConfigManager(this.getApplicationContext());
        initViews();
        findViews();
    }

    /**
     * Fills the device and both Wi-Fi fields from the extras written under the public key
     * constants.
     */
    private void loadFromIntent(Intent intent) {
        bleDevice = intent.getParcelableExtra(DUER_BLE_DEVICE);
        wifiName =  intent.getStringExtra(WIFI_NAME);
        wifiPassword = intent.getStringExtra(WIFI_PSW);
    }

    /**
     * Mirrors loadFromIntent for the bundle written by onSaveInstanceState, so a recreated
     * activity resumes with the same device and credentials.
     */
    private void loadFromBundle(Bundle savedInstanceState) {
        bleDevice = savedInstanceState.getParcelable(DUER_BLE_DEVICE);
        wifiName =  savedInstanceState.getString(WIFI_NAME);
        wifiPassword = savedInstanceState.getString(WIFI_PSW);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(DUER_BLE_DEVICE, bleDevice);
        outState.putString(WIFI_NAME, wifiName);
        outState.putString(WIFI_PSW, wifiPassword);
        // Sets this class's loader on the bundle so the device parcelable can be read back when
        // the activity is recreated.
        outState.setClassLoader(this.getClass().getClassLoader());
    }

    /**
     * Starts, or on retry restarts, the Wi-Fi configuration. Every outcome comes back through
     * iDuerlinkConfigListener.
     */
    final void findViews() {
    	Log.w(TAG, "wifi name=" + wifiName);
        startTimeMillis = System.currentTimeMillis();
        configManager.startConfig(bleDevice, wifiName, wifiPassword, iDuerlinkConfigListener);
    }
    
    /**
     * Only onSuccess and onFail move the flow forward; state changes are only logged.
     */
    IDuerlinkConfigListener iDuerlinkConfigListener = new IDuerlinkConfigListener() {
        @Override
        public void onSuccess(DuerDevice device) {
            Log.w(TAG, "add success :" + device.getDeviceId());
            startPairing(device);
        }

        @Override 
        public void onFail(DuerlinkError error) {
            Log.w(TAG, "add onFail retry :" + retryCount + " " + error.toString());
            // The count is checked before it is raised. Failures at counts 0, 1 and 2 raise it to
            // 1, 2 and 3 and retry, and a fourth failure at count 3 exits to the failure screen.
            if (ConnectLoadingActivity.this.retryCount >= RETRY_TIME_MAX) {
                Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
                ConnectLoadingActivity.this.startActivity(new Intent().setClass(ConnectLoadingActivity.this, ConnectFailedActivity.class));
                ConnectLoadingActivity.this.finish();
            } else {
                ++ConnectLoadingActivity.this.retryCount;
                // Runs the configuration again with the same device and credentials, which also
                // resets startTimeMillis.
                findViews();
            }
        }

        @Override
        public void onStateChanged(DuerlinkConfigState state) {
            Log.w("onStateChanged  :", state.toString());
        }
    };
    
    //配网成功后调用这个方法，进行设备绑定
    private void startPairing(DuerDevice device) {
        // The device is kept in a field because sendUserInfo, the result handler and onDestroy all
        // use it later.
        this.duerDevice = device;
        pairWrapper = new DevicePairWrapper();
        pairWrapper.startPairing(
                this, 
                OauthType.AUTHORIZATION_CODE, 
                this.duerDevice, 
                new IResponseCallback(){

                    @Override
                    public void onSuccess() {
                        // Assumes stored user info exists and holds Baidu user info, because both
                        // are dereferenced directly. The customer id, the "baidu" provider name
                        // and the dumi uid identify whose OAuth data the user centre returns.
                        GalnetiaUserInfo galnetiaUserInfo = LocalStorageUtils.getInstance(MyApplication.getInstance()).loadUserInfo();
                        ApiServiceUcenter.getOauthInfo(galnetiaUserInfo.getCustomerId(), "baidu", 
                                galnetiaUserInfo.getBaiduUserInfo().getDumiUid(), new ApiCallback<OauthInfo>(){

                            @Override
                            public void onSuccess(OauthInfo oauthInfo) {
                                // Passes the redirect URL and code from the user centre's OAuth
                                // data to the SDK. Only if this call succeeds can the device's
                                // controller be used for third-party messages.
                                DuerSDK.thirdOauthToBaidu(MyApplication.getInstance(), 
                                		"YOUR_DUER_CLIENT_ID",
                                		oauthInfo.galnetiaOauthData.dbpRedirectUrl, 
                                        oauthInfo.galnetiaOauthData.code, 
                                        false, 
                                        new IResponseCallback(){

                                            @Override
                                            public void onSuccess() {
                                                // The controller is stored in a field so that
                                                // sendUserInfo can send through it and onDestroy can
                                                // unregister from it.
                                                controllerManager = duerDevice.getControllerManager();
                                                controllerManager.setVerifySucc(true);
                                                Log.w(TAG, "device bind success");
                                                // Registration comes before any data is sent, so the
                                                // device's reply to sendUserInfo is not missed.
                                                controllerManager.registerThirdPartyObserver(ConnectLoadingActivity.this);
                                                // Server addresses are fetched only when the home id
                                                // or the access token is empty; otherwise the stored
                                                // values are sent at once.
                                                if (TextUtils.isEmpty(MyApplication.getInstance().getHomeId())
                                                        || TextUtils.isEmpty(MyApplication.getInstance().getAccessToken()) ) {
                                                    ApiServiceLife.getServerInfo(new ApiCallback<MqttServerUrl>(){

                                                        @Override
                                                        public void onSuccess(MqttServerUrl data) {
                                                            // The three server addresses are stored in the
                                                            // application object before sendUserInfo reads them
                                                            // back. appServerAddr ends up as the home id and
                                                            // jbalancerAddr as the access token.
                                                            if (!data.isEmpty()) {
                                                                MyApplication.getInstance().setUserName(data.inceptionAddr);
                                                                MyApplication.getInstance().setHomeId(data.appServerAddr);
                                                                MyApplication.getInstance().setAccessToken(data.jbalancerAddr);
                                                                sendUserInfo();
                                                            } else {
                                                                Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
                                                                Toast.makeText(MyApplication.getInstance(), "组网失败，请退出app后重试",
                                                                        Toast.LENGTH_SHORT).show();
                                                                ConnectLoadingActivity.this.startActivity(new Intent().setClass(
                                                                        ConnectLoadingActivity.this, ConnectFailedActivity.class));
                                                                ConnectLoadingActivity.this.finish();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(CallFail cf) {
                                                            Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
                                                            ConnectLoadingActivity.this.startActivity(new Intent().setClass(
                                                                    ConnectLoadingActivity.this, ConnectFailedActivity.class));
                                                            ConnectLoadingActivity.this.finish();
                                                        }

                                                        
                                                    });
                                                } else {
                                                    // The addresses are already held, so the device is
                                                    // told about them without a server round trip.
                                                    sendUserInfo();
                                                }
                                            }

                                            @Override
                                            public void onError(long code, String message) {
                                                Log.w(TAG, "auth to baidu failed:code=====>" + code + "message====>" + message);
                                                Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
                                                ConnectLoadingActivity.this.startActivity(new Intent().setClass(
                                                        ConnectLoadingActivity.this, ConnectFailedActivity.class));
                                                ConnectLoadingActivity.this.finish(); 
                                            }
                                            
                                        });
                            }

                            @Override
                            public void onFailure(CallFail cf) {
                                Log.w(TAG, "get oauthinfo failed");
                                Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
                                ConnectLoadingActivity.this.startActivity(new Intent().setClass(
                                        ConnectLoadingActivity.this, ConnectFailedActivity.class));
                                ConnectLoadingActivity.this.finish();
                            }
                            
                        });
                    }

                    @Override
                    public void onError(long code, String message) {
                        Log.w(TAG, "device bind error ： "+ message);
                        Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
                        ConnectLoadingActivity.this.startActivity(new Intent().setClass(
                                ConnectLoadingActivity.this, ConnectFailedActivity.class));
                        ConnectLoadingActivity.this.finish(); 
                    }
        
                });
    }

    /**
     * Sends the user id and server domains to the device as one JSON string. The controller must
     * already be set, so this runs only after binding has succeeded.
     */
    final void sendUserInfo() {
        JSONObject json = new JSONObject();
        try {
            // The stored customer id must be a decimal integer string, because Integer.valueOf
            // parses it. If a put throws JSONException, the object is still sent with whatever
            // keys were added before it.
            json.put("userID", Integer.valueOf(
                    LocalStorageUtils.getInstance(MyApplication.getInstance()).loadUserInfo().getCustomerId()));
            // appServerDomain and base_url both come from the home id, and jbalancerDomain comes
            // from the access token. These are the fields filled from appServerAddr and
            // jbalancerAddr when addresses were fetched.
            json.put("appServerDomain", MyApplication.getInstance().getHomeId());
            json.put("jbalancerDomain", MyApplication.getInstance().getAccessToken());
            json.put("macAddress", duerDevice.getDeviceId());
            json.put("base_url", MyApplication.getInstance().getHomeId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The send status only reports delivery. The device's answer arrives later in
        // onDataChanaged.
        controllerManager.sendDataByThirdParty(
                json.toString(),
                new ISendMessageHandler(){

                    @Override
                    public void onStatus(SendMessageStatus status, String message) {
                        Log.i(TAG, "sendMessageStatus : " + status + " . " + message);
                        // Any status other than SUCCESS counts as failure. On SUCCESS nothing
                        // happens here, and the screen keeps waiting for the device's reply.
                        if (status != SendMessageStatus.SUCCESS) {
                            Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
                            ConnectLoadingActivity.this.startActivity(new Intent().setClass(
                                    MyApplication.getInstance(), ConnectFailedActivity.class));
                            ConnectLoadingActivity.this.finish();
                        }
                    }
                    
                });
    }
    
    /**
     * Handles connection events for the device: on connect it requests privilege OAuth and then a
     * passport pair, whose answer is meant for authObserver.
     */
    private IConnectionListener connectionListener = new IConnectionListener() {

        @Override
        public void onConnected() {
            Log.w(TAG, "onConnected");
            duerDevice.privilegeOauth(ConnectLoadingActivity.this.getApplicationContext(), new IResponseCallback() {
                @Override
                public void onSuccess() {
                    Log.w(TAG, "privilegeOauth success");
                    // The pair request's result comes back as a "PassportPairReturn" event, which
                    // authObserver.onPairResult handles.
                    duerDevice.getControllerManager().passportPair();
                }

                @Override
                public void onError(long code, String message) {
                    Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
                    ConnectLoadingActivity.this.startActivity(new Intent().setClass(ConnectLoadingActivity.this, ConnectFailedActivity.class));
                    ConnectLoadingActivity.this.finish();
                }
            });
        }

        @Override
        public void onLocalConnected() {
        }

        @Override
        public void onConnectionFailed() {
            // A failed connection ends the flow at once, with no retry like the one used for
            // configuration.
            Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
            ConnectLoadingActivity.this.startActivity(new Intent().setClass(ConnectLoadingActivity.this, ConnectFailedActivity.class));
            ConnectLoadingActivity.this.finish();
        }

        @Override
        public void onDisconnected() {

        }

    };

    /**
     * Handles the passport pairing answer. Its success branch repeats the steps used after
     * third-party OAuth: set the controller, register for replies, make sure addresses are known,
     * then send user info.
     */
    private AuthenticationObserver authObserver = new AuthenticationObserver() {
        
        /**
         * 绑定请求的回应，交给 onPairResult 处理
         */
        @Override
        public void onDataChanaged(String eventname, Object message) {
            // The message must be an AuthenticationMessage, because it is cast without a check.
            onPairResult(eventname, (AuthenticationMessage) message);
        }

        public void onPairResult(String eventname, AuthenticationMessage authenticationMessage) {
            Log.w(TAG, "device bind result - " + eventname);
            // Success needs the exact event name, a non-null message and a true verify flag. Any
            // other event name, including an unrelated one, takes the failure branch.
            if (TextUtils.equals("PassportPairReturn", eventname)
                    && authenticationMessage != null && authenticationMessage.isVerifySucc()) {
                controllerManager = duerDevice.getControllerManager();
                controllerManager.setVerifySucc(true);
                Log.w(TAG, "device bind success");
                controllerManager.registerThirdPartyObserver(ConnectLoadingActivity.this);
                if (TextUtils.isEmpty(MyApplication.getInstance().getHomeId())
                        || TextUtils.isEmpty(MyApplication.getInstance().getAccessToken()) ) {
                    ApiServiceLife.getServerInfo(new ApiCallback<MqttServerUrl>(){

                        @Override
                        public void onSuccess(MqttServerUrl data) {
                            if (!data.isEmpty()) {
                                MyApplication.getInstance().setUserName(data.inceptionAddr);
                                MyApplication.getInstance().setHomeId(data.appServerAddr);
                                MyApplication.getInstance().setAccessToken(data.jbalancerAddr);
                                sendUserInfo();
                            } else {
                                Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
                                Toast.makeText(MyApplication.getInstance(), "组网失败，请退出app后重试",
                                        Toast.LENGTH_SHORT).show();
                                ConnectLoadingActivity.this.startActivity(new Intent().setClass(
                                        ConnectLoadingActivity.this, ConnectFailedActivity.class));
                                ConnectLoadingActivity.this.finish();
                            }
                        }

                        @Override
                        public void onFailure(CallFail cf) {
                            Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
                            ConnectLoadingActivity.this.startActivity(new Intent().setClass(
                                    ConnectLoadingActivity.this, ConnectFailedActivity.class));
                            ConnectLoadingActivity.this.finish();
                        }
                        
                    });
                } else {
                    sendUserInfo();
                }
            } else {
                // A rejected or unexpected pairing answer counts as a pairing failure.
                Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
                ConnectLoadingActivity.this.startActivity(new Intent().setClass(
                        ConnectLoadingActivity.this, ConnectFailedActivity.class));
                ConnectLoadingActivity.this.finish();
            }
        }

        @Override
        public void onDeviceCodePairReturn(DeviceCodePairReturnPayload payload) {

        }
    };

    protected void initViews() {
        ButterKnife.bind(this);
        initExitDialog();
    }

    private void initExitDialog() {
        // The dialog has a message and a confirm label but no second text. Its confirm action is
        // okListener.
        exitDialog = new DeviceManagerDialog(this, "正在进行组网,确定退出?", null, "确定");
        exitDialog.setOkClickListener(okListener);
    }

    /**
     * The on-screen back button always shows the exit dialog and never leaves directly.
     */
    @OnClick(R.id.back)
    public void back() {
        //弹出退出dialog
        if(null == exitDialog) {
            initExitDialog();
        }
        exitDialog.show();
    }

    /**
     * The system back key toggles the exit dialog: a visible dialog is dismissed, and a hidden one
     * is shown. Back alone never finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if(null == exitDialog) {
            initExitDialog();
        }
        if(exitDialog.isShowing()) {
            exitDialog.dismiss();
        } else {
            exitDialog.show();
        }
    }

    /**
     * 确认退出监听，结束当前页面
     */
    public DeviceManagerDialog.OKClickListener okListener = new DeviceManagerDialog.OKClickListener() {
        @Override
        public void onConfirm() {
            // Leaving here ends the screen during configuration; onDestroy then stops the
            // configuration that findViews started.
            Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pairing_exit_num");
            finish();
        }
    };

    /**
     * Receives the device's third-party replies; the first reply decides the outcome. The message
     * must be JSON with a "state" field, or the catch sends the user to the failure screen.
     */
    @Override
    public void onDataChanaged(String eventname,String message) {
        Log.w(TAG, "dlp自定义协议收发 :event :" + eventname + "    message  :" + message);
        if (this.resultHandled) {
            return;
        }
        // The flag is set before parsing, so an unparsable first message still blocks any later
        // message from being handled.
        this.resultHandled = true;
        JSONObject json;
        try {//设备端返回成功，则到云端确认设备
            json = new JSONObject(message);
            // Upper-casing lets "ok" or "Ok" count as success.
            String state = json.getString("state").toUpperCase();

            // A device-side OK is not enough on its own: the cloud device list must also contain
            // this device.
            if ("OK".equals(state)) {
                ApiServiceLife.getDeviceList(new ApiCallback<GalnetiaDeviceList>(){

                    @Override
                    public void onSuccess(GalnetiaDeviceList data) {
                        // An empty list skips the loop, leaves deviceFound false and leads to the
                        // failure screen.
                        for (int i=0; i<data.deviceList.size(); ++i) {
                            // Both ids are upper-cased, so the match ignores case, for example
                            // "ab:cd" equals "AB:CD".
                            String mac1 = data.deviceList.get(i).deviceUuid.toUpperCase();
                            String mac2 = duerDevice.getDeviceId().toUpperCase();
                            if (mac1.equals(mac2)) {
                                deviceFound = true;
                                //上报添加设备耗时,仅限配网成功
                                Map<String, String> properties = new HashMap<>(1);
                                properties.put("组网耗时", "秒");
                                // Elapsed time is truncated to whole seconds by integer division.
                                // For example, 47,900 ms gives 47.
                                int time = (int) ((System.currentTimeMillis() - startTimeMillis) / 1000);
                                Analyzer.trackEventWithParamsAndCount(ConnectLoadingActivity.this.getContext(), "add_device_time_consuming", properties, time);
                                Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_success_exit_num");
                                ToastUtil.toastSuccess(ConnectLoadingActivity.this, "配网成功");

                                // The SSID saved for the device is the one the phone is connected
                                // to now, not the wifiName passed in. The password saved with it
                                // is the one given to this screen.
                                WifiManager wifiManager = (WifiManager)MyApplication.getInstance().getApplicationContext()
                                        .getSystemService(Context.WIFI_SERVICE);
                                WifiInfo wifiinfo = wifiManager.getConnectionInfo();
                                DaoManager.getInstance().getDeviceWifiDao().saveWifi(
                                        duerDevice.getDeviceId(), wifiinfo.getSSID(), wifiPassword);

                                Intent intent = new Intent();
                                // The success screen receives the device id under "deviceID"; the
                                // device is also recorded through DeviceUtils before it opens.
                                intent.putExtra("deviceID", duerDevice.getDeviceId());
                                DeviceUtils.recordDevice(duerDevice);
                                intent.setClass(ConnectLoadingActivity.this, ConnectSuccessActivity.class);
                                startActivity(intent);
                                finish();
                                // Stops at the first match so that only one success screen starts
                                // and the activity finishes only once.
                                break;
                            }
                        }
                        
                        if (!deviceFound) {
                            Log.w(TAG, "云端无此设备");
                            Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
                            ConnectLoadingActivity.this.startActivity(new Intent().setClass(
                                    ConnectLoadingActivity.this, ConnectFailedActivity.class));
                            ConnectLoadingActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFailure(CallFail cf) {
                        // Code 10 is handled as an expired session: stored user info is cleared,
                        // an event with code 4 is posted on the bus, and the screen closes without
                        // the failure screen or the failure event.
                        if (cf.code == 10) {
                            Log.e(TAG, "connectloading page ret 100 : session timeout");
                            LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
                            Bus.post(new EventMessage(4, null));
                            finish();
                        } else {
                            Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
                            startActivity(new Intent().setClass(ConnectLoadingActivity.this, ConnectFailedActivity.class));
                            finish();
                        }
                    }
                    
                });
            } else{
                // A state other than OK goes straight to the failure screen, without logging the
                // failure event that the other paths record.
                startActivity(new Intent().setClass(this, ConnectFailedActivity.class));
                finish();
            }

        } catch (JSONException e) {
            // Invalid JSON or a missing "state" field lands here, because getString throws
            // JSONException when the key is absent.
            e.printStackTrace();
            Analyzer.trackEvent(ConnectLoadingActivity.this.getContext(), "pair_failed_exit_num");
            startActivity(new Intent().setClass(this, ConnectFailedActivity.class));
            finish();
        }
    }

    /**
     * Cleans up in reverse order of setup, so that no SDK callback reaches a finished activity.
     */
    @Override
    protected void onDestroy() {
        // Stopping configuration here also keeps a late onFail from starting findViews again on a
        // closed screen.
        if (configManager != null) {
            configManager.stopConfig();
        }
        // Both removals need the device, which is set only once configuration has succeeded.
        if (duerDevice != null) {
            duerDevice.unregisterConnectionListener(connectionListener);
            duerDevice.getControllerManager().unregisterAuthenticationObserver(authObserver);
        }
        // The controller is set only after binding succeeds, so earlier exits skip this step.
        if (controllerManager != null) {
            controllerManager.unregisterThirdPartyObserver(this);
        }
        super.onDestroy();
    }
}
