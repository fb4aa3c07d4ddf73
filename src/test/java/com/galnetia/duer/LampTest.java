/*
 * Tests the lamp side of the app through a logged-in home screen whose speaker has a lamp. home()
 * sets the cuid field that lampHas, lampMode and cloudMode read. The lamp's recorded state is
 * compared with the screens, and cloudMode reads the cloud's mode schedules over HTTP with the
 * app's stored session. Mode editors are driven through the latest popup window, using pick and
 * click. The Bus subscriber fills heard only after a test registers this instance, which only the
 * logout test does.
 */
package com.galnetia.duer;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnetia.duer.View.Switch;
import com.galnetia.duer.activity.DeviceBleOnOffActivity;
import com.galnetia.duer.activity.DeviceManagerActivity;
import com.galnetia.duer.activity.HelpSleepActivity;
import com.galnetia.duer.activity.HomeActivity;
import com.galnetia.duer.activity.LoginActivity;
import com.galnetia.duer.activity.ModifyAlarmActivity;
import com.galnetia.duer.activity.NightModelActivity;
import com.galnetia.duer.activity.ProtectEyesActivity;
import com.galnetia.duer.activity.WakeUpActivity;
import com.galnetia.duer.bean.GalnetiaDevice;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;
import com.galnetia.duer.utils.LocalStorageUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lamp over MQTT: the light tab, the lamp's status, the modes and their editors. */
@RunWith(RobolectricTestRunner.class)
public class LampTest extends AppHost {
    /**
     * Set by each call to home(), so the lamp and cloud helpers must be used only after home() has
     * run in the same test.
     */
    private String cuid;
    /**
     * Filled by onMessageEvent only while this instance is registered on the Bus. Each entry is
     * "what payload".
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void guideSeen() {
        // Runs before each test so every test starts with the first-entry flag cleared, past any
        // first-run screen.
        LocalStorageUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstEnterApp(false);
    }

    /** Logs in to a new account with a speaker bound whose lamp is plugged in, and waits until the lamp is reached. */
    private HomeActivity home() {
        String email = AccountsTest.newEmail();
        AccountsTest.registerEmail(email, "Secret123");
        cuid = newCuid();
        bindSpeaker(cuid, "Desk", email, "speaker-" + email);
        // The lamp starts online with Bluetooth on. The wait below relies on that Bluetooth value
        // to show the app has received a lamp report.
        lamp("{\"device\": \"" + cuid + "\", \"online\": \"1\", \"BLEOnOff\": \"1\"}");
        HomeActivity home = (HomeActivity) AccountsTest.login(email, "Secret123", "speaker-" + email);
        // The lamp's Bluetooth is on while the cloud's device list says off: the app has heard the lamp once it shows on.
        until(() -> {
            GalnetiaDevice device = MyApplication.getInstance().getDevice();
            return device != null && device.isConnected() && device.isMQTTOnline() && device.isIOTOnline()
                    && device.getDeviceInfo().attributeList.stream().anyMatch(a -> "BLEOnOff".equals(a.name) && "1".equals(a.value));
        });
        // Switches to the control tab, so the light controls used by the tests are on screen.
        tap(home, R.id.rb_control);
        return home;
    }

    private String lampHas(String key) {
        return lampState(cuid).get(key).getAsString();
    }

    /** The lamp's copy of the mode schedule of a type, as the app last published it. */
    private JsonObject lampMode(int type) {
        // Gson's getAsJsonObject returns null for a missing member, so a type the app never
        // published yields null, which callers check before reading onoff.
        return lampState(cuid).getAsJsonObject("schedules").getAsJsonObject(String.valueOf(type));
    }

