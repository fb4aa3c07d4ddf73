/*
 * Runs the startup screen: it asks the server whether this app version must be upgraded, then
 * sends the user to the upgrade prompt, the guide, the login screen or the home screen. Network
 * callbacks never navigate directly. They post numbered messages to a handler that holds the
 * activity weakly: 1 routes by stored login state, 2 shows the forced-update dialog, 3 opens login
 * and 4 opens home. startTime is set when the upgrade check starts, and the login callbacks use it
 * to keep the screen up about 2.5 seconds.
 */
package com.galnetia.duer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.View.DsDialog;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.life.ApiServiceLife;
import com.galnetia.duer.service.LoginService;
import com.galnetia.duer.service.LoginService$LoginCallback;
import com.galnetia.duer.utils.LocalStorageUtils;

import java.lang.ref.WeakReference;

import retrofit2.Call;

public class SplashActivity extends BaseActivity {

    /**
     * Holds the activity only through a weak reference, so a delayed message still queued after
     * the screen is gone does not keep it in memory.
     */
    private SplashActivityLeakHandler handler = new SplashActivityLeakHandler(this);
    /**
     * Kept so onDestroy can cancel the upgrade check.
     */
    private Call<JsonObject> requestCall;
    /**
     * Milliseconds when the upgrade check began; the login callbacks subtract the elapsed time
     * from 2500 to get the remaining splash delay.
     */
    long startTime;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // 已有任务被带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Finishing here skips findViews, so no upgrade request starts and no message is
            // posted.
            finish();
        } else {
            findViews();
        }
    }

    @Override
    protected boolean getTransparentStatusBarSupport() {
        return false;
    }

    private void findViews(){
        startTime = System.currentTimeMillis();
        // Only a forced upgrade leads to the dialog (message 2). A non-forced answer and a failed
        // request both go on to login routing (message 1) with no delay, so a failed check does
        // not stop startup.
        requestCall = ApiServiceLife.judgeAppUpgrade(new ApiCallback<Boolean>() {
            @Override public void onSuccess(Boolean isForce) {
                if (isForce) {
                    sendDelayedMessage(2, 0L);
                } else {
                    sendDelayedMessage(1, 0L);
                }
            }

            @Override public void onFailure(CallFail error) {
                Log.i(TAG, "onError --> " + error.message);
                sendDelayedMessage(1, 0L);
            }
        });
    }

    /**
     * The delay is capped by Math.min, so any value above 2500 ms still fires after 2.5 s, and 0
     * fires on the next pass of the main loop.
     */
    final void sendDelayedMessage(int what, long delayed){
        Log.i(TAG, "what --> " + what + " | delay --> " + delayed);
        if(handler != null) {
            Message message = handler.obtainMessage();
            message.what = what;
            handler.sendMessageDelayed(message, Math.min(2500L, delayed));
        }
    }

    final void routeByLoginState() {
        Log.w(TAG, "" + LocalStorageUtils.getInstance(this).isFirstEnterApp());

        // Three outcomes: first launch goes to the guide; a stored non-empty session id is checked
        // with the server before choosing home or login; otherwise login opens at once, with no
        // minimum splash time.
        if(LocalStorageUtils.getInstance(this).isFirstEnterApp()) {
            //首次进入了GuideActivity
            startActivity(new Intent().setClass(this, GuideActivity.class));
            finish();
        }else if(!TextUtils.isEmpty(LocalStorageUtils.getInstance(MyApplication.getInstance()).loadUserInfo().getJsessionId())){
            //已有账户信息
            LoginService.checkLogin(new LoginService$LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    // Remaining splash time with a 200 ms floor: a check that ends 800 ms after
                    // startTime gives 2500 - 800 = 1700 ms, and one that takes 3000 ms gives -500,
                    // which is raised to 200 ms.
                    sendDelayedMessage(4, Math.max(2500L - (System.currentTimeMillis() - startTime), 200L));
                    // Sign-in is recorded under the account type. Galnetia logins use the customer
                    // id, others use the Baidu dumi uid.
                    if(LocalStorageUtils.getInstance(MyApplication.getInstance()).loadUserInfo().isGalnetiaLogin()){
                        Analyzer.recordProfileSignIn("GALNETIA", LocalStorageUtils.getInstance(MyApplication.getInstance()).loadUserInfo().getCustomerId());
                    }else{
                        Analyzer.recordProfileSignIn("BAIDU", LocalStorageUtils.getInstance(MyApplication.getInstance()).loadUserInfo().getBaiduUserInfo().getDumiUid());
                    }
                }

                @Override
                public void onLoginFailure(CallFail error) {
                    // Uses the same timing as success, but message 3 sends the user to login.
                    sendDelayedMessage(3, Math.max(2500L - (System.currentTimeMillis() - startTime), 200L));
                }
            });
        }else{
            //没有登录
            goToLogin();
        }
    }

    final void goToHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    final void goToLogin() {
        Intent intent = new Intent();
        // CLEAR_TOP closes any activities above an existing LoginActivity in the task instead of
        // stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    //弹出强制更新提示
    final void showUpdateDialog() {
        // Back and outside touches cannot close the dialog, so it ends only through its buttons.
        // Either button dismisses it and finishes the splash, so startup does not continue past a
        // forced upgrade.
        new DsDialog.Builder(this).setAnimType(3)
                                  .setTitle("提示")
                                  .setMessage("您的应用版本过低，请下载安装最新版本")
                                  .setPositiveText("立即下载")
                                  .setNegativeText("取消")
                                  .setCancelable(false)
                                  .setCanceledOnTouchOutside(false)
                                  .setActionClickListener(new DsDialog.ActionClickListener() {
                                      @Override public void onAction(DsDialog dialog, int action, Object extraData) {
                                          switch (action) {
                                          case DialogInterface.BUTTON_POSITIVE:
                                              // If no app can handle the view intent,
                                              // startActivity throws and a toast reports the
                                              // failure instead.
                                              try {
                                                  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.cloud.example/app/assistant/download.html"));
                                                  startActivity(intent);
                                              } catch (Exception e) {
                                                  e.printStackTrace();
                                                  Toast.makeText(getApplicationContext(), "浏览器打开失败", Toast.LENGTH_SHORT).show();
                                              }
                                              break;
                                          }
                                          dialog.dismissImmediately();
                                          finish();
                                      }
                                  })
                                  .build()
                                  .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestCall is null only when onCreate finished early and findViews never ran.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    private static class SplashActivityLeakHandler extends Handler {
        private WeakReference<SplashActivity> activityRef;

        SplashActivityLeakHandler(SplashActivity activity) {
            activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the activity is gone or finishing, so a late message cannot
            // open a second screen.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            switch (msg.what) {
            case 1:
                activityRef.get().routeByLoginState();
                break;
            case 2:
                activityRef.get().showUpdateDialog();
                break;
            case 3:
                activityRef.get().goToLogin();
                break;
            case 4:
                activityRef.get().goToHome();
                break;
            }

        }
    }
}
