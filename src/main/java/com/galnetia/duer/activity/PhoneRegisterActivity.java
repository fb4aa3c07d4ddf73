/*
 * Verification-code step of phone registration. onCreate takes the phone number and flow start
 * time from saved state, or else from the launch intent, then binds views and starts a 60-second
 * countdown that keeps the get-code button disabled. Get-code requests a new code and restarts the
 * countdown. Next sends a four-character code to the server, and the server's callback opens the
 * password step. The numbered inner classes use the package-private fields directly and check the
 * timer for null before touching the button.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;
import com.galnetia.duer.View.DsDialog;
import com.galnetia.duer.http.ucenter.ApiServiceUcenter;
import com.galnetia.duer.utils.MyCountdownTimer;

public class PhoneRegisterActivity extends BaseActivity {
    public static final String EXTRA_PHONE_NUMBER = "phoneNumber";
    public static final String EXTRA_START_TIME   = "startTime";

    /**
     * Created in onCreate and nulled in onDestroy; the timer and the network callbacks share it.
     */
    MyCountdownTimer countdownTimer;

    @BindView(R.id.btn_getVerify)
    public Button btnGetVerifyCode;
    @BindView(R.id.phonenumber)
    public TextView phoneNumber;
    @BindView(R.id.next)
    public Button next;
    @BindView(R.id.verifycode)
    public EditText verifyCodeInput;

    String registeredPhone;
    long startTimeMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phoneregister);

        // Saved state wins over the intent, so a recreated screen keeps its original start time.
        // With no start-time extra, the current time is used.
        if (savedInstanceState == null || !savedInstanceState.containsKey(EXTRA_PHONE_NUMBER)) {
            registeredPhone = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
            startTimeMillis = getIntent().getLongExtra(EXTRA_START_TIME, System.currentTimeMillis());
        } else {
            registeredPhone = savedInstanceState.getString(EXTRA_PHONE_NUMBER);
            startTimeMillis = savedInstanceState.getLong(EXTRA_START_TIME);
        }

        initViews();
        initCountdown();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_PHONE_NUMBER, registeredPhone);
        outState.putLong(EXTRA_START_TIME, startTimeMillis);
    }

    @Override
    protected boolean getTransparentStatusBarSupport(){
        return false ;
    }

    public void initCountdown() {
        countdownTimer = new PhoneRegisterActivity$1(this, 60000L, 1000L);
        countdownTimer.start();
    }

    protected void initViews() {
        ButterKnife.bind(this);
        phoneNumber.setText(registeredPhone);
    }

    @OnClick(R.id.next)
    public void phoneRegister() {
        // Only the length is checked here: any four characters pass, and the content is left to
        // the server.
        if (verifyCodeInput.getText().length() != 4) {
            Toast.makeText(this, "请输入正确的手机验证码", Toast.LENGTH_SHORT).show();
        } else {
            checkPhoneRegisterVerifyCode(registeredPhone, verifyCodeInput.getText().toString());
        }
    }

    /**
     * 已有账号
     */
    @OnClick(R.id.tv_toLogin)
    public void gotoLogin() {
        Intent intent = new Intent();
        // CLEAR_TOP returns to a LoginActivity already in the task by finishing the activities
        // above it, this one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_getVerify)
    public void getVerifyCode() {
        // The button stays disabled while the countdown runs, so this guard blocks a second
        // request until the timer finishes or a failure callback re-enables it.
        if (btnGetVerifyCode.isEnabled()) {
            getVerifyCode(registeredPhone);
            countdownTimer.start();
            btnGetVerifyCode.setEnabled(false);
        }

    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    public void showDialog(String message) {
        new DsDialog.Builder(this).setType(1).setMessage(message).
                setPositiveButtonText("确认").setCanceledOnTouchOutside(true).setCancelable(true).
                setActionClickListener(new PhoneRegisterActivity$2(this)).create().show();

    }

    public void getVerifyCode(String phone) {
        ApiServiceUcenter.getVerificationCode(phone, new PhoneRegisterActivity$3(this));
    }

    public void checkPhoneRegisterVerifyCode(String phone, String code) {
        // Every branch of the verification callback dismisses this loading indicator.
        showLoading();
        ApiServiceUcenter.verifyVerificationCode(phone, code, new PhoneRegisterActivity$4(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownTimer.cancel();
        countdownTimer = null;
    }
}
