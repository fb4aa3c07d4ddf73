/*
 * Lets the user choose a new password for the account passed in the intent extra "account" and
 * sends it through ApiServiceUcenter.updatePassword. onCreate calls initViews after
 * setContentView, and initViews binds the views with ButterKnife. submit validates the input
 * locally and shows errors in linearErrorTip. On server success it saves the account locally and
 * returns to LoginActivity; gotoLogin makes the same return without changing anything.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.ucenter.ApiServiceUcenter;
import com.galnetia.duer.utils.LocalStorageUtils;
import com.galnetia.duer.utils.MatchUtils;

/**
 * description：重置密码页面
 */
public class SetNewPasswordActivity extends BaseActivity {

    @BindView(value = R.id.new_password)
    public EditText newPassword;
    @BindView(value = R.id.confirm_password)
    public EditText confirmPassword;
    @BindView(value = R.id.linear_errorTip)
    public RelativeLayout linearErrorTip;
    @BindView(value = R.id.error_tip)
    public TextView errorTip;

    /**
     * Account taken from the launching intent. It is null when the extra is missing and is passed
     * as is to updatePassword and saveAccount.
     */
    public String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setnewpassword);
        initViews();
    }

    @Override
    protected boolean getTransparentStatusBarSupport() {
        return false;
    }

    protected void initViews() {
        // Must run after setContentView, since binding looks up views in the inflated layout.
        ButterKnife.bind(this);
        account = getIntent().getStringExtra("account");
    }

    @OnClick(value = R.id.set_success)
    public void submit() {
        // Both trimmed fields must pass MatchUtils.isValidPassword before equality is checked, so
        // an invalid pair shows password_rule_tip even when the two differ. Because of the
        // trimming, "abc123 " and "abc123" count as equal, and the trimmed value is what is sent.
        if (MatchUtils.isValidPassword(newPassword.getText().toString().trim()) && MatchUtils.isValidPassword(confirmPassword.getText().toString().trim())) {
            if (!newPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
                errorTip.setText(R.string.password_not_equal);
                linearErrorTip.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the tip's space in the layout, so the form does not shift when
                // the error clears.
                linearErrorTip.setVisibility(View.INVISIBLE);
                // Both callbacks dismiss the loading indicator, so every completed request clears
                // it.
                showLoading();
                ApiServiceUcenter.updatePassword(account, newPassword.getText().toString().trim(), new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        dismissLoading();
                        Toast.makeText(getContext(), "密码修改成功", Toast.LENGTH_SHORT).show();
                        LocalStorageUtils.getInstance(getContext()).saveAccount(account);
                        Intent intent = new Intent();
                        // With CLEAR_TOP, an existing LoginActivity in the task is brought forward
                        // and every activity above it, this one included, is finished. If there is
                        // none, a new one is started on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(CallFail callFail) {
                        dismissLoading();
                        Toast.makeText(getContext(), callFail.message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            errorTip.setText(R.string.password_rule_tip);
            linearErrorTip.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(value = R.id.goto_login)
    public void gotoLogin() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @OnClick(value = R.id.back_img)
    public void back() {
        // Only closes this screen; nothing is saved.
        finish();
    }
}
