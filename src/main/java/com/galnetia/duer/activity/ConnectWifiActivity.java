/*
 * Collects the Wi-Fi network and password to send to a BLE device. The DuerBleDevice comes from
 * saved state or the launch intent. Each onResume shows the current connection's SSID and a stored
 * password for it, and enables next only on a 2.4 GHz network. next() passes the device, SSID and
 * password to ConnectLoadingActivity and finishes. Back and the system back key both record a
 * wifi_pair_exit_num event before leaving.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.galnetia.duer.R;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.db.DaoManager;
import com.galnetia.duer.utils.MatchUtils;

import java.util.List;

public class ConnectWifiActivity extends BaseActivity {
  @BindView(R.id.wifi_name) public TextView mWifiName;
  @BindView(R.id.wifi_psw) public EditText mWifiPsw;
  @BindView(R.id.wifi_tip) public TextView wifiTip;
  @BindView(R.id.next) public Button next;
  private DuerBleDevice bleDevice;

  public static final String DUER_BLE_DEVICE="DuerBleDevice";
  private boolean passwordVisible=false;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_connect_wifi);
    if(savedInstanceState!=null&&savedInstanceState.containsKey(DUER_BLE_DEVICE)){
      loadDevice(savedInstanceState);
    }else{
      loadDevice(getIntent());
    }
    Log.w(TAG,bleDevice.getBleDeviceName());
    initViews();
  }

  private void loadDevice(Intent intent){
    bleDevice= (DuerBleDevice) intent.getParcelableExtra(DUER_BLE_DEVICE);
  }

  private void loadDevice(Bundle savedInstanceState){
    bleDevice= (DuerBleDevice) savedInstanceState.getParcelable(DUER_BLE_DEVICE);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable(DUER_BLE_DEVICE,bleDevice);
    // The class loader is set on the bundle so the Parcelable DuerBleDevice can be rebuilt with
    // this app's classes.
    outState.setClassLoader(getClass().getClassLoader());
  }

  @Override protected void onResume() {
    super.onResume();
    WifiManager wm = (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
    WifiInfo wifiInfo = wm.getConnectionInfo();

    // The name is shown with quotes stripped, but the password query below is keyed by the raw
    // SSID exactly as WifiInfo returns it.
    mWifiName.setText(MatchUtils.stripQuotes(wifiInfo.getSSID()));
    mWifiPsw.setText(DaoManager.getInstance().getDeviceWifiDao().queryWifiPsw(wifiInfo.getSSID()));
    // Rechecked on every resume, so a network change made elsewhere updates the tip and the next
    // button on return.
    if(!isWifi2_4G(wm)){
      wifiTip.setVisibility(View.VISIBLE);
      next.setEnabled(false);
    }else{
      wifiTip.setVisibility(View.INVISIBLE);
      next.setEnabled(true);
    }
  }

  protected void initViews() {
    ButterKnife.bind(this);
  }

  public boolean isWifi2_4G(WifiManager wifiManage) {
    WifiInfo wifiInfo = wifiManage.getConnectionInfo();
    int freq;
    // Above API 21 the frequency comes straight from WifiInfo. Otherwise the SSID minus its first
    // and last characters is matched against the latest scan results, and the first match supplies
    // the frequency.
    if(Build.VERSION.SDK_INT>21){
      freq =  wifiInfo.getFrequency();
    }else{
      freq = 0;
      String ssid = wifiInfo.getSSID();
      // A length above 2 leaves something after stripping both ends; with a short SSID or no
      // match, freq stays 0 and counts as not 2.4 GHz.
      if (ssid != null && ssid.length() > 2) {
        String substring = ssid.substring(1, ssid.length() - 1);
        List<ScanResult> results = wifiManage.getScanResults();
        for (ScanResult result : results) {
          if (result.SSID.equals(substring)) {
            freq=result.frequency;
            break;
          }
        }
      }
    }
    // Only values strictly between 2400 and 2500 MHz pass: 2412 returns true, 5180 returns false.
    if (freq > 2400 && freq < 2500/* 2.4Ghz */) {
      return true;
    }
    return false; // 5Ghz
  }

  @OnClick(R.id.next) public void next() {
    Intent intent=new Intent();
    intent.putExtra(DUER_BLE_DEVICE,bleDevice);
    intent.putExtra("wifiName",mWifiName.getText().toString());
    intent.putExtra("wifiPsw",mWifiPsw.getText().toString());
    intent.setClass(this,ConnectLoadingActivity.class);
    startActivity(intent);
    finish();
  }

  @OnClick(R.id.view_psw) public void viewPsw() {
    // passwordVisible holds the state before this call, so visible text is hidden and hidden text
    // is shown, then the flag flips.
    if(passwordVisible){
      mWifiPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }else{
      mWifiPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }
    passwordVisible=!passwordVisible;
  }

  @Override public void onBackPressed() {
    Analyzer.trackEvent(getContext(),"wifi_pair_exit_num");
    super.onBackPressed();
  }

  @OnClick(R.id.back) public void back() {
    Analyzer.trackEvent(getContext(),"wifi_pair_exit_num");
    finish();
  }
}
