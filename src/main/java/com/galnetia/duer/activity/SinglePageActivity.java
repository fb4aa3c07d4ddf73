/*
 * Hosts a Duer SDK web page chosen by the serializable "type" extra. The WebViewFragment returned
 * by DuerSDK.getDuerWebViewFragment is placed into the web_view container. The back key first
 * walks the fragment's web history, and activity results are passed on to the fragment.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;

public class SinglePageActivity extends BaseActivity {

    /**
     * Stays null when the type extra is missing or is not one of the seven handled types; the key
     * and result handlers check for that.
     */
    WebViewFragment webViewFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        WebType type = (WebType) getIntent().getSerializableExtra("type");
        // Null when the application has no current device; the types that take a device then
        // receive null.
        DuerDevice duerDevice = null;
        if (MyApplication.getInstance().getDevice() != null) {
            duerDevice = MyApplication.getInstance().getDevice().getDuerDevice();
        }
        // Calling equals on the constant keeps a missing extra (a null type) from throwing.
        // SMARTHOME, SKILLSTORE, RESOURCE_ACCOUNT and XIAODU_WHISPER are created without a device,
        // while UNICAST, ORDER_CENTER and CHAT_FLOW also get duerDevice.
        if (WebType.SMARTHOME.equals(type)) {
            webViewFragment = DuerSDK.getDuerWebViewFragment(type, this);
        } else if (WebType.SKILLSTORE.equals(type)) {
            webViewFragment = DuerSDK.getDuerWebViewFragment(type, this);
        } else if (WebType.RESOURCE_ACCOUNT.equals(type)) {
            webViewFragment = DuerSDK.getDuerWebViewFragment(type, this);
        } else if (WebType.UNICAST.equals(type)) {
            webViewFragment = DuerSDK.getDuerWebViewFragment(type, this, duerDevice);
        } else if (WebType.ORDER_CENTER.equals(type)) {
            webViewFragment = DuerSDK.getDuerWebViewFragment(type, this, duerDevice);
        } else if (WebType.CHAT_FLOW.equals(type)) {
            webViewFragment = DuerSDK.getDuerWebViewFragment(type, this, duerDevice);
        } else if (WebType.XIAODU_WHISPER.equals(type)) {
            webViewFragment = DuerSDK.getDuerWebViewFragment(type, this);
        }
        if (webViewFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.web_view, webViewFragment);
            // commitAllowingStateLoss does not throw if the activity state was already saved, but
            // the transaction may then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
            fragmentTransaction.show(webViewFragment);
            // Binding happens only when a fragment was created, so for an unhandled type back_img
            // gets no listener.
            ButterKnife.bind(this);
        }
    }

    @OnClick(value = R.id.back_img)
    public void back() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // After following two links in the page, for example, the first two back presses go back
        // in the page and the third reaches super.onKeyDown for the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webViewFragment != null) {
            if (webViewFragment.canGoBack()) {
                webViewFragment.goBack();
                result = true;
            }
        }
        if (!result) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that results of activities started from the page reach the fragment.
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }

    }


}
