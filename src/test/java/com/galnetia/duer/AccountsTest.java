/*
 * Drives the account screens end to end under Robolectric against the stubbed cloud. Each test
 * registers fresh accounts through the register screen, logs in, and checks which screen the app
 * starts next, what it stores and which toast it shows. The static helpers newEmail, newPhone,
 * registerEmail, login and screen are also used by other test classes, so each one wraps a whole
 * step: open a screen, type, tap, then wait through AppHost.next for the screen the app starts.
 * Every id comes from one counter, because the cloud refuses an account that is already registered
 * (see takenEmailIsRefused).
 */
package com.galnetia.duer;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.galnetia.duer.activity.DevelopEnvironmentActivity;
import com.galnetia.duer.activity.HomeActivity;
import com.galnetia.duer.activity.LoginActivity;
import com.galnetia.duer.activity.PhoneRegisterActivity;
import com.galnetia.duer.activity.PhoneRegisterSetPswActivity;
import com.galnetia.duer.activity.RegisterActivity;
import com.galnetia.duer.activity.RtrievepasswordActivity;
import com.galnetia.duer.activity.SetNewPasswordActivity;
import com.galnetia.duer.activity.SplashActivity;
import com.galnetia.duer.activity.WebViewActivity;
import com.galnetia.duer.utils.LocalStorageUtils;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: login, the speaker-cloud sign-in, the session check, registration, recovery. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppHost {
    private static final AtomicLong serial = new AtomicLong(System.currentTimeMillis() % 10000000);

    private LocalStorageUtils storage;

    @Before
    public void guideSeen() {
        // Reread before each test, so the assertions below see what the app wrote into the same
        // storage during the flow.
        storage = LocalStorageUtils.getInstance(RuntimeEnvironment.getApplication());
        // Clears the first-launch flag so that every screen opened here behaves as it does for a
        // user who has already started the app.
        storage.setFirstEnterApp(false);
    }

    static String newPhone() {
        // The modulo and %08d keep the result at 11 digits, e.g. serial 4321002 gives
        // "13904321002".
        return "139" + String.format("%08d", serial.incrementAndGet() % 100000000);
    }

    static String newEmail() {
        return "user" + serial.incrementAndGet() + "@mail.example";
    }

    static Activity screen(Class<? extends Activity> type) {
        // AppHost.open runs the activity through setup(), so it is created, started and resumed
        // before it is returned.
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Fills in and sends the register screen's e-mail form. */
    static void submitEmailRegister(String email, String password) {
        // Stops after the tap and does not wait for a result, so registerEmail can expect the
        // login screen and takenEmailIsRefused can expect a toast.
        Activity register = screen(RegisterActivity.class);
        tap(register, R.id.header_email_register);
        type(register, R.id.email, email);
        type(register, R.id.password, password);
        type(register, R.id.confirm_password, password);
        // The agreement box has to be ticked before the register button sends anything.
        tap(register, R.id.checkbox_email);
        tap(register, R.id.email_register);
    }

    /** Registers an e-mail account through the register screen and returns to login. */
    static void registerEmail(String email, String password) {
        submitEmailRegister(email, password);
        // Fails after the 20 s wait in next() if the cloud refuses the account and no screen is
        // started.
        assertEquals(LoginActivity.class, next().getClass());
    }

    /** Logs in on the login screen, signing in at the speaker cloud as speakerUser when asked. */
    static Activity login(String account, String password, String speakerUser) {
        Activity login = screen(LoginActivity.class);
        type(login, R.id.account, account);
        type(login, R.id.password, password);
        tap(login, R.id.login);
        // A null speakerUser is for flows that open no sign-in dialog; otherwise
        // signInAtSpeakerCloud waits for the dialog and answers it.
        if (speakerUser != null) {
            signInAtSpeakerCloud(speakerUser);
        }
        // Whatever the app starts after login, usually the home screen; the callers assert which
        // one it is.
        return next();
    }

    @Test
    public void accountLoginReachesHome() {
        String email = newEmail();
        registerEmail(email, "Secret123");

        assertEquals(HomeActivity.class, login(email, "Secret123", "speaker-" + email).getClass());
        assertFalse(storage.loadUserInfo().getJsessionId().isEmpty());
        // The customer id from the login answer is also kept as the current user.
        assertEquals(storage.loadUserInfo().getCustomerId(), storage.getUser());
        assertEquals("tcp://mqtt.cloud.example:1883", MyApplication.getInstance().getUserName());
        assertTrue(DuerSDK.isLogin());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsStayOnLogin() {
        String email = newEmail();
        registerEmail(email, "Secret123");
        Activity login = screen(LoginActivity.class);
        type(login, R.id.account, email);
        type(login, R.id.password, "Wrong1234");
        tap(login, R.id.login);
        until(() -> "账户名或密码错误".equals(toast()));
        // The password is cleared first, with the account still filled in, so the password toast
        // is shown; clearing the account next then gives the account toast.
        type(login, R.id.password, "");
        tap(login, R.id.login);
        assertEquals("请输入登录密码", toast());
        type(login, R.id.account, "");
        tap(login, R.id.login);
        assertEquals("请输入正确的邮箱或手机号码", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void speakerCloudLoginBindsAndCancelReturns() {
        Activity login = screen(LoginActivity.class);
        tap(login, R.id.baidu_login);
        // Null cancels the dialog, which has to end in the cancel toast and leave the login screen
        // open.
        signInAtSpeakerCloud(null);
        until(() -> "登录取消".equals(toast()));
        assertFalse(login.isFinishing());

        tap(login, R.id.baidu_login);
        // A speaker-cloud user with no registered app account still reaches home and gets a
        // session, but is not flagged as an app-account login.
        signInAtSpeakerCloud("speaker-only-" + serial.incrementAndGet());
        assertEquals(HomeActivity.class, next().getClass());
        assertFalse(storage.loadUserInfo().isGalnetiaLogin());
        assertFalse(storage.loadUserInfo().getJsessionId().isEmpty());
    }

    @Test
    public void storedSessionIsCheckedAtStart() {
        String email = newEmail();
        registerEmail(email, "Secret123");
        login(email, "Secret123", "speaker-" + email);

        // The session stored by the login above is still valid, so the splash screen goes straight
        // home.
        screen(SplashActivity.class);
        assertEquals(HomeActivity.class, next().getClass());

        // Empties the cloud's session table, so the stored session now fails the check: the splash
        // screen goes to login and the stored id is cleared to null.
        stub("{\"sessions\": {}}");
        screen(SplashActivity.class);
        assertEquals(LoginActivity.class, next().getClass());
        assertEquals(null, storage.loadUserInfo().getJsessionId());
    }

    @Test
    public void registerByPhoneThenLogin() {
        String phone = newPhone();
        Activity register = screen(RegisterActivity.class);
        type(register, R.id.phone_number, phone);
        tap(register, R.id.checkbox_phone);
        tap(register, R.id.phone_register);
        Activity code = next();
        assertEquals(PhoneRegisterActivity.class, code.getClass());
        // Picks a code the cloud surely did not send: "1111" if it sent "0000", "0000" otherwise.
        type(code, R.id.verifycode, "0000".equals(code("phone:" + phone)) ? "1111" : "0000");
        tap(code, R.id.next);
        until(() -> "验证码不正确".equals(toast()));
        // code() reads the last code the cloud logged for this key.
        type(code, R.id.verifycode, code("phone:" + phone));
        tap(code, R.id.next);
        Activity password = next();
        assertEquals(PhoneRegisterSetPswActivity.class, password.getClass());
        type(password, R.id.password, "Phone1234");
        type(password, R.id.confirm_password, "Phone1234");
        tap(password, R.id.submit_register);
        assertEquals(LoginActivity.class, next().getClass());
        assertEquals(HomeActivity.class, login(phone, "Phone1234", "speaker-" + phone).getClass());

        // The first register screen is still open; submitting the same number again must now be
        // refused.
        tap(register, R.id.phone_register);
        until(() -> "手机号码已被注册，可以尝试找回密码".equals(toast()));
    }

    @Test
    public void takenEmailIsRefused() {
        String email = newEmail();
        registerEmail(email, "Secret123");
        submitEmailRegister(email, "Secret123");
        until(() -> "Email已被注册，可以尝试找回密码".equals(toast()));
    }

    @Test
    public void recoveredPasswordLogsIn() {
        String email = newEmail();
        registerEmail(email, "Secret123");
        Activity recover = screen(RtrievepasswordActivity.class);
        type(recover, R.id.account_number, email);
        tap(recover, R.id.next);
        // The e-mail code field only shows once the cloud has answered, so typing any earlier
        // would go nowhere.
        until(() -> recover.findViewById(R.id.email_rrtrieve_block).isShown());
        type(recover, R.id.email_verifycode, code("reset:" + email));
        tap(recover, R.id.email_check_verifycode);
        Activity reset = next();
        assertEquals(SetNewPasswordActivity.class, reset.getClass());
        type(reset, R.id.new_password, "Renewed99");
        type(reset, R.id.confirm_password, "Renewed99");
        tap(reset, R.id.set_success);
        assertEquals(LoginActivity.class, next().getClass());
        // After a reset, the recovered account is kept as the account to prefill at login.
        assertEquals(email, storage.getAccount());
        assertEquals(HomeActivity.class, login(email, "Renewed99", "speaker-" + email).getClass());
    }

    @Test
    public void tenTapsSwitchToTheTestEnvironment() throws Exception {
        Activity login = screen(LoginActivity.class);
        // A phone's clock has run long before anyone taps; ten taps within two seconds count.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        // tap() idles 100 ms per tap, so ten taps span about 1 s of looper time, inside the
        // two-second window.
        for (int i = 0; i < 10; i++) {
            tap(login, R.id.bgClick);
        }
        Activity environment = next();
        assertEquals(DevelopEnvironmentActivity.class, environment.getClass());
        tap(environment, R.id.radio_test);
        tap(environment, R.id.save);
        assertTrue(storage.isTestEnvironment());

        registerEmail(newEmail(), "Secret123");
        // Proves the registration went to the test environment's host, as the cloud logs it.
        assertTrue(new String(Files.readAllBytes(Paths.get("stubs/run/cloud.log")), StandardCharsets.UTF_8)
                .contains("test.account.example POST /user/app/customer/register.json"));
    }

    @Test
    public void termsLinksOpenTheirPages() {
        Activity register = screen(RegisterActivity.class);
        tap(register, R.id.phone_tos);
        Activity page = next();
        assertEquals(WebViewActivity.class, page.getClass());
        // The page shows the link it was started with.
        assertEquals(page.getIntent().getStringExtra("link"),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Neither the HTTP log nor the app's log shows the session id that a login gets. */
    @Test
    public void theSessionStaysOutOfTheLog() {
        ByteArrayOutputStream httpLog = new ByteArrayOutputStream();
        // OkHttp logs through java.util.logging under its client's class name, so this handler
        // catches what it writes there.
        StreamHandler handler = new StreamHandler(httpLog, new SimpleFormatter());
        Logger http = Logger.getLogger(OkHttpClient.class.getName());
        http.addHandler(handler);
        String email = newEmail();
        registerEmail(email, "Secret123");
        login(email, "Secret123", "speaker-" + email);
        // StreamHandler buffers, so it is flushed before the captured text is read.
        handler.flush();
        http.removeHandler(handler);
        String session = storage.loadUserInfo().getJsessionId();
        // Checks that the log captured the login request at all, so the check that follows cannot
        // pass on an empty log.
        assertTrue(httpLog.toString().contains("thirdPlatformLogin.json"));
        assertFalse(httpLog.toString().contains(session));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> String.valueOf(log.msg).contains(session)));
    }

    /** A recovery code request answered after the user has left the screen only shows its toast. */
    @Test
    public void recoveryAnswerAfterLeavingTheScreenIsHarmless() {
        // The controller is kept so the screen can be destroyed by hand below.
        ActivityController<RtrievepasswordActivity> controller = Robolectric.buildActivity(RtrievepasswordActivity.class).setup();
        type(controller.get(), R.id.account_number, newEmail());
        // Not tap: the answer must not be handled before the screen is gone.
        controller.get().findViewById(R.id.next).performClick();
        // Destroyed before the looper runs again, so the cloud's answer reaches a screen that is
        // gone; the test passes when that answer still gives its toast and nothing throws.
        controller.pause().stop().destroy();
        until(() -> "该账号还未被注册".equals(toast()));
    }
}
