/*
 * Screen for recovering a password by a verification code. The user types a phone number or email,
 * next() classifies it into accountType and asks the server to send a code. On success it swaps
 * the account entry for the phone or email block. A 60-second countdown disables the matching
 * resend button. The typed code is checked with the server, and a valid one opens
 * SetNewPasswordActivity with the account. The countdown timer is shared by every callback and is
 * set to null in onDestroy, which the server callbacks test so they leave the views alone once the
 * screen is gone.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;
import com.galnetia.duer.View.DsDialog;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.ucenter.ApiServiceUcenter;
import com.galnetia.duer.utils.MatchUtils;
import com.galnetia.duer.utils.MyCountdownTimer;

public class RtrievepasswordActivity extends BaseActivity {

    /**
     * All view fields stay null until ButterKnife.bind in initViews assigns them.
     */
    @BindView(R.id.tip)
    public TextView tip;
    @BindView(R.id.phone_verifycode)
    public EditText phoneVerifycode;
    @BindView(R.id.phone_getVerifycode)
    public Button phoneGetVerifycode;
    @BindView(R.id.account_number)
    public EditText accountNumber;
    @BindView(R.id.phonenumber)
    public TextView phonenumber;
    @BindView(R.id.email_verifycode)
    public EditText emailVerifycode;
    @BindView(R.id.email_getVerifycode)
    public Button emailGetVerifycode;
    @BindView(R.id.phone_rrtrieve_block)
    public LinearLayout phoneRtrieveBlock;
    @BindView(R.id.email)
    public TextView email;
    @BindView(R.id.email_rrtrieve_block)
    public LinearLayout emailRrtrieveBlock;
    @BindView(R.id.account_linear)
    public LinearLayout accountLinear;
    /**
     * Stays 0 until next() classifies the input; 0 matches no case in the countdown switches, so
     * ticks then change no button.
     */
    int accountType; //账号类型 1.邮箱 2. 手机
    /**
     * Null only after onDestroy; server callbacks treat null as a sign the activity is gone.
     */
    MyCountdownTimer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtrievepassword);
        initViews();
    }

    @Override
    protected boolean getTransparentStatusBarSupport() {
        return false;
    }


    /**
     * Binding must come first because the countdown callbacks write to the resend buttons.
     */
    protected void initViews() {
        ButterKnife.bind(this);
        initCountdown();
    }

    public void initCountdown() {
        // Counts 60000 ms in 1000 ms steps; with 59000 ms left, onTick shows 59000 / 1000 = 59
        // seconds on the button for the current account type.
        countdownTimer = new MyCountdownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                switch (accountType) {
                    case 1:
                        emailGetVerifycode.setEnabled(false);
                        emailGetVerifycode.setText(String.format("%s 秒后可重发", String.valueOf(millisUntilFinished / 1000)));
                        break;
                    case 2:
                        phoneGetVerifycode.setEnabled(false);
                        phoneGetVerifycode.setText(String.format("%s 秒后可重发", String.valueOf(millisUntilFinished / 1000)));
                        break;
                }
            }

            @Override
            public void onFinish() {
                switch (accountType) {
                    case 1:
                        emailGetVerifycode.setEnabled(true);
                        emailGetVerifycode.setText("重新发送");
                        break;
                    case 2:
                        phoneGetVerifycode.setEnabled(true);
                        phoneGetVerifycode.setText("重新发送");
                        break;
                }

            }
        };
        // Starts right away while accountType is still 0, so these early ticks and the finish
        // leave both buttons unchanged.
        countdownTimer.start();

    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    /**
     * The mobile pattern is tested first, so input accepted by both checks is treated as a phone
     * number (type 2); input matching neither only shows a toast and sends nothing.
     */
    @OnClick(R.id.next)
    public void next() {
        if (MatchUtils.isMobileNumber(accountNumber.getText().toString())) {
            accountType = 2;
        } else if (MatchUtils.isEmail(accountNumber.getText().toString())) {
            accountType = 1;
        } else {
            Toast.makeText(this, "请输入正确的邮箱或手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        getVerifyCode();
    }

    /**
     * Uses accountType from the last next() and the same account field; only the code field
     * differs from checkEmailVerifyCode.
     */
    @OnClick(R.id.check_phone_verifycode)
    public void checkPhoneVerifyCode() {
        checkVerifyCode(accountNumber.getText().toString(), accountType, phoneVerifycode.getText().toString());
    }

    @OnClick(R.id.check_email_verifycode)
    public void checkEmailVerifyCode() {
        checkVerifyCode(accountNumber.getText().toString(), accountType, emailVerifycode.getText().toString());
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing LoginActivity in the task
     * rather than stacking a new one over this screen.
     */
    @OnClick(R.id.goto_login)
    public void gotoLogin() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * The countdown is started here before the server answers, and onSuccess starts it again.
     */
    @OnClick(R.id.phone_getVerifycode)
    public void getPhoneVerifyCode() {
        getVerifyCode();

        countdownTimer.start();
    }

    @OnClick(R.id.email_getVerifycode)
    public void getEmailVerfyCode() {
        getVerifyCode();

        countdownTimer.start();
    }

    /**
     * Sends a code to the typed account using accountType; success moves the screen to the
     * code-entry step, and failure re-enables both resend buttons.
     */
    public void getVerifyCode() {
        ApiServiceUcenter.sendAccountVerifyRequest(accountNumber.getText().toString(),
                accountType,
                new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // A null timer means onDestroy has already run, so the view updates are
                        // skipped.
                        if (countdownTimer == null) return;
                        showDialog();
                        // Type 1 shows the email block and type 2 the phone block; the account
                        // entry row is hidden in both cases.
                        if (accountType == 1) {
                            tip.setText(R.string.email_enter_verifyCode);
                            accountLinear.setVisibility(View.GONE);
                            phoneRtrieveBlock.setVisibility(View.GONE);
                            emailRrtrieveBlock.setVisibility(View.VISIBLE);
                            email.setText(accountNumber.getText().toString());
                        } else if (accountType == 2) {
                            tip.setText(R.string.phone_enter_verifyCode);
                            accountLinear.setVisibility(View.GONE);
                            phoneRtrieveBlock.setVisibility(View.VISIBLE);
                            emailRrtrieveBlock.setVisibility(View.GONE);
                            phonenumber.setText(accountNumber.getText().toString());
                        }
                        countdownTimer.start();
                    }

                    @Override
                    public void onFailure(CallFail fail) {
                        // Code 2 means the account is not registered yet; any other failure shows
                        // the server's message.
                        if (fail.retCode == 2) {
                            Toast.makeText(getContext(), "该账号还未被注册", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), fail.message, Toast.LENGTH_SHORT).show();
                        }
                        if (countdownTimer == null) return;
                        // Both buttons are reset whatever the account type, so the one in use can
                        // be pressed at once.
                        countdownTimer.cancel();
                        emailGetVerifycode.setEnabled(true);
                        emailGetVerifycode.setText("重新发送");
                        phoneGetVerifycode.setEnabled(true);
                        phoneGetVerifycode.setText("重新发送");
                        phonenumber.setText(accountNumber.getText().toString());
                        email.setText(accountNumber.getText().toString());
                    }
                });
    }

    /**
     * Confirms that the code was sent; the single button, a tap outside or back all close it.
     */
    public void showDialog() {
        DsDialog dialog = new DsDialog.Builder(this)
                .setType(1)
                .setMessage("验证码发送成功，请注意查收")
                .setPositiveButtonText("确认")
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setActionClickListener(new DsDialog.ActionClickListener() {
                    @Override
                    public void onAction(DsDialog dialog, int action, Object actionData) {
                        dialog.dismissImmediately();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Shows loading until the server answers, and both paths dismiss it; the account extra is read
     * again from the input field rather than from the account parameter.
     */
    public void checkVerifyCode(final String account, final int accountType, String verifyCode) {
        showLoading();
        ApiServiceUcenter.verifyRandomActivationCode(account,
                accountType,
                verifyCode,
                new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        dismissLoading();
                        Intent intent = new Intent();
                        intent.putExtra("account", accountNumber.getText().toString());
                        intent.setClass(getContext(), SetNewPasswordActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(CallFail fail) {
                        dismissLoading();
                        // Code 3 is a wrong code and keeps the countdown running; code 2 is an
                        // expired code and frees the resend buttons so a new one can be requested.
                        if (fail.retCode == 3) {
                            Toast.makeText(getContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
                        } else if (fail.retCode == 2) {
                            Toast.makeText(getContext(), "验证码超时，请重新获取", Toast.LENGTH_SHORT).show();
                            if (countdownTimer == null) return;
                            countdownTimer.cancel();
                            emailGetVerifycode.setEnabled(true);
                            emailGetVerifycode.setText("重新发送");
                            phoneGetVerifycode.setEnabled(true);
                            phoneGetVerifycode.setText("重新发送");
                            phonenumber.setText(accountNumber.getText().toString());
                            email.setText(accountNumber.getText().toString());
                        } else {
                            Toast.makeText(getContext(), fail.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, and nulling the field tells server callbacks that arrive
        // later not to touch the destroyed views.
        countdownTimer.cancel();
        countdownTimer = null;
    }
}
