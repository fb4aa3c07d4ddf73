/*
 * Edits the user's nickname. The current nickname, passed as the "nickName" extra, is shown only
 * as a hint. A non-empty entry is sent with the stored customer id to
 * ApiServiceUcenter.modifyUserInfo. On success the activity returns RESULT_OK with the new text
 * under "editedNickname" to the caller that started it for a result.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.ucenter.ApiServiceUcenter;
import com.galnetia.duer.utils.EmojiFilter;
import com.galnetia.duer.utils.LocalStorageUtils;

public class SetNickNameActivity extends BaseActivity {

    @BindView(value = R.id.nickname)
    public EditText nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setnickname);
        initViews();
    }

    protected void initViews() {
        ButterKnife.bind(this);
        nickname.setHint(getIntent().getStringExtra("nickName"));
        // setFilters replaces the whole filter array, so any length or other filter declared on
        // this field in the layout no longer applies; only EmojiFilter remains.
        nickname.setFilters(new InputFilter[]{new EmojiFilter()});
    }

    @OnClick(value = R.id.modify)
    public void modifyNickname() {
        // isEmpty only catches zero length, so a nickname made of spaces passes and is sent
        // untrimmed.
        if (TextUtils.isEmpty(nickname.getText())) {
            Toast.makeText(SetNickNameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            showLoading();
            ApiServiceUcenter.modifyUserInfo(LocalStorageUtils.getInstance(this).loadUserInfo().getCustomerId(), nickname.getText().toString(), new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    dismissLoading();
                    Intent intent = new Intent();
                    // The text is read again when the response arrives, so it reflects the field
                    // at that moment.
                    intent.putExtra("editedNickname", nickname.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFailure(CallFail callFail) {
                    dismissLoading();
                    Toast.makeText(getContext(), callFail.message, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @OnClick(value = R.id.back_img)
    public void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
