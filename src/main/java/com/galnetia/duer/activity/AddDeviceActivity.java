/*
 * Gates the way to the device list on Bluetooth being on. The next button either opens
 * DeviceListActivity at once or first asks the system to enable Bluetooth, and the answer comes
 * back through onActivityResult. Leaving by the back view or the system back key logs one Analyzer
 * event, whose name depends on whether Bluetooth was ever requested here.
 */
package com.galnetia.duer.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.utils.DeviceUtils;

public class AddDeviceActivity extends BaseActivity {
	/**
	 * Set when the enable prompt is sent and never cleared, so every later exit from this screen
	 * is counted under the Bluetooth-tips event name.
	 */
	private boolean bluetoothRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);

		initViews();
	}

	protected void initViews() {
		ButterKnife.bind(this);
	}

	@OnClick(R.id.activity_add_device_next)
	public void next() {
		if (!DeviceUtils.isBluetoothEnabled()) {
			bluetoothRequested = true;
			// Request code 16 is what onActivityResult checks to recognise the answer to this
			// prompt; the return keeps the device list from opening before Bluetooth is on.
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 16);
			return;
		}

		startActivity(new Intent().setClass(this, DeviceListActivity.class));
		finish();
	}

	@OnClick(R.id.back)
	public void back() {
		Analyzer.trackEvent(getContext(), bluetoothRequested ? "turn_on_bluetooth_tips_exit_num" : "prepare_add_exit_num");
		finish();
	}

	@Override
	public void onBackPressed() {
		Analyzer.trackEvent(getContext(), bluetoothRequested ? "turn_on_bluetooth_tips_exit_num" : "prepare_add_exit_num");
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 16) {
			// Declining the prompt closes this screen as well; it does not stay here to offer
			// another try.
			if (resultCode == RESULT_CANCELED) {
				finish();
			} else {
				// Any result other than cancel is taken as Bluetooth now on, and DeviceUtils is
				// told before moving on to the device list.
				DeviceUtils.onBluetoothEnabled();

				startActivity(new Intent().setClass(this, DeviceListActivity.class));
				finish();
			}
		}
	}
}
