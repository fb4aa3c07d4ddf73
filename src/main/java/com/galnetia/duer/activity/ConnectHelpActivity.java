/*
 * Static help screen whose only action, the back view, closes it and returns to the screen that
 * opened it.
 */
package com.galnetia.duer.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;

public class ConnectHelpActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_help);

		initViews();
	}

	protected void initViews() {
		ButterKnife.bind(this);
	}

	@OnClick(R.id.back)
	public void back() {
		finish();
	}
}
