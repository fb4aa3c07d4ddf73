/*
 * Shows the current device's MAC, IP, firmware version and Wi-Fi name. On creation it registers as
 * the device-info observer on that device's controller manager and requests the status. The reply
 * arrives through onDataChanaged, which fills the four text views, and onDestroy removes the
 * registration. Without a current device nothing is registered and the fields keep their layout
 * text.
 */
package com.galnetia.duer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.utils.StringUtils;

public class DeviceInfoActivity extends BaseActivity implements DCSDataObserver<DeviceInfoPayLoad>{


    @BindView(R.id.mac_address)
    public TextView macAddress;
    @BindView(R.id.ip_address)
    public TextView ipAddress;
    @BindView(R.id.firmware_version)
    public TextView firmwareVersion;
    @BindView(R.id.info_wifi_name)
    public TextView wifiName;

    /**
     * Null when no device was present at creation; onDestroy checks it before unregistering.
     */
    private ControllerManager controllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        initViews();
    }

    protected void initViews() {
        ButterKnife.bind(this);
        if(null!= MyApplication.getInstance().getDevice()){
            controllerManager =  MyApplication.getInstance().getDevice().getDuerDevice().getControllerManager();
            // Registration comes before the request so that the reply to getDeviceInfoStatus
            // reaches this observer.
            controllerManager.registerDeviceInfoObserver(this);
            controllerManager.getDeviceInfoStatus();
        }
    }


    @OnClick(R.id.back)
    public void back(){
        finish();
    }

    @Override
    public void onDataChanaged(String deviceId, DeviceInfoPayLoad payLoad) {
        Log.w(deviceId + " :", StringUtils.toPrettyJson(payLoad));
        // Prefers the Bluetooth MAC and falls back to the device id when the MAC is null or empty;
        // either is upper-cased, e.g. "a1:b2" becomes "A1:B2".
        macAddress.setText(TextUtils.isEmpty(payLoad.getBluetoothMac())
                ?payLoad.getDeviceId().toUpperCase():payLoad.getBluetoothMac().toUpperCase());
        ipAddress.setText(payLoad.getIp());
        firmwareVersion.setText(payLoad.getSoftwareVersion());
        wifiName.setText(payLoad.getSsid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when no device was present at creation, since then nothing was registered.
        if(null!= controllerManager){
            controllerManager.unregisterDeviceInfoObserver(this);
        }
    }
}
