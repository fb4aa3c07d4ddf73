package com.galnetia.duer.activity;

import android.os.Bundle;

/**
 * The main screen reached after login.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
