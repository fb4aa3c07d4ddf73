/*
 * Shows the stored user's profile and lets an editable account change its nickname and avatar,
 * open the password screen, or log out. initViews reads the stored user info once and decides
 * which rows are shown and clickable. An avatar change starts in the dialog callbacks selectPhoto
 * and openCamera, passes through runtime permission checks, and then moves through PhotoUtils
 * activities whose results arrive in onActivityResult. The cropped file is uploaded, after which
 * findViews re-fetches the profile and writes it back to local storage. Nickname edits come back
 * from SetNickNameActivity and are saved locally, and resultChanged tells the caller on exit
 * whether anything changed.
 */
package com.galnetia.duer.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.View.UploadAvatarDialog;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.bean.GalnetiaUserInfo;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;
import com.galnetia.duer.fragment.MineFragment;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.life.ApiServiceLife;
import com.galnetia.duer.http.ucenter.ApiServiceUcenter;
import com.galnetia.duer.utils.FrescoUtils;
import com.galnetia.duer.utils.JsonUtils;
import com.galnetia.duer.utils.LocalStorageUtils;
import com.galnetia.duer.utils.PhotoUtils;

import java.io.File;

/**
 * Shows the signed-in account. Editing is enabled only for a Galnetia login; a Baidu-only account
 * gets a read-only view. The avatar flow is gallery (160) or camera (161), then crop (162), then
 * upload. Permission requests use 4 for the gallery and 3 for the camera.
 */
public class UserInfoActivity extends BaseActivity implements UploadAvatarDialog.OnSelectListener {

    @BindView(R.id.avatar)
    public SimpleDraweeView    mAvatar;

    @BindView(R.id.avatar_linear)
    public RelativeLayout      mAvatarLinear;

    @BindView(R.id.nick_name_linear)
    public RelativeLayout      mNickNameLinear;

    @BindView(R.id.user_name)
    public TextView            mUserName;

    @BindView(R.id.baidu_username_linear)
    public RelativeLayout      mBaiduUsernameLinear;

    @BindView(R.id.psw_linear)
    public RelativeLayout      mPswLinear;

    @BindView(R.id.baidu_username)
    public TextView            mBaiduUsername;

    @BindView(R.id.avatar_arrow)
    public ImageView           mAvatarArrow;

    @BindView(R.id.nick_name_arrow)
    public ImageView           mNickNameArrow;

    /**
     * Kept apart from the photo codes 160–162 so that onActivityResult can tell the nickname
     * result from the avatar steps by request code alone.
     */
    public static final int SET_NAME_REQUEST_CODE = 256;

    /**
     * Set after a saved nickname or a successful avatar upload and never cleared. back() and
     * onBackPressed read it to decide whether the caller receives
     * MineFragment.RESULRCODE_MODIFYUSERINFO.
     */
    boolean resultChanged = false;

