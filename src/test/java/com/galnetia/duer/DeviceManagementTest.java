/*
 * Tests the speaker's settings screens, reached through the device manager. Before each test, a
 * fresh speaker cuid gets an account bound to it in both clouds with its lamp online, and the Mine
 * tab opens the manager, which is kept for the test. Each test taps one setting and checks the
 * effect where it ends up: the app cloud's name attribute, the values the speaker reports, the
 * location status sent to the speaker, the lamp's Bluetooth state, or the device lists of both
 * clouds. The static helpers build the home screen with a connected speaker and need no instance.
 */
package com.galnetia.duer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IDuerListRespCallback;
import com.galnetia.duer.View.Switch;
import com.galnetia.duer.activity.AddDeviceActivity;
import com.galnetia.duer.activity.DeviceBleOnOffActivity;
import com.galnetia.duer.activity.DeviceInfoActivity;
import com.galnetia.duer.activity.DeviceManagerActivity;
import com.galnetia.duer.activity.LoginActivity;
import com.galnetia.duer.activity.ModifyDeviceNameActivity;
import com.galnetia.duer.bean.GalnetiaDeviceList;
import com.galnetia.duer.http.ApiCallback;
import com.galnetia.duer.http.CallFail;
import com.galnetia.duer.http.life.ApiServiceLife;
import com.galnetia.duer.utils.LocalStorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speaker's settings, reached from the Mine tab: name, information, location, Bluetooth, Wi-Fi, unbind. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest extends AppHost {
    /**
     * A new speaker id is made for each test, so tests do not share an account or a cloud binding.
     */
    private String cuid;
    private Activity manager;

    /** Registers an account with a speaker bound in both clouds, logs in and waits for the speaker to connect. */
    static Activity homeWithSpeaker(String cuid) {
        LocalStorageUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstEnterApp(false);
        String email = emailOf(cuid);
        AccountsTest.registerEmail(email, "Secret123");
        // The speaker name ends with the cuid's last four characters, e.g. cuid "SPK13800001234"
        // gives "AiSpeaker-1234".
        bindSpeaker(cuid, "AiSpeaker-" + cuid.substring(cuid.length() - 4), email, "speaker-" + email);
        Activity home = AccountsTest.login(email, "Secret123", "speaker-" + email);
        // Returns only once the app holds a device that reports itself connected, so callers can
        // open device settings straight away.
        until(() -> MyApplication.getInstance().getDevice() != null && MyApplication.getInstance().getDevice().isConnected());
        return home;
    }

    /** The same, with the speaker's lamp plugged in on the broker, waiting until the app hears it. */
    static Activity homeWithLamp(String cuid) {
        // The lamp is put online on the broker before the account is registered and logged in. The
        // wait below needs both the MQTT and the IoT online flags.
        lamp("{\"device\": \"" + cuid + "\", \"online\": \"1\"}");
        Activity home = homeWithSpeaker(cuid);
        until(() -> MyApplication.getInstance().getDevice().isMQTTOnline() && MyApplication.getInstance().getDevice().isIOTOnline());
        return home;
    }

    /** The e-mail account that homeWithSpeaker registers for the speaker cuid. */
    static String emailOf(String cuid) {
        return cuid.toLowerCase() + "@mail.example";
    }

    static String newSpeaker() {
        // Prefixes a number from AccountsTest.newPhone with "SPK", so each cuid differs whenever
        // the numbers differ.
        return "SPK" + AccountsTest.newPhone();
    }

    @Before
    public void openManager() {
        cuid = newSpeaker();
        Activity home = homeWithLamp(cuid);
        ProfileTest.mineTab(home);
        tap(home, R.id.devicemanager);
        manager = next();
        assertEquals(DeviceManagerActivity.class, manager.getClass());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Asserts first that the latest dialog is showing, so a dialog that never opened fails here
     * rather than at the click.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_positive).performClick();
        idle();
    }

    /**
     * Reads the account's device list from the app cloud and waits for the answer. It returns the
     * first device, or null when the list is empty. A failed call throws AssertionError.
     */
    private static GalnetiaDeviceList.DeviceInfo appCloudDevice() {
        AtomicReference<GalnetiaDeviceList> list = new AtomicReference<>();
        ApiServiceLife.getDeviceList(new ApiCallback<GalnetiaDeviceList>() {
            @Override
            public void onSuccess(GalnetiaDeviceList data) {
                list.set(data);
            }

            @Override
            public void onFailure(CallFail fail) {
                throw new AssertionError(fail.message);
            }
        });
        until(() -> list.get() != null);
        return list.get().deviceList.isEmpty() ? null : list.get().deviceList.get(0);
    }

    /**
     * Reads the speaker cloud's device list through DuerSDK and returns the raw result string, so
     * the test can search it for the cuid.
     */
    private static String speakerCloudDevices() {
        AtomicReference<String> list = new AtomicReference<>();
        DuerSDK.getDeviceListByClientId(RuntimeEnvironment.getApplication(), new String[]{"YOUR_CLIENT_ID"}, new IDuerListRespCallback() {
            @Override
            public void onSuccess(String result) {
                list.set(result);
            }

            @Override
            public void onError(long code, String message) {
                throw new AssertionError(message);
            }
        });
        until(() -> list.get() != null);
        return list.get();
    }

    @Test
    public void renamedSpeakerKeepsItsNameInTheCloud() {
        tap(manager, R.id.rl_device_name);
        Activity rename = next();
        assertEquals(ModifyDeviceNameActivity.class, rename.getClass());
        // The rename screen starts with the current name, which the manager shows as its title.
        assertEquals(text(manager, R.id.title), text(rename, R.id.device_name));
        // Clearing the field and saving must be refused with the empty-name toast before a valid
        // name is typed.
        tap(rename, R.id.delete);
        tap(rename, R.id.save);
        assertEquals("设备名称不可为空", toast());
        type(rename, R.id.device_name, "Bedroom");
        tap(rename, R.id.save);
        until(rename::isFinishing);
        returnTo(manager, rename);
        // The new name must show in the manager's title, in the app's device and in the app
        // cloud's "name" attribute; get() fails the test if that attribute is missing.
        assertEquals("Bedroom", text(manager, R.id.title));
        assertEquals("Bedroom", MyApplication.getInstance().getDevice().getDeviceName());
        assertEquals("Bedroom", appCloudDevice().attributeList.stream().filter(a -> "name".equals(a.name)).findFirst().get().value);
    }

    @Test
    public void renameWithAnExpiredSessionLeadsToLogin() {
        tap(manager, R.id.rl_device_name);
        Activity rename = next();
        // The stub is given an empty sessions map. The save that follows must then lead to login,
        // finish the rename screen and clear the stored session id.
        stub("{\"sessions\": {}}");
        type(rename, R.id.device_name, "Bedroom");
        tap(rename, R.id.save);
        assertEquals(LoginActivity.class, next().getClass());
        assertTrue(rename.isFinishing());
        assertEquals(null, LocalStorageUtils.getInstance(RuntimeEnvironment.getApplication()).loadUserInfo().getJsessionId());
    }

    @Test
    public void informationIsWhatTheSpeakerReports() {
        tap(manager, R.id.device_info_layout);
        Activity info = next();
        assertEquals(DeviceInfoActivity.class, info.getClass());
        // Waits until the firmware field is filled and the MAC has the expected prefix before
        // reading the other fields.
        until(() -> !text(info, R.id.firmware_version).isEmpty() && text(info, R.id.mac_address).startsWith("AA:BB:CC:"));
        assertEquals("1.2.0", text(info, R.id.firmware_version));
        assertEquals("home-wifi", text(info, R.id.info_wifi_name));
        assertTrue(text(info, R.id.ip_address).startsWith("192.168.1."));
    }

    @Test
    public void locationOfThePhoneIsSetOnTheSpeaker() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Grants both location permissions and a current network-provider fix, so the app can read
        // a last known location for the speaker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        tap(manager, R.id.rl_device_location);
        // The location tap asks for confirmation first. After confirming, the speaker's
        // dlp.location Status must carry the same latitude and longitude.
        confirm();
        assertEquals("设置成功", toast());
        until(() -> !speakerSaid(cuid, "dlp.location Status").isEmpty());
        String status = speakerSaid(cuid, "dlp.location Status");
        // The status is passed as the assertion message, so a failure shows what the speaker
        // received.
        assertTrue(status, status.contains("\"latitude\": 31.2304") && status.contains("\"longitude\": 121.4737"));
    }

    @Test
    public void bluetoothIsSwitchedOnTheLampBothWays() {
        tap(manager, R.id.device_manager_layout_ble_repair);
        Activity bluetooth = next();
        assertEquals(DeviceBleOnOffActivity.class, bluetooth.getClass());
        Switch toggle = bluetooth.findViewById(R.id.toggle_ble);
        // The toggle starts off, and a lamp report of BLEOnOff "1" must switch it on without any
        // tap.
        assertFalse(toggle.isChecked());
        lamp("{\"device\": \"" + cuid + "\", \"BLEOnOff\": \"1\"}");
        until(toggle::isChecked);

        tap(bluetooth, R.id.toggle_ble);
        // Each tap flips the lamp's state, read back from the broker: first to "0", then back to
        // "1".
        until(() -> "0".equals(lampState(cuid).get("BLEOnOff").getAsString()));
        tap(bluetooth, R.id.toggle_ble);
        // The lamp reports each switch back in turn; the last report leaves the toggle on.
        until(() -> "1".equals(lampState(cuid).get("BLEOnOff").getAsString()) && toggle.isChecked());
    }

    @Test
    public void wifiSettingLeadsToSetUp() {
        tap(manager, R.id.rl_device_set_wifi);
        assertEquals(AddDeviceActivity.class, next().getClass());
    }

    @Test
    public void unbindRemovesTheSpeakerFromBothClouds() {
        tap(manager, R.id.general_device_text);
        confirm();
        assertEquals(AddDeviceActivity.class, next().getClass());
        assertTrue(manager.isFinishing());
        // Unbinding must clear both clouds: the app cloud list is empty and the speaker cloud's
        // result no longer contains the cuid.
        assertEquals(null, appCloudDevice());
        assertFalse(speakerCloudDevices().contains(cuid));
    }
}
