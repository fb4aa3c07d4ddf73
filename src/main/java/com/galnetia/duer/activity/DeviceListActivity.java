/*
 * Scans for nearby BLE devices and lists them so the user can pick one to set up on Wi-Fi.
 * onCreate builds the discovery manager and binds an empty list, then findViews checks the coarse
 * location permission. Once it is granted, startScanIfLocationEnabled either starts the scan or
 * opens the location settings, and onActivityResult starts the scan on return if location is on by
 * then. While the activity lives, each completed scan starts another, and found devices go into
 * the adapter. Choosing one opens ConnectWifiActivity with the device, and onDestroy stops
 * discovery.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.android.common.logging.Log;
import com.baidu.duer.libcore.module.permission.PermissionHelper;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkBleDiscoveryError;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkBleDiscoveryListener;
import com.galnetia.duer.R;
import com.galnetia.duer.adapter.DeviceAdapter;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.utils.BaiduAuthorUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity implements DeviceAdapter.OnConnectListener {
    @BindView(R.id.lv_devices)
    public ListView listView;

    DeviceAdapter adapter;

    public static final String PERMISSION_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    /**
     * Created in onCreate before the scan path runs; the null checks guard any call made without
     * it.
     */
    private DuerlinkDiscoveryManager discoveryManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        discoveryManager = new DuerlinkDiscoveryManager(getApplicationContext());
        initViews();
        findViews();
    }

    private void findViews() {
        // Request code 2 marks this request; if the user refuses, onFailed does nothing, so no
        // scan starts and the list stays empty.
        final boolean hasPermission = PermissionHelper.hasPermission(this, PERMISSION_LOCATION);
        if (!hasPermission) {
            PermissionHelper.requestPermission(this, 2, new String[]{PERMISSION_LOCATION},
                    R.string.requestLocation, new PermissionHelper.Listener() {
                        @Override
                        public void onSucceed() {
                            Log.w(TAG, "got location permission");
                            startScanIfLocationEnabled();
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
        } else {
            Log.i(TAG, "already has location permission");
            startScanIfLocationEnabled();
        }
    }

    /**
     * Location must be switched on as well as permitted; otherwise the settings screen opens under
     * request code 0x01, which onActivityResult checks for.
     */
    final void startScanIfLocationEnabled(){
        if (BaiduAuthorUtils.isLocationEnabled(this)) {
            startBleScan();
        } else {
            openLocationSettings();
        }
    }

    private void openLocationSettings() {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0x01);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings: the scan starts if location is on now.
        if (requestCode == 0x01 && BaiduAuthorUtils.isLocationEnabled(this)) {
            startBleScan();
        }
    }

    final void startBleScan() {
        if (discoveryManager != null) {
            // Each call passes a new listener from createDiscoveryListener.
            discoveryManager.startBleDiscovery(createDiscoveryListener());
        }
    }

    protected void initViews() {
        ButterKnife.bind(this);
        // Starts empty; onDiscovery adds devices as the scan reports them.
        adapter = new DeviceAdapter(this);
        ArrayList<DuerBleDevice> list = new ArrayList<>();
        adapter.setDevices(list);
        adapter.setOnConnectListener(this);
        listView.setAdapter(adapter);
    }

    @OnClick(R.id.back)
    public void back() {
        // The back control and the system Back key track the same event, so both ways out are
        // counted under one name.
        Analyzer.trackEvent(getContext(), "select_device_exit_num");
        finish();
    }

    @Override
    public void onBackPressed() {
        Analyzer.trackEvent(getContext(), "select_device_exit_num");
        super.onBackPressed();
    }

    @OnClick(R.id.help)
    public void help() {
        startActivity(new Intent().setClass(this, DiscoveryDeviceHelpActivity.class));
    }

    @Override
    public void onConnect(DuerBleDevice device) {
        Intent intent = new Intent();
        // The device goes under the "DuerBleDevice" key; finishing afterwards takes the list off
        // the back stack, and onDestroy then stops the scan.
        intent.putExtra("DuerBleDevice", device);
        intent.setClass(this, ConnectWifiActivity.class);
        startActivity(intent);
        finish();
    }

    private IDuerlinkBleDiscoveryListener createDiscoveryListener() {
        IDuerlinkBleDiscoveryListener listener = new IDuerlinkBleDiscoveryListener() {
            @Override
            public void onDiscovery(DuerBleDevice duerBleDevice) {
                Log.w(TAG, "onDiscovery:" + duerBleDevice.getBleDeviceName() + "   " + duerBleDevice.getBluetoothDevice());
                // Each device is added as soon as it is reported, before the scan completes.
                adapter.addDevice(duerBleDevice);
            }

            @Override
            public void onDiscoveryComplete(List<DuerBleDevice> canLinkDevices) {
                Log.w(TAG, "onDiscoveryComplete :" + canLinkDevices.size());
                // Keep scanning while the screen is still open.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                startBleScan();
            }

            @Override
            public void onDiscoveryFail(DuerlinkBleDiscoveryError error) {
                // A failure is only logged and, unlike completion, does not restart the scan, so
                // discovery stays stopped until startBleScan runs again.
                Log.w(TAG, "onDiscoveryFail :" + error.name());
            }
        };
        return listener;
    }

    @Override
    protected void onDestroy() {
        // Ends the scan cycle; a completion that arrives after destroy also returns early, so no
        // new scan starts.
        super.onDestroy();
        if (discoveryManager != null) {
            discoveryManager.stopBleDiscovery();
        }
    }
}
