/*
 * Registration screen with two modes, phone and email, switched by two header tabs that toggle
 * text colors, indicators and the visible input block. Phone registration checks the number and
 * the agreement box, records startTime and requests a verification code; RegisterActivity$2 then
 * carries the number and startTime to the next screen. Email registration runs findViews as a
 * validator and then calls register, whose reply RegisterActivity$1 handles. The email protocol
 * and terms links delegate to their phone versions, so each pair opens the same WebViewActivity
 * page.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;
import com.galnetia.duer.http.ucenter.ApiServiceUcenter;
import com.galnetia.duer.utils.MatchUtils;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.email_register_protocol)
    public TextView mEmailRegisterProtocol;
    @BindView(R.id.phone_register_protocol)
    public TextView mPhoneRegisterProtocol;
    @BindView(R.id.checkbox_phone)
    public CheckBox mCheckPhoneRegister;
    @BindView(R.id.phone_number)
    public EditText mPhoneNumber;
    @BindView(R.id.phone_register_text)
    public TextView mPhoneRegisterText;
    @BindView(R.id.email_register_text)
    public TextView mEmailRegisterText;
    @BindView(R.id.indicator_phone)
    public View mIndicatorPhone;
    @BindView(R.id.indicator_email)
    public View mIndicatorEmail;
    @BindView(R.id.phone_register_block)
    public LinearLayout mPhoneRegisterBlock;
    @BindView(R.id.email_register_block)
    public LinearLayout mEmailRegisterBlock;
    @BindView(R.id.email)
    public EditText mEmail;
    @BindView(R.id.password)
    public EditText mPassword;
    @BindView(R.id.confirm_password)
    public EditText mConfirmPassword;
    @BindView(R.id.checkbox_email)
    public CheckBox mCheckEmailRegister;
    @BindView(R.id.phone_tos)
    public TextView mPhoneTos;
    @BindView(R.id.email_tos)
    public TextView mEmailTos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        initViews();
    }

    protected void initViews() {
        ButterKnife.bind(this);
        // setFlags replaces all of the paint's flags with just the underline flag, so the next
        // call has to turn antialiasing back on.
        mPhoneRegisterProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPhoneRegisterProtocol.getPaint().setAntiAlias(true);
        mEmailRegisterProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mEmailRegisterProtocol.getPaint().setAntiAlias(true);
        mPhoneTos.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPhoneTos.getPaint().setAntiAlias(true);
        mEmailTos.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mEmailTos.getPaint().setAntiAlias(true);
    }

    @Override
    protected boolean getTransparentStatusBarSupport() {
        return false;
    }

    @OnClick(R.id.header_phone_register)
    public void phoneRegisterSelect() {
        // The selected tab is drawn in #D52B1E and the other in #3E3E3E; emailRegisterSelect
        // mirrors this method exactly.
        mPhoneRegisterText.setTextColor(Color.parseColor("#D52B1E"));
        mEmailRegisterText.setTextColor(Color.parseColor("#3E3E3E"));
        mIndicatorPhone.setVisibility(View.VISIBLE);
        mIndicatorEmail.setVisibility(View.GONE);
        mPhoneRegisterBlock.setVisibility(View.VISIBLE);
        mEmailRegisterBlock.setVisibility(View.GONE);
    }

    @OnClick(R.id.header_email_register)
    public void emailRegisterSelect() {
        mPhoneRegisterText.setTextColor(Color.parseColor("#3E3E3E"));
        mEmailRegisterText.setTextColor(Color.parseColor("#D52B1E"));
        mIndicatorPhone.setVisibility(View.GONE);
        mIndicatorEmail.setVisibility(View.VISIBLE);
        mPhoneRegisterBlock.setVisibility(View.GONE);
        mEmailRegisterBlock.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.back_btn)
    public void back() {
        finish();
    }

    @OnClick(R.id.phone_register)
    public void phoneRegister() {
        // The number is checked before the agreement box, so an invalid number shows only its own
        // toast, even when the box is also unchecked.
        if (MatchUtils.isMobileNumber(mPhoneNumber.getText().toString())) {
            if (mCheckPhoneRegister.isChecked()) {
                // Stored in a field rather than a local, because RegisterActivity$2 passes it on
                // to PhoneRegisterActivity as the "startTime" extra.
                startTime = System.currentTimeMillis();
                getVerifyCode(mPhoneNumber.getText().toString());
            } else {
                Toast.makeText(this, "请同意注册协议", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.goto_login)
    public void gotoLogin() {
        Intent in = new Intent();
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task to the front and
        // closes the screens above it, instead of stacking a new instance.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.setClass(this, LoginActivity.class);
        startActivity(in);
    }

    @OnClick(R.id.email_register)
    public void emailRegister() {
        if (findViews()) {
            register();
        }
    }

    @OnClick(R.id.phone_register_protocol)
    public void phoneRegisterProtocol() {
        // The page address reaches WebViewActivity through the "link" extra.
        Intent in = new Intent();
        in.putExtra("link", "http://www.vendor.example/wap-page.php?id=0&ctl=wapindex&pageid=footerprvate");
        in.setClass(this, WebViewActivity.class);
        startActivity(in);
    }

    @OnClick(R.id.email_register_protocol)
    public void emailRegisterProtocol() {
        phoneRegisterProtocol();
    }

    @OnClick(R.id.phone_tos)
    public void phoneTos() {
        Intent in = new Intent();
        in.putExtra("link", "http://www.vendor.example/wap-page.php?id=0&ctl=wapindex&pageid=footerlaw");
        in.setClass(this, WebViewActivity.class);
        startActivity(in);
    }

    @OnClick(R.id.email_tos)
    public void emailTos() {
        phoneTos();
    }

    private boolean findViews() {
        // Checks run in order (email format, strength of both passwords, equality, agreement), and
        // only the first failure is reported. For example, a valid email with two strong but
        // different passwords shows only the mismatch toast.
        boolean isRight = true;
        if (!MatchUtils.isEmail(mEmail.getText().toString())) {
            isRight = false;
            Toast.makeText(this, "您输入的Email不正确", Toast.LENGTH_SHORT).show();
        } else if (!(MatchUtils.isStrongPassword(mPassword.getText().toString().trim())
                && MatchUtils.isStrongPassword(mConfirmPassword.getText().toString().trim()))) {
            isRight = false;
            Toast.makeText(this, "密码至少8位，必须包含大小写字母、数字或特殊字符", Toast.LENGTH_SHORT).show();
        } else if (!mPassword.getText().toString().trim().equals
                (mConfirmPassword.getText().toString().trim())) {
            isRight = false;
            Toast.makeText(this, "两次输入的密码不同样，请重新确认", Toast.LENGTH_SHORT).show();
        } else if (!mCheckEmailRegister.isChecked()) {
            isRight = false;
            Toast.makeText(this, "请同意注册协议", Toast.LENGTH_SHORT).show();
        }
        return isRight;
    }

    public void register() {
        // A local start time, separate from the startTime field; RegisterActivity$1 uses it to
        // time the email path.
        final long startTime = System.currentTimeMillis();
        showLoading();
        ApiServiceUcenter.register(mEmail.getText().toString().trim(), mPassword.getText().toString().trim(),
                mEmail.getText().toString().trim(), new RegisterActivity$1(this, startTime));
    }

    public void getVerifyCode(String number) {
        showLoading();
        // The loading indicator stays up until RegisterActivity$2 dismisses it, on either success
        // or failure.
        ApiServiceUcenter.getVerificationCode(number, new RegisterActivity$2(this));
    }

    /**
     * Set by phoneRegister and read by RegisterActivity$2 when the verification-code reply
     * arrives.
     */
    long startTime;
}