    /**
     * Replaced by a new dialog on every tap of the avatar row.
     */
    public UploadAvatarDialog mUploadAvatarDialog;
    /**
     * Loaded in initViews. The same object is changed and saved again by the nickname result and
     * by findViews, so local storage follows what the screen shows.
     */
    GalnetiaUserInfo userInfo;
    // 创建FIle对象，用来存储拍照后的图片
    private File               cameraFile    = new File(Environment.getExternalStorageDirectory().getPath()
            + "/photo.jpg");
    /**
     * Fixed crop target on the external storage root. Both the gallery and camera branches crop
     * into it, each crop overwrites it, and uploadAvatar sends this file rather than cropUri.
     */
    private File               cropFile      = new File(Environment.getExternalStorageDirectory().getPath()
            + "/crop_photo.jpg");
    /**
     * Set by takePhoto, kept in instance state across recreation, and read in the 161 branch.
     */
    private Uri                cameraUri;
    /**
     * Uri of cropFile, set just before a crop is launched and read by the 162 branch to check the
     * crop output.
     */
    private Uri                cropUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Restored before initViews so that a camera result delivered to a recreated instance
        // still finds the Uri the camera wrote to.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putParcelable("cameraUri", cameraUri);
    }

    protected void initViews() {
        // Binding must happen before any of the @BindView fields below are touched.
        ButterKnife.bind(this);
        // The result is used without a null check, so this screen expects a user to be stored
        // already.
        userInfo = LocalStorageUtils.getInstance(this).loadUserInfo();
        if (userInfo.isGalnetiaLogin()) {
            mBaiduUsernameLinear.setVisibility(View.VISIBLE);
            mBaiduUsername.setText(userInfo.getBaiduUserInfo().getUserName());
            mPswLinear.setVisibility(View.VISIBLE);
            // A disabled row does not fire its click listener, so showAvatarDialog and setNickName
            // can only be reached from this branch.
            mAvatarLinear.setEnabled(true);
            mNickNameLinear.setEnabled(true);
            // A Galnetia account shows its own avatar and nickname. The else branch shows the Baidu
            // portrait and user name instead.
            FrescoUtils.loadResizedImage(Uri.parse(userInfo.getAvatar()), mAvatar, this);
            mUserName.setText(userInfo.getAccountNumber());
            mAvatarArrow.setVisibility(View.VISIBLE);
            mNickNameArrow.setVisibility(View.VISIBLE);
        } else {
            mBaiduUsernameLinear.setVisibility(View.GONE);
            mPswLinear.setVisibility(View.GONE);
            mAvatarLinear.setEnabled(false);
            mNickNameLinear.setEnabled(false);
            FrescoUtils.loadResizedImage(Uri.parse(userInfo.getBaiduUserInfo().getPortrait()), mAvatar, this);
            mUserName.setText(userInfo.getBaiduUserInfo().getUserName());
            // INVISIBLE rather than GONE keeps the arrows' space, so the rows keep the same layout
            // in both modes.
            mAvatarArrow.setVisibility(View.INVISIBLE);
            mNickNameArrow.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.avatar_linear)
    public void showAvatarDialog() {
        // This activity is the dialog's listener, so the user's choice comes back through
        // selectPhoto or openCamera.
        mUploadAvatarDialog = new UploadAvatarDialog(this);
        mUploadAvatarDialog.setOnSelectListener(this);
        mUploadAvatarDialog.show();
    }

    @OnClick(R.id.nick_name_linear)
    public void setNickName() {
        Intent mIntent = new Intent();
        // Sends the shown name as a CharSequence extra. The edited name is expected back under
        // "editedNickname" with RESULT_OK.
        mIntent.putExtra("nickName", mUserName.getText());
        mIntent.setClass(this, SetNickNameActivity.class);
        startActivityForResult(mIntent, SET_NAME_REQUEST_CODE);
    }

    @OnClick(R.id.psw_linear)
    public void modifyPassword() {
        startActivity(new Intent().setClass(this, ModifyPswActivity.class));
    }

    @OnClick(R.id.logout_btn)
    public void logout() {
        // Both callbacks below dismiss this indicator.
        showLoading();
        ApiServiceUcenter.logout(LocalStorageUtils.getInstance(this).loadUserInfo().getCustomerId(),
            LocalStorageUtils.getInstance(this).loadUserInfo().getMobileId(), new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean ret) {
                    // Teardown runs only after the server accepts the logout: flush analytics, end
                    // the SDK session, clear the stored user, drop any connected device, post
                    // EventMessage code 2, then close the screen.
                    Analyzer.flushData();
                    dismissLoading();
                    DuerSDK.logout(getContext(), null);
                    LocalStorageUtils.getInstance(getContext()).clearUserInfo();
                    // The null check keeps the disconnect from running when no device is set. The
                    // user name is cleared only inside this branch.
                    if (MyApplication.getInstance().getDevice() != null){
                        MyApplication.getInstance().getDevice().getDuerDevice().disconnect();
                        MyApplication.getInstance().setDevice(null);
                        MyApplication.getInstance().setUserName(null);
                    }
                    Bus.post(new EventMessage(2, null));
                    finish();
                }

                @Override
                public void onFailure(CallFail callFail) {
                    // On failure the stored user and session stay as they were, and only the
                    // server's message is shown.
                    dismissLoading();
                    Toast.makeText(getContext(), callFail.message, Toast.LENGTH_SHORT).show();
                }
            });

    }

    @OnClick(R.id.toolbar_back)
    public void back() {
        // Without setResult the caller receives the default RESULT_CANCELED and does not refresh.
        if (resultChanged) {
            setResult(MineFragment.RESULRCODE_MODIFYUSERINFO);
        }
        finish();
    }

    final void findViews() {
        // Only uploadAvatar calls this, after it has shown the loading indicator, which is why
        // both callbacks dismiss it.
        ApiServiceLife.getUserInfo(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {

                dismissLoading();
                mUserName.setText(JsonUtils.getString(jsonObject, "nick_name"));
                mAvatar.setImageURI(Uri.parse(JsonUtils.getString(jsonObject, "profile")));
                // The server's nick_name and profile go both into the views and into userInfo, and
                // are then saved so that initViews shows them on the next visit.
                userInfo.setAccountNumber(JsonUtils.getString(jsonObject, "nick_name"));
                userInfo.setAvatar(JsonUtils.getString(jsonObject, "profile"));
                LocalStorageUtils.getInstance(MyApplication.getInstance()).saveUserInfo(userInfo);

            }

            @Override
            public void onFailure(CallFail callFail) {
                dismissLoading();
                // Code 10 clears the stored user, posts EventMessage code 4 and closes the screen,
                // as uploadAvatar also does. Any other failure only hides the loading indicator.
                if (callFail.code == 10) {
                    LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
                    Bus.post(new EventMessage(4, null));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.w(TAG, "requestcode =" + requestCode + "   resultCode =" + resultCode);
        // This check runs before the RESULT_OK gate. The switch below has no case for 256, so a
        // nickname result ends there without side effects.
        if (requestCode == SET_NAME_REQUEST_CODE && resultCode == RESULT_OK) {
            Log.w(TAG, data.getStringExtra("editedNickname"));
            mUserName.setText(data.getStringExtra("editedNickname"));
            userInfo.setAccountNumber(data.getStringExtra("editedNickname"));
            LocalStorageUtils.getInstance(this).saveUserInfo(userInfo);
            resultChanged = true;
        }
        // A cancelled pick, capture or crop stops here, so no crop or upload is started.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case 160:// 从相册中获取
            if (hasSdcard()) {
                // cropUri is set before the crop is launched so that case 162 checks the same
                // target.
                cropUri = Uri.fromFile(cropFile);// 获取图片的uri
                Uri newUri = Uri.parse(PhotoUtils.getPathFromUri(this, data.getData()));
                Log.w("uripath", newUri.getPath());
                PhotoUtils.cropPhoto(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this,
                    "com.galnetia.duer.fileprovider", new File(newUri.getPath())) : newUri, cropUri, 1, 1, 480, 480,
                    162);// 跳转操作
            } else {
                Toast.makeText(UserInfoActivity.this, "设备没有sd卡", Toast.LENGTH_SHORT).show();
            }
            break;
        case 161: // 照相机
            cropUri = Uri.fromFile(cropFile);
            // cameraUri is already a FileProvider Uri on N and above, because takePhoto set it
            // that way, so it is passed on unchanged.
            PhotoUtils.cropPhoto(this, cameraUri, cropUri, 1, 1, 480, 480, 162);
            break;
        case 162:
            // The upload runs only when the crop output decodes to a bitmap. A failed or empty
            // crop ends the flow silently.
            if (PhotoUtils.loadBitmap(cropUri, this) != null) {
                uploadAvatar();
            }
            break;
        }
    }

    private void uploadAvatar() {
        showLoading();
        // The loading indicator shown above is dismissed by findViews on success or by onFailure.
        ApiServiceLife.uploadProfile(LocalStorageUtils.getInstance(this).loadUserInfo().getCustomerId(), cropFile,
            new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {

                    // The profile is re-fetched to get the new avatar URL, and resultChanged tells
                    // the caller to refresh.
                    findViews();
                    resultChanged = true;
                }

                @Override
                public void onFailure(CallFail callFail) {
                    dismissLoading();
                    if (callFail.code == 10) {
                        LocalStorageUtils.getInstance(MyApplication.getInstance()).clearUserInfo();
                        Bus.post(new EventMessage(4, null));
                        finish();
                    }
                }
            });
    }

    @Override
    public void selectPhoto() {
        // 这里写选择本地图库的代码
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 选取图片的时候要读取本地文件
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                4);

        } else {
            // Reached only when read permission is already granted. Otherwise request code 4 is
            // sent and onRequestPermissionsResult opens the picker once permission is granted.
            PhotoUtils.pickPhoto(this, 160);
        }
    }

    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as available, so read-only or absent storage makes both photo
        // paths show the no-SD-card toast.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void openCamera() {
        // 判断是否有这个权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale check is true only after an earlier denial. The toast just informs the
            // user, and the request is still sent.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, "您已经拒绝过一次", Toast.LENGTH_SHORT).show();
            }
            // All three permissions are requested even if some are held. Their order matches
            // indices 0–2 checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                this,
                new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE }, 3);
        } else {// 有权限直接调用系统相机拍照
            takePhoto();
        }
    }

    private void takePhoto() {
        if (hasSdcard()) {
            cameraUri = Uri.fromFile(cameraFile);// 获取图片的uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraUri = FileProvider.getUriForFile(this, "com.galnetia.duer.fileprovider", cameraFile);
            }
            PhotoUtils.capturePhoto(this, cameraUri, 161);
        } else {
            Toast.makeText(UserInfoActivity.this, "设备没有sd卡", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request delivers empty arrays. Returning here avoids reading
        // grantResults[0].
        if (permissions.length == 0) {
            return;
        }
        if (requestCode == 4) {
            // Code 4 asked for one permission, so only index 0 is checked.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoUtils.pickPhoto(this, 160);
            }
        }
        if (requestCode == 3) {
            // All three must be granted. A partial grant does nothing, and the user has to tap the
            // camera option again.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same result rule as back(), so hardware back and the toolbar button report
        // changes the same way.
        if (resultChanged) {
            setResult(MineFragment.RESULRCODE_MODIFYUSERINFO);
        }
        super.onBackPressed();
    }
}
