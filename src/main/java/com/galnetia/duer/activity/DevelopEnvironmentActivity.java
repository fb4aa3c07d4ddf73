/*
 * Switches the app between test and production backends. The screen opens on the stored choice,
 * checking its radio button and showing that environment's account and life2 base URLs. The URLs
 * follow the selection as it changes. The choice is written to LocalStorageUtils only when save is
 * pressed; back discards it.
 */
package com.galnetia.duer.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.View.MultiRadioGroup2;
import com.galnetia.duer.utils.LocalStorageUtils;

public class DevelopEnvironmentActivity extends BaseActivity {
  @BindView(R.id.ucenter_base_url) public TextView ucenterBaseUrl;
  @BindView(R.id.life2_base_url) public TextView life2BaseUrl;
  @BindView(R.id.rg) public MultiRadioGroup2 rg;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_development_environment);
    initViews();
  }

  protected void initViews() {
    ButterKnife.bind(this);

    boolean isTestEnvironment=LocalStorageUtils.getInstance(MyApplication.getInstance()).isTestEnvironment();
    if(isTestEnvironment){
      ucenterBaseUrl.setText("https://account-test.example:443/user/");
      life2BaseUrl.setText("https://service-test.example:443/life2/");
      rg.check(R.id.radio_test);
    }else{
      ucenterBaseUrl.setText("https://account.example:443/user/");
      life2BaseUrl.setText("https://service.example:443/life2/");
      rg.check(R.id.radio_product);
    }
    // The listener is attached after the initial check(), so the startup selection does not pass
    // through it; the branch above already set the matching text.
    rg.setOnCheckedChangeListener(new MultiRadioGroup2.OnCheckedChangeListener() {
      @Override public void onCheckedIdChanged(MultiRadioGroup2 group, @IdRes int checkedId) {
        boolean isProductEnviroment=checkedId==R.id.radio_product;
        ucenterBaseUrl.setText(isProductEnviroment?"https://account.example:443/user/":"https://account-test.example:443/user/");
        life2BaseUrl.setText(isProductEnviroment?"https://service.example:443/life2/":"https://service-test.example:443/life2/");
      }
    });

  }

  @OnClick(R.id.back) public void back() {
    finish();
  }

  @OnClick(R.id.save) public void save() {
    // Any selection other than the product button, including none, is stored as the test
    // environment.
    LocalStorageUtils.getInstance(MyApplication.getInstance()).setTestEnvironment(rg.getCheckedRadioButtonId()!=R.id.radio_product);
    finish();
  }
}