    /** The cloud's copy of the mode schedule of a type, read with the app's session as the app reads it. */
    private JsonObject cloudMode(int type) {
        try {
            // The app's own schedule list endpoint, called directly so that a test sees what the
            // app would read back.
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "https://life2.cloud.example/life2/openapi/device/getVoiceBoxScheduleList.json").openConnection();
            // Enabling output turns the request into a POST that carries the JSON body below.
            connection.setDoOutput(true);
            // The session cookie is taken from the stored user info, so this must run after login,
            // while that info is still saved.
            connection.setRequestProperty("Cookie", "JSESSIONID=" + LocalStorageUtils.getInstance(RuntimeEnvironment.getApplication())
                    .loadUserInfo().getJsessionId());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("{\"deviceUuid\": \"" + cuid + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            for (JsonElement mode : new JsonParser().parse(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("scheduleList")) {
                // Returns the first schedule of the asked type. Failures to connect, read or parse
                // all surface as AssertionError, as does a missing type.
                if (mode.getAsJsonObject().get("type").getAsInt() == type) {
                    return mode.getAsJsonObject();
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no mode " + type);
    }

    private static String value(JsonObject mode) {
        // Modes keep their setting as the first attribute's value, for example the night
        // brightness or the sleep duration in minutes.
        return mode.getAsJsonArray("attributeList").get(0).getAsJsonObject().get("value").getAsString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The popup window that the screen showed last. */
    private static View popup() {
        // Read fresh on each call, so after one popup closes and another opens, later calls reach
        // the new one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void pick(View root, int id, int value) {
        ((NumberPicker) root.findViewById(id)).setValue(value);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles after the click, so the handler's effects are applied before the next popup() or
        // assertion.
        idle();
    }

    private static int progress(Activity screen, int id) {
        return ((SeekBar) screen.findViewById(id)).getProgress();
    }

    /** Keeps the lamp's Bluetooth reports (event 3) and MQTT connection losses (event 8) that the app posts. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Every other event type is ignored, so heard records only Bluetooth reports and
        // connection losses.
        if (event.what == 3 || event.what == 8) {
            heard.add(event.what + " " + event.payload);
        }
    }

    @Test
    public void lightTabDrivesTheLampAndFollowsItsStatus() {
        HomeActivity home = home();
        Switch onOff = home.findViewById(R.id.onoff);
        tap(home, R.id.onoff);
        until(() -> "1".equals(lampHas("switch")));
        tap(home, R.id.onoff);
        until(() -> "0".equals(lampHas("switch")));
        ((SeekBar) home.findViewById(R.id.brightness)).setProgress(80);
        ((SeekBar) home.findViewById(R.id.colortemp)).setProgress(20);
        until(() -> "80".equals(lampHas("brightness")) && "20".equals(lampHas("colorTemperature")));

        View wheel = home.findViewById(R.id.color_wheel);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at a quarter of the width and half the height picks a colour off
        // the wheel centre. The lamp must switch on with a colour other than white, and the switch
        // must follow.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wheel.getWidth() / 4f, wheel.getHeight() / 2f, 0));
        until(() -> "1".equals(lampHas("switch")) && !"255:255:255".equals(lampHas("color")));
        until(onOff::isChecked);

        int[] scenes = {R.id.night_light, R.id.white_light, R.id.day_light, R.id.candle_light, R.id.rainbow_light,
                R.id.romantic_light, R.id.music_light};
        String[] names = {"night_lamp", "reading_lamp", "daylight_lamp", "candle_lamp", "rainbow_lamp", "romantic_lamp", "music_lamp"};
        // Each scene must reach the lamp by its scene name, and the sliders must then match the
        // brightness and colour temperature the lamp reports.
        for (int i = 0; i < scenes.length; i++) {
            tap(home, scenes[i]);
            String name = names[i];
            until(() -> name.equals(lampHas("AiLampScene")));
            until(() -> progress(home, R.id.brightness) == Integer.parseInt(lampHas("brightness"))
                    && progress(home, R.id.colortemp) == Integer.parseInt(lampHas("colorTemperature")));
        }
        // The last scene applied, music, is expected to leave the lamp at brightness 60.
        assertEquals("60", lampHas("brightness"));
    }

    @Test
    public void lampStatusShowsInTheTabsAndAKickLogsOut() {
        HomeActivity home = home();
        lamp("{\"device\": \"" + cuid + "\", \"online\": \"0\"}");
        // With the lamp offline, both offline banners, one per tab, must be shown. Reporting
        // online again must hide both.
        until(() -> home.findViewById(R.id.iotofflinelinear).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.iot_offline_linear).getVisibility() == View.VISIBLE);
        assertFalse(MyApplication.getInstance().getDevice().isIOTOnline());
        lamp("{\"device\": \"" + cuid + "\", \"online\": \"1\"}");
        until(() -> home.findViewById(R.id.iotofflinelinear).getVisibility() == View.GONE
                && home.findViewById(R.id.iot_offline_linear).getVisibility() == View.GONE);

        tap(home, R.id.rb_mine);
        tap(home, R.id.devicemanager);
        Activity manager = next();
        assertEquals(DeviceManagerActivity.class, manager.getClass());
        tap(manager, R.id.device_manager_layout_ble_repair);
        Activity ble = next();
        assertEquals(DeviceBleOnOffActivity.class, ble.getClass());
        Switch toggle = ble.findViewById(R.id.toggle_ble);
        assertTrue(toggle.isChecked());
        // A Bluetooth-off report from the lamp must uncheck the toggle, and tapping the toggle
        // must send 1 back to the lamp.
        lamp("{\"device\": \"" + cuid + "\", \"BLEOnOff\": \"0\"}");
        until(() -> !toggle.isChecked());
        tap(ble, R.id.toggle_ble);
        until(() -> "1".equals(lampHas("BLEOnOff")));

        // Kicking the stored user from the lamp's side must end the session: login opens and home
        // finishes.
        lamp("{\"kick\": \"" + LocalStorageUtils.getInstance(home).getUser() + "\"}");
        assertEquals(LoginActivity.class, next().getClass());
        assertTrue(home.isFinishing());
    }

    @Test
    public void modesLoadFromTheCloudAndTheirSwitchesReachCloudAndLamp() {
        HomeActivity home = home();
        tap(home, R.id.tab_mode);
        // The brightness line appears once the modes have loaded, so the other default values are
        // read after this wait.
        until(() -> "亮度 30%".equals(text(home, R.id.brightness_text)));
        assertEquals("22:00~06:00", text(home, R.id.night_time_text));
        assertEquals("提醒间隔1小时", text(home, R.id.interval_text));
        assertEquals("07:00", text(home, R.id.wake_up_time_text));
        assertEquals("工作日", text(home, R.id.repeat_text));
        assertEquals("持续时间  30分钟", text(home, R.id.wake_up_duration_text));
        assertEquals("持续时间  30分钟", text(home, R.id.sleep_duration_text));

        int[] switches = {R.id.night_switch, R.id.eye_protect_switch, R.id.wake_up_switch};
        for (int i = 0; i < switches.length; i++) {
            // Maps the switch index to a mode type: 0 gives 5 (night), 1 gives 6 (eye care) and 2
            // gives 7 (wake-up). Type 8 has no switch here.
            int type = 5 + (i == 2 ? 2 : i);
            tap(home, switches[i]);
            Switch modeSwitch = home.findViewById(switches[i]);
            // Each switch counts only when the cloud, the lamp and the switch itself all show it
            // on.
            until(() -> cloudMode(type).get("onoff").getAsInt() == 1 && lampMode(type) != null
                    && lampMode(type).get("onoff").getAsInt() == 1 && modeSwitch.isChecked());
        }
        tap(home, R.id.night_switch);
        Switch night = home.findViewById(R.id.night_switch);
        until(() -> cloudMode(5).get("onoff").getAsInt() == 0 && lampMode(5).get("onoff").getAsInt() == 0 && !night.isChecked());
        // Turning night mode off must leave eye care, type 6, still on in the cloud.
        assertEquals(1, cloudMode(6).get("onoff").getAsInt());
    }

    @Test
    public void eachModeIsEditedSavedAndShown() {
        HomeActivity home = home();
        tap(home, R.id.tab_mode);
        until(() -> "亮度 30%".equals(text(home, R.id.brightness_text)));

        tap(home, R.id.night_image);
        Activity night = next();
        assertEquals(NightModelActivity.class, night.getClass());
        tap(night, R.id.start_time_setting);
        pick(popup(), R.id.picker_hour, 21);
        pick(popup(), R.id.picker_minute, 30);
        click(popup(), R.id.btn_time_picker_confirm);
        tap(night, R.id.end_time_setting);
        pick(popup(), R.id.picker_hour, 5);
        pick(popup(), R.id.picker_minute, 45);
        click(popup(), R.id.btn_time_picker_confirm);
        tap(night, R.id.brightness_setting);
        ((SeekBar) popup().findViewById(R.id.sb_night_brightness)).setProgress(45);
        click(popup(), R.id.btn_night_brightness_menu_confirm);
        tap(night, R.id.confirm_modify);
        // Returns to home after saving, so the mode tab's summary can be checked against the edit.
        returnTo(home, night);
        until(() -> "亮度 50%".equals(text(home, R.id.brightness_text)));
        assertEquals("21:30~05:45", text(home, R.id.night_time_text));

        tap(home, R.id.eye_protect_image);
        Activity eyes = next();
        assertEquals(ProtectEyesActivity.class, eyes.getClass());
        tap(eyes, R.id.show_popup);
        click(popup(), R.id.rb_schedule_interval_two);
        click(popup(), R.id.btn_schedule_interval_menu_confirm);
        tap(eyes, R.id.confirm);
        returnTo(home, eyes);
        until(() -> "提醒间隔2小时".equals(text(home, R.id.interval_text)));

        tap(home, R.id.wake_up_image);
        Activity wake = next();
        assertEquals(WakeUpActivity.class, wake.getClass());
        tap(wake, R.id.duration_time_linear);
        // Picker value 14 is expected to show and store as 15 minutes. Below, 44 likewise becomes
        // 45.
        pick(popup(), R.id.picker_duration, 14);
        click(popup(), R.id.btn_duration_confirm);
        tap(wake, R.id.alarm_repeat_linear);
        Activity alarm = next();
        assertEquals(ModifyAlarmActivity.class, alarm.getClass());
        pick(alarm.getWindow().getDecorView(), R.id.time_loopview, 6);
        pick(alarm.getWindow().getDecorView(), R.id.time_loopview2, 45);
        // Checks only Saturday and Sunday. The summary must then read as weekend, and the cloud
        // repeat field must be "67".
        for (int day : new int[] {R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday}) {
            ((CheckBox) alarm.findViewById(day)).setChecked(day == R.id.saturday || day == R.id.sunday);
        }
        tap(alarm, R.id.back);
        returnTo(wake, alarm);
        tap(wake, R.id.confirm_modify);
        returnTo(home, wake);
        until(() -> "持续时间  15分钟".equals(text(home, R.id.wake_up_duration_text)));
        assertEquals("06:45", text(home, R.id.wake_up_time_text));
        assertEquals("周末", text(home, R.id.repeat_text));

        tap(home, R.id.sleep_image);
        Activity sleep = next();
        assertEquals(HelpSleepActivity.class, sleep.getClass());
        tap(sleep, R.id.help_sleep_duration_linear);
        pick(popup(), R.id.picker_duration, 44);
        click(popup(), R.id.btn_duration_confirm);
        tap(sleep, R.id.help_sleep_confirm);
        returnTo(home, sleep);
        until(() -> "持续时间  45分钟".equals(text(home, R.id.sleep_duration_text)));

        JsonObject night5 = cloudMode(5), eye6 = cloudMode(6), wake7 = cloudMode(7), sleep8 = cloudMode(8);
        assertEquals("21:30 05:45 50 1", night5.get("startTime").getAsString() + " " + night5.get("endTime").getAsString()
                + " " + value(night5) + " " + night5.get("onoff").getAsInt());
        assertEquals("2", value(eye6));
        // Wake-up is stored as start time, repeat days and duration: 06:45 from the two pickers,
        // 67 from the weekend days, 15 from the duration picker.
        assertEquals("06:45 67 15", wake7.get("startTime").getAsString() + " " + wake7.get("repeat").getAsString() + " " + value(wake7));
        assertEquals("45", value(sleep8));
        // The lamp may receive the last save later than the cloud, so its copy is waited for
        // instead of asserted at once.
        until(() -> lampMode(8) != null && "45".equals(value(lampMode(8))));
        assertEquals("06:45", lampMode(7).get("startTime").getAsString());
    }

    @Test
    public void anEditorRefusesEqualTimesAndSavesNothingUnchanged() {
        HomeActivity home = home();
        tap(home, R.id.tab_mode);
        until(() -> "亮度 30%".equals(text(home, R.id.brightness_text)));
        tap(home, R.id.night_image);
        Activity night = next();
        tap(night, R.id.start_time_setting);
        // 06:00 is the default end time, so this start time equals it. The editor must refuse it
        // with the toast and keep 22:00.
        pick(popup(), R.id.picker_hour, 6);
        pick(popup(), R.id.picker_minute, 0);
        click(popup(), R.id.btn_time_picker_confirm);
        assertEquals("开始时间不能和结束时间相同", toast());
        assertEquals("22:00", text(night, R.id.start_time));
        tap(night, R.id.confirm_modify);
        returnTo(home, night);
        // Nothing should be sent, and no condition can wait for that, so ten idle passes let any
        // stray request land before the checks.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(0, cloudMode(5).get("onoff").getAsInt());
        assertEquals("22:00", cloudMode(5).get("startTime").getAsString());
        // An empty schedules object means the lamp received no mode at all from the untouched
        // save.
        assertEquals(0, lampState(cuid).getAsJsonObject("schedules").size());
    }

    /** A lamp report that arrives after logout, with no speaker stored, is posted and keeps the MQTT connection. */
    @Test
    public void lampReportAfterLogoutKeepsTheConnection() {
        HomeActivity home = home();
        ProfileTest.mineTab(home);
        tap(home, R.id.userinfoLinear);
        tap(next(), R.id.logout_btn);
        assertEquals(LoginActivity.class, next().getClass());
        // Registers only after logout, so heard collects just the events caused by the lamp report
        // below.
        Bus.register(this);
        lamp("{\"device\": \"" + cuid + "\", \"BLEOnOff\": \"0\"}");
        until(() -> !heard.isEmpty());
        // Exactly one Bluetooth event with payload 0 and no connection-loss event means the report
        // was posted and the MQTT connection stayed up.
        assertEquals("[3 0]", heard.toString());
    }
}
