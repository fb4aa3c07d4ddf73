/*
 * Static help screen that only binds its layout and closes when the back view is tapped.
 */
package com.galnetia.duer.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;

public class DiscoveryDeviceHelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_device_help);
        initViews();
    }

    protected void initViews() {
        // Binding attaches the back view's click to back().
        ButterKnife.bind(this);
    }

    @OnClick(R.id.fragment_back)
    public void back() {
        finish();
    }
}
