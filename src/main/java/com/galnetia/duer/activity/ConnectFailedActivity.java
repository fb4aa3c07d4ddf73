/*
 * Offers three actions. Back closes the screen, help opens ConnectHelpActivity on top of it, and
 * reconnect restarts the add-device flow at AddDeviceActivity and closes this screen.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;

public class ConnectFailedActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_failed);

		initViews();
	}

	protected void initViews() {
		ButterKnife.bind(this);
	}

	@OnClick(R.id.back)
	public void back() {
		finish();
	}

	@OnClick(R.id.activity_connect_failed_help)
	public void help() {
		// No finish here, so leaving the help screen comes back to this one.
		startActivity(new Intent().setClass(this, ConnectHelpActivity.class));
	}

	@OnClick(R.id.activity_connect_failed_reconnect)
	public void reconnect() {
		startActivity(new Intent().setClass(this, AddDeviceActivity.class));
		finish();
	}
}
