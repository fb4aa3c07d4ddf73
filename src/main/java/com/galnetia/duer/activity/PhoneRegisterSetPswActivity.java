/*
 * Final step of phone registration. It receives the phone number, the verified code and the flow
 * start time as intent extras and keeps them across recreation. The user enters a password twice.
 * Submitting checks both entries and either shows an inline error tip or sends the registration
 * request, whose callback reports timing and returns to login.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;
import com.galnetia.duer.http.ucenter.ApiServiceUcenter;
import com.galnetia.duer.utils.MatchUtils;

public class PhoneRegisterSetPswActivity extends BaseActivity {

    public static final String VERIFY_CODE = "verifycode";
    public static final String PHONE_NUMBER = "phonenumber";
    public static final String EXTRA_START_TIME = "startTime";

    private String phoneNumber;
    private String verifyCode;
    /**
     * Package-private so the registration callback can compute the elapsed time from it.
     */
    long startTimeMillis;
    @BindView(R.id.password)
    public EditText password;

    @BindView(R.id.confirm_password)
    public EditText confirmPassword;

    @BindView(R.id.linear_error_tip)
    public RelativeLayout linearErrorTip;

    @BindView(R.id.error_tip)
    public TextView errorTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phoneregister_setpsw);
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER);
        verifyCode = getIntent().getStringExtra(VERIFY_CODE);
        // If the start-time extra is missing it falls back to now, so the reported duration then
        // covers only this screen.
        startTimeMillis = getIntent().getLongExtra(EXTRA_START_TIME, System.currentTimeMillis());
        initViews();
    }

    @Override
    protected boolean getTransparentStatusBarSupport() {
        return false;
    }


    protected void initViews() {
        ButterKnife.bind(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHONE_NUMBER, phoneNumber);
        outState.putString(VERIFY_CODE, verifyCode);
        outState.putLong(EXTRA_START_TIME, startTimeMillis);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so saved values overwrite the intent values read there.
        if (savedInstanceState != null && savedInstanceState.containsKey(PHONE_NUMBER)) {
            phoneNumber = savedInstanceState.getString(PHONE_NUMBER);
            verifyCode = savedInstanceState.getString(VERIFY_CODE);
            startTimeMillis = savedInstanceState.getLong(EXTRA_START_TIME);
        }
    }


    /**
     * 提交密码，完成注册
     */
    @OnClick(R.id.submit_register)
    public void submitRegister() {
        // Both trimmed entries must pass the strength check before equality is compared, so a
        // matching weak pair still shows the style error.
        if (MatchUtils.isStrongPassword(password.getText().toString().trim()) &&
                MatchUtils.isStrongPassword(confirmPassword.getText().toString().trim())) {
            if (!password.getText().toString().trim().equals(confirmPassword.getText().toString().trim()))
            {
                errorTip.setText(R.string.passwordinconsistency);
                linearErrorTip.setVisibility(View.VISIBLE);
            } else {

                // INVISIBLE hides the tip but keeps its layout space, so the form does not shift.
                linearErrorTip.setVisibility(View.INVISIBLE);
                registerByPhone();
            }
        } else {
            errorTip.setText(R.string.passwordstyleerror);
            linearErrorTip.setVisibility(View.VISIBLE);
        }

    }

    @OnClick(R.id.goto_login)
    public void gotoLogin() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    public void registerByPhone() {
        showLoading();
        // The phone number is passed in two argument positions, and the password sent is the
        // trimmed first entry.
        ApiServiceUcenter.registerByMobile(phoneNumber, password.getText().toString().trim(),
                phoneNumber, verifyCode, new PhoneRegisterSetPswActivity$1(this));
    }

}
