/*
 * Sign-in screen that checks the account and password fields, signs in through LoginService by
 * account or by Baidu, and reports timing and outcome through Analyzer. On success it opens
 * HomeActivity and closes itself. onCreate sets the layout before initViews, because ButterKnife
 * binding looks up views in that layout. The generated binding wires the click handlers. A hidden
 * tap counter on the background opens DevelopEnvironmentActivity, and viewPsw toggles the password
 * between masked and plain text.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.service.LoginService;
import com.galnetia.duer.service.LoginService$LoginCallback;
import com.galnetia.duer.utils.LocalStorageUtils;
import com.galnetia.duer.utils.MatchUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    /**
     * Window in milliseconds for the hidden gesture: the oldest of the last ten background taps
     * must be no more than this before the newest.
     */
    public static final int CLICK_DURATION_TIME = 2000;

    @BindView(R.id.register)
    public TextView mRegister;
    @BindView(R.id.account)
    public EditText account;
    @BindView(R.id.password)
    public EditText password;
    @BindView(R.id.login)
    public Button login;

    /**
     * Current password display mode for viewPsw; the field starts masked.
     */
    private boolean passwordVisible = false;
    /**
     * Uptime stamps of the last ten background taps, oldest first; slots stay zero until ten taps
     * have been made.
     */
    private long[] clickTimes = new long[10];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    @Override
    protected boolean getTransparentStatusBarSupport() {
        return false;
    }

    protected void initViews() {
        ButterKnife.bind(this);
        mRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mRegister.getPaint().setAntiAlias(true);
        // Pre-fills the account with the one kept in local storage.
        account.setText(LocalStorageUtils.getInstance(MyApplication.getInstance()).getAccount());
    }


    @OnClick(R.id.bgClick)
    public void bgClick() {
        // Shifts every stamp one slot toward index 0 and drops the oldest, so the last slot is
        // free for this tap.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        //实现数组向前移位
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        // Example: ten taps at 1000, 1200, ..., 2800 ms give 2800 - 1000 = 1800 <= 2000, so the
        // screen opens; with fewer than ten taps clickTimes[0] is still 0, so the gap equals the
        // current uptime.
        if (SystemClock.uptimeMillis() - clickTimes[0] <= CLICK_DURATION_TIME) {
            // A fresh array means the next opening needs ten new taps.
            clickTimes = new long[10];//重新初始化数组
            startActivity(new Intent().setClass(this, DevelopEnvironmentActivity.class));
        }
    }

    @OnClick(R.id.register)
    public void register() {
        Analyzer.trackEvent(getContext(), "register_click_num");
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @OnClick(R.id.forgetPsw)
    public void forgetPsw() {
        Analyzer.trackEvent(getContext(), "forget_code_click_num");
        startActivity(new Intent().setClass(this, RtrievepasswordActivity.class));
    }

    @OnClick(R.id.viewPsw)
    public void viewPsw() {
        // The flag flip after this branch makes the next tap switch the other way.
        if (passwordVisible) {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        passwordVisible = !passwordVisible;
    }

    @OnClick(R.id.delete)
    public void delete() {
        account.setText("");
    }

    @OnClick(R.id.baidu_login)
    public void baiduLogin() {
        showLoading();
        // Wall-clock start for the sign-in duration reported on success.
        final long startTime = System.currentTimeMillis();
        LoginService.loginWithBaidu(this, new LoginService$LoginCallback() {
            @Override
            public void onLoginSuccess() {
                // Elapsed milliseconds, narrowed to int for the analytics count.
                int time = (int) (System.currentTimeMillis() - startTime);
                Map<String, String> params = new HashMap<>(1);
                // The single parameter labels the count's unit as milliseconds.
                params.put("耗费时间", "毫秒");
                Analyzer.trackEventWithParamsAndCount(getContext(), "login_baidu_account_time_consuming", params, time);
                // Reads the Baidu user id from the user info in local storage, so that info has to
                // be in place when this callback runs.
                Analyzer.recordProfileSignIn("BAIDU", LocalStorageUtils.getInstance(MyApplication.getInstance()).loadUserInfo().getBaiduUserInfo().getDumiUid());
                dismissLoading();
                startActivity(new Intent().setClass(getContext(), HomeActivity.class));
                finish();
            }

            @Override
            public void onLoginFailure(CallFail callFail) {
                dismissLoading();
                // Shows the service's message through the application context; the screen stays
                // open for another try.
                Toast.makeText(MyApplication.getInstance(), callFail.message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.login)
    public void login() {
        // The account passes if either matcher accepts the raw, untrimmed text, while the request
        // below sends trimmed text.
        if (!MatchUtils.isMobileNumber(account.getText().toString()) && !MatchUtils.isEmail(account.getText().toString())) {
            Toast.makeText(this, "请输入正确的邮箱或手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only emptiness is checked; a password of spaces passes here and is then sent trimmed.
        if (TextUtils.isEmpty(password.getText())) {
            Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
            return;
        }
        final long startTime = System.currentTimeMillis();
        Analyzer.trackEvent(getContext(), "login_click_num");
        showLoading();
        LoginService.loginWithAccount(this, account.getText().toString().trim(), password.getText().toString().trim(), new LoginService$LoginCallback() {
            @Override
            public void onLoginSuccess() {
                int time = (int) (System.currentTimeMillis() - startTime);
                Map<String, String> params = new HashMap<>(1);
                params.put("耗费时间", "毫秒");
                Analyzer.trackEventWithParamsAndCount(getContext(), "login_galnetia_account_time_consuming", params, time);
                Analyzer.recordProfileSignIn("GALNETIA", LocalStorageUtils.getInstance(MyApplication.getInstance()).loadUserInfo().getCustomerId());
                dismissLoading();
                startActivity(new Intent().setClass(getContext(), HomeActivity.class));
                finish();
            }

            @Override
            public void onLoginFailure(CallFail callFail) {
                String message = callFail.message;
                // Two return codes replace the service text with fixed messages: 2009 with an
                // account-does-not-exist text, 20020 with a wrong-account-or-password text; any
                // other code keeps callFail.message.
                if (callFail.retCode == 2009) {
                    message = "账户名不存在";
                } else if (callFail.retCode == 20020) {
                    message = "账户名或密码错误";
                }
                Map<String, String> params = new HashMap<>(1);
                params.put("失败原因", message);
                // Analytics receives the same failure text that the toast shows.
                Analyzer.trackEventWithParams(getContext(), "login_fail_num", params);
                dismissLoading();
                Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
