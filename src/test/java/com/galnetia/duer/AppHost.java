package com.galnetia.duer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.duer.smartmate.Config;
import com.baidu.duer.smartmate.user.oauth.BaiduDialog;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the app under Robolectric: native libraries in test mode, the main looper
 * run while the stand-ins answer, started activities followed as the platform would start them,
 * and the stand-ins' own data set through their /_stub/ paths.
 */
public abstract class AppHost {

    @BeforeClass
    public static void nativeLibraries() throws Exception {
        SoLoader.setInTestMode();
        // Retrofit picks its platform by the VM's name: on Android it answers on the main thread.
        // OkHttp's own platform is chosen first, under the JVM's real name.
        Class.forName("okhttp3.internal.platform.Platform", true, AppHost.class.getClassLoader());
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Each test starts the app as a new process: no MQTT client or bus subscriber is left from the
     * last one (Robolectric keeps static fields from test to test), and binding Paho's MqttService
     * (the MQTT client runs in it) gives the service itself, as the platform would; Robolectric
     * would hand over no binder.
     */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(MyMqtt.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
    }

    /** Runs the main looper, with its clock, until the condition holds or 20 s have passed. */
    public static void until(BooleanSupplier condition) {
        until(20000, condition);
    }

    /** Runs the main looper, with its clock, until the condition holds or millis have passed. */
    public static void until(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
        }
    }

    /** Lets 100 ms pass on the main looper's clock and 20 ms for the threads that answer it. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the app asked for last, as the platform would, and returns it. */
    public static Activity next() {
        final Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("screen: " + type.getSimpleName());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets the cloud stand-in's own data, e.g. {"min_app_version": {"AiSpeaker": "9.0.0"}}. */
    public static void stub(String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://portal.cloud.example/_stub/").openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != 200) {
                fail("stand-in answered " + connection.getResponseCode() + " to " + json);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Plays the lamp's own side through the lamp stand-in's control topic (stubs/lamp.py), e.g.
     * {"device": "AB12", "online": "0"} or {"kick": "100001"}.
     */
    public static void lamp(String json) {
        try {
            MqttClient client = new MqttClient("tcp://mqtt.cloud.example:1883", MqttClient.generateClientId(), new MemoryPersistence());
            client.connect();
            client.publish("_stub/lamp", json.getBytes(StandardCharsets.UTF_8), 0, false);
            client.disconnect();
            client.close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The lamp stand-in's state of a device, as it last wrote it (or null before it has one). */
    public static JsonObject lampState(String device) {
        try {
            String text = new String(Files.readAllBytes(Paths.get("stubs/run/lamp.json")), StandardCharsets.UTF_8);
            return new JsonParser().parse(text).getAsJsonObject().getAsJsonObject(device.toUpperCase());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A speaker id not used before, in the MAC form the speakers report ("AA:BB:CC:..."). */
    public static String newCuid() {
        long n = (System.nanoTime() ^ (long) (Math.random() * 0xFFFFFFL)) & 0xFFFFFFL;
        return String.format("AA:BB:CC:%02X:%02X:%02X", n >> 16 & 0xFF, n >> 8 & 0xFF, n & 0xFF);
    }

    /**
     * Binds speaker cuid, named name, to the app-cloud account and/or the speaker-cloud user
     * (either may be null) through the stand-in.
     */
    public static void bindSpeaker(String cuid, String name, String account, String speakerUser) {
        stub("{\"bind\": {\"cuid\": \"" + cuid + "\", \"name\": \"" + name + "\""
                + (account == null ? "" : ", \"account\": \"" + account + "\"")
                + (speakerUser == null ? "" : ", \"speakerUser\": \"" + speakerUser + "\"") + "}}");
    }

    /** The speaker hears a request, e.g. hear(cuid, "\"voice\": \"hello\""); see stubs/speaker.py. */
    public static void hear(String cuid, String order) {
        stub("{\"hear\": {\"cuid\": \"" + cuid + "\", " + order + "}}");
    }

    /** Types into a text field of the screen, as the user would. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps a view, then lets the main looper run (taps are debounced until it has). */
    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Hands the result of a screen that has finished back to the screen that started it. */
    public static void returnTo(Activity parent, Activity child) {
        if (!child.isFinishing()) {
            fail(child.getClass().getSimpleName() + " has not finished");
        }
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Grants the permissions that the screen asked for last, as the user would in the system's dialog. */
    public static void allow(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();
    }

    /** The latest toast's text, also of a toast with its own view (libcore's ToastUtil). */
    public static String toast() {
        Toast latest = ShadowToast.getLatestToast();
        View text = latest == null || latest.getView() == null ? null : latest.getView().findViewById(R.id.MyToast_TextView);
        return text != null ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The last message (e.g. "dlp.screen RenderAlarmList") that the speaker stand-in cuid sent, or "" if none. */
    public static String speakerSaid(String cuid, String message) {
        try {
            List<String> log = Files.readAllLines(Paths.get("stubs/run/cloud.log"), StandardCharsets.UTF_8);
            for (int i = log.size() - 1; i >= 0; i--) {
                if (log.get(i).startsWith("speaker " + cuid + ": " + message + " ")) {
                    return log.get(i);
                }
            }
            return "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The last verification code that the cloud stand-in sent for key (e.g. "phone:13800000000"). */
    public static String code(String key) {
        List<String> log = cloudLog();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("verification code for " + key + ": ")) {
                return log.get(i).substring(log.get(i).lastIndexOf(' ') + 1);
            }
        }
        throw new AssertionError("no code sent for " + key);
    }

    /** The lines the cloud stand-in has printed: the requests it served and the codes it sent. */
    public static List<String> cloudLog() {
        try {
            return Files.readAllLines(Paths.get("stubs/run/cloud.log"), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Plays the browser under the speaker-cloud sign-in dialog: loads its page from the stand-in,
     * submits the form as user (or cancels with null), keeps the cookie and follows the redirects
     * until the dialog takes one.
     */
    public static void signInAtSpeakerCloud(String user) {
        until(() -> ShadowDialog.getLatestDialog() instanceof BaiduDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (user == null) {
            dialog.cancel();
            idle();
            return;
        }
        WebView web = findWebView(dialog.getWindow().getDecorView());
        String page = shadowOf(web).getLastLoadedUrl();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("username=" + user).getBytes("UTF-8"));
            }
            String cookie = connection.getHeaderField("Set-Cookie");
            CookieManager.getInstance().setCookie(page, cookie);
            CookieManager.getInstance().setCookie(Config.userInfoUrl, cookie);
            String next = connection.getHeaderField("Location");
            while (next != null && !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next)) {
                // The page goes on (a speaker's authorization ends at its callback): follow it.
                connection = (HttpURLConnection) new URL(next).openConnection();
                connection.setInstanceFollowRedirects(false);
                next = connection.getHeaderField("Location");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
