/*
 * Shows a static contact screen. onCreate sets the layout, binds the title bar with ButterKnife,
 * fits the bar under a white status bar and applies the status bar style. The back view closes the
 * activity.
 */
package com.galnetia.duer.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;
import com.galnetia.duer.utils.StatusBarUtil;

public class ContactUsActivity extends BaseActivity {
    @BindView(R.id.title)
    public RelativeLayout title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // Binding has to follow setContentView so the title view exists to be found.
        ButterKnife.bind(this);
        StatusBarUtil.fitTitleBar(this, title);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarUtil.applyStatusBarStyle(this);
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }
}
