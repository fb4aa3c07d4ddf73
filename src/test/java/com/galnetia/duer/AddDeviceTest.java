/*
 * Walks the add-speaker flow under Robolectric: a new account logs in, Bluetooth and location are
 * set up on shadows, and a BleSpeaker answers the scan, takes the Wi-Fi and comes online at the
 * cloud. The helpers go in order: addDevice logs in and opens the add screen, wifiFor skips the
 * Bluetooth and permission prompts and calls pick to choose a speaker from the scan list, and
 * provision sends the Wi-Fi and signs the speaker in. addDevice keeps speakerUser in a field, and
 * provision later signs in as that same user. The tests then check the screen reached, what the
 * speaker was given and what the app stored.
 */
package com.galnetia.duer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.duer.smartmate.DuerApp;
import com.galnetia.duer.activity.ConnectLoadingActivity;
import com.galnetia.duer.activity.ConnectSuccessActivity;
import com.galnetia.duer.View.DsDialog;
import com.galnetia.duer.activity.ConnectFailedActivity;
import com.galnetia.duer.activity.ConnectHelpActivity;
import com.galnetia.duer.activity.ConnectWifiActivity;
import com.galnetia.duer.activity.ContactUsActivity;
import com.galnetia.duer.activity.FeedbackActivity;
import com.galnetia.duer.activity.OfflineHelperActivity;
import com.galnetia.duer.activity.DeviceGuideActivity;
import com.galnetia.duer.activity.HomeActivity;
import com.galnetia.duer.db.DaoManager;
import com.galnetia.duer.activity.DeviceListActivity;
import com.galnetia.duer.activity.AddDeviceActivity;
import com.galnetia.duer.utils.LocalStorageUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a speaker: the Bluetooth scan, the Wi-Fi it is given, pairing, naming, failure and help. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest extends AppHost {
    /**
     * Numbers every BleSpeaker made in a run. Seeded below 1,000,000, so it stays under 0x1000000
     * and fits the three address bytes for a very long run.
     */
    private static final AtomicLong serial = new AtomicLong(System.currentTimeMillis() % 1000000);

    private Context app;
    /**
     * Set by addDevice and used by provision, so the speaker signs in as the same speaker-cloud
     * user that logged in.
     */
    private String speakerUser;

    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        LocalStorageUtils.getInstance(app).setFirstEnterApp(false);
        // Location is on by default; the location test turns it off itself.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // 2437 MHz lies in the 2.4 GHz band, which the Wi-Fi screen accepts; the refused-Wi-Fi
        // test switches to 5180 MHz to get the opposite.
        wifi("HomeNet", 2437);
    }

    /** The phone's current Wi-Fi. */
    void wifi(String ssid, int frequency) {
        // Rebuilt and set as a whole, so the Wi-Fi screen reads the new network the next time it
        // asks the WifiManager.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(frequency);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    BleSpeaker speaker(int version) {
        return speaker(version, null);
    }

    /** A speaker with the next address and device id, advertising name, or "Speaker-n" if null. */
    BleSpeaker speaker(int version, String name) {
        long n = serial.incrementAndGet();
        // The last three bytes of the address come from n, e.g. n = 0x0A0B0C gives
        // "00:1A:7D:0A:0B:0C".
        String mac = String.format("00:1A:7D:%02X:%02X:%02X", (n >> 16) & 0xff, (n >> 8) & 0xff, n & 0xff);
        // The device id is the same number in 12 lowercase hex digits, 0x1a7d000000 + 0x0A0B0C
        // giving "001a7d0a0b0c", so it matches the address without its colons. reaches sets the
        // network and password the tests type; the refused-Wi-Fi test shows an empty password is
        // not accepted.
        return new BleSpeaker(name != null ? name : "Speaker-" + n, mac, version, String.format("%012x", 0x1a7d000000L + n), "YOUR_CLIENT_ID")
                .reaches("HomeNet", "wifi-pass");
    }

    /** With Bluetooth on and location granted: logs in, adds a device and picks the speaker. */
    Activity wifiFor(BleSpeaker speaker) {
        // Bluetooth on and the permission granted before the tap, so neither the enable request
        // nor the permission prompt comes up; the first test walks through both.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity add = addDevice();
        tap(add, R.id.activity_add_device_next);
        return pick(next(), speaker);
    }

    /**
     * Sends the Wi-Fi from the Wi-Fi screen (the password typed, or as filled in when null), and
     * signs the speaker in to the account when asked.
     */
    Activity provision(Activity wifi, String password, boolean signIn) {
        // Null keeps what the screen filled in itself, which is the stored password once this
        // network has been used.
        if (password != null) {
            type(wifi, R.id.wifi_psw, password);
        }
        tap(wifi, R.id.next);
        assertEquals(ConnectLoadingActivity.class, next().getClass());
        // False where the speaker never joins the network, since no sign-in dialog comes and
        // waiting for one would time out.
        if (signIn) {
            signInAtSpeakerCloud(speakerUser);
        }
        return next();
    }

    /** Logs a new account in and opens add-device from the home screen. */
    Activity addDevice() {
        String email = AccountsTest.newEmail();
        // The same user is bound at login and reused by provision, so the speaker and the app end
        // up under one speaker-cloud user.
        speakerUser = "speaker-" + email;
        AccountsTest.registerEmail(email, "Secret123");
        Activity home = AccountsTest.login(email, "Secret123", speakerUser);
        tap(home, R.id.add_device);
        return next();
    }

    /** From the device list: lets the speaker answer the scan and picks it. */
    static Activity pick(Activity list, BleSpeaker speaker) {
        // The speaker can only be heard once the list has registered its scan callback.
        until(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        speaker.advertise();
        idle();
        ListView devices = list.findViewById(R.id.lv_devices);
        // Robolectric does no layout, so the list has no child rows until they are populated here.
        shadowOf(devices).populateItems();
        // The last row is the speaker that advertised last, which keeps pick right when another
        // speaker was listed before it.
        View row = devices.getChildAt(devices.getCount() - 1);
        assertEquals(speaker.name, ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.button_connect).performClick();
        return next();
    }

    @Test
    public void scanListsTheSpeakerAndPickingItAsksForWifi() {
        BleSpeaker speaker = speaker(3);
        Activity add = addDevice();
        assertEquals(AddDeviceActivity.class, add.getClass());
        tap(add, R.id.activity_add_device_next);
        // The app asks the system to turn Bluetooth on; the test plays the user agreeing by
        // enabling the adapter and returning RESULT_OK.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(add).receiveResult(request, Activity.RESULT_OK, null);

        Activity list = next();
        assertEquals(DeviceListActivity.class, list.getClass());
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The grant is made on the application and also delivered to the screen, as the system
        // dialog would do both.
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        Activity wifi = pick(list, speaker);
        assertEquals(ConnectWifiActivity.class, wifi.getClass());
        assertEquals("HomeNet", ((TextView) wifi.findViewById(R.id.wifi_name)).getText().toString());
        assertEquals(true, wifi.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void withLocationOffTheSettingsOpenAndTheScanStartsOnReturn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        tap(addDevice(), R.id.activity_add_device_next);
        Activity list = next();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // With location off the list opens the location settings and does not start scanning.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        shadowOf(location).setLocationEnabled(true);
        // Even a cancelled return starts the scan, as long as location is now on.
        shadowOf(list).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(ConnectWifiActivity.class, pick(list, speaker(3)).getClass());
    }

    @Test
    public void wifiGoesToTheSpeakerWhichIsPairedFoundAndStored() {
        BleSpeaker speaker = speaker(3);
        Activity success = provision(wifiFor(speaker), "wifi-pass", true);
        assertEquals(ConnectSuccessActivity.class, success.getClass());
        // joined holds what the speaker was given: network name, password and the SDK's BDUSS, in
        // that order.
        assertEquals("HomeNet", speaker.joined[0]);
        assertEquals("wifi-pass", speaker.joined[1]);
        assertEquals(DuerApp.getInstance().getBduss(), speaker.joined[2]);
        // The password is stored under the network name in quotes, the form Android's WifiInfo
        // reports an SSID in.
        assertEquals("wifi-pass", DaoManager.getInstance().getDeviceWifiDao().queryWifiPsw("\"HomeNet\""));
    }

    @Test
    public void namedSpeakersAreSavedFirstThroughTheGuideThenStraightHome() {
        Activity success = provision(wifiFor(speaker(3)), "wifi-pass", true);
        type(success, R.id.device_name, "Kitchen");
        // Makes the cloud fail the rename, so the success screen shows its failure dialog.
        stub("{\"life_down\": true}");
        tap(success, R.id.complete);
        until(() -> ShadowDialog.getLatestDialog() instanceof DsDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("修改名称失败", ((TextView) failed.findViewById(R.id.dialog_message)).getText().toString());
        // Restored before the dialog is closed, so the steps after it talk to a working cloud
        // again.
        stub("{\"life_down\": false}");
        failed.findViewById(R.id.dialog_negative).performClick();
        // Closing the dialog still goes on to the guide, since the speaker itself has been added.
        Activity guide = next();
        assertEquals(DeviceGuideActivity.class, guide.getClass());
        tap(guide, R.id.pass);
        Activity home = next();
        assertEquals(HomeActivity.class, home.getClass());
        until(() -> "Kitchen".equals(((TextView) home.findViewById(R.id.currentdevice)).getText().toString()));

        tap(home, R.id.add_device);
        tap(next(), R.id.activity_add_device_next);
        Activity wifi = pick(next(), speaker(3));
        // This network was used by the first speaker, so the screen fills in its stored password
        // and provision is given null.
        assertEquals("wifi-pass", ((TextView) wifi.findViewById(R.id.wifi_psw)).getText().toString());
        success = provision(wifi, null, true);
        type(success, R.id.device_name, "Bedroom");
        tap(success, R.id.complete);
        // The second named speaker goes straight home, without the guide.
        Activity again = next();
        assertEquals(HomeActivity.class, again.getClass());
        // The current device stays the first speaker; the new one only shows up in the device
        // list.
        until(() -> "Kitchen".equals(((TextView) again.findViewById(R.id.currentdevice)).getText().toString()));
        tap(again, R.id.device_title);
        // Tapping the title opens a popup window, whose list holds every speaker of the account.
        ListView owned = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.device_list);
        until(() -> owned.getCount() == 2);
        shadowOf(owned).populateItems();
        assertEquals("Bedroom", ((TextView) owned.getChildAt(1).findViewById(R.id.owned_device_name)).getText().toString());
    }

    /** A name typed on the success screen survives the screen being recreated (rotation). */
    @Test
    public void typedNameSurvivesTheSuccessScreenBeingRecreated() {
        Activity success = provision(wifiFor(speaker(3)), "wifi-pass", true);
        type(success, R.id.device_name, "Kitchen");
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(success, saved);
        // The same intent and the saved bundle rebuild the screen as the platform does after a
        // rotation.
        Activity recreated = Robolectric.buildActivity(ConnectSuccessActivity.class, success.getIntent()).setup(saved).get();
        assertEquals("Kitchen", ((TextView) recreated.findViewById(R.id.device_name)).getText().toString());
    }

    /** Two speakers of one model advertising the same name are listed apart, and the second can be added. */
    @Test
    public void sameNamedSpeakersAreListedApartAndTheSecondIsAdded() {
        BleSpeaker first = speaker(3);
        BleSpeaker second = speaker(3, first.name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(addDevice(), R.id.activity_add_device_next);
        Activity list = next();
        until(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // The first speaker is already listed when pick makes the second one advertise, so the
        // list has to keep two rows with the same name.
        first.advertise();
        Activity wifi = pick(list, second);
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_devices)).getCount());
        assertEquals(ConnectSuccessActivity.class, provision(wifi, "wifi-pass", true).getClass());
        assertEquals("HomeNet", second.joined[0]);
        // Only the speaker picked from the last row gets the Wi-Fi.
        assertEquals(null, first.joined);
    }

    @Test
    public void refusedWifiEndsOnTheFailureScreenWithHelpAndRetry() {
        // 5180 MHz is in the 5 GHz band: the screen shows its tip and keeps Next disabled.
        wifi("HomeNet", 5180);
        BleSpeaker speaker = speaker(3);
        Activity wifi = wifiFor(speaker);
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.wifi_tip).getVisibility());
        assertFalse(wifi.findViewById(R.id.next).isEnabled());
        wifi("HomeNet", 2412);
        // Pausing and resuming makes the screen read the Wi-Fi again, now at 2412 MHz, and enable
        // Next.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(wifi);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(wifi);
        assertTrue(wifi.findViewById(R.id.next).isEnabled());

        type(wifi, R.id.wifi_psw, "");
        assertEquals("请输入 Wi-Fi 密码", ((TextView) wifi.findViewById(R.id.wifi_psw)).getHint().toString());
        // An empty password is sent anyway; the speaker refuses it, and the test expects 4
        // refusals before the failure screen.
        Activity failed = provision(wifi, "", false);
        assertEquals(ConnectFailedActivity.class, failed.getClass());
        assertEquals(4, speaker.refused);
        assertEquals(null, speaker.joined);
        tap(failed, R.id.activity_connect_failed_help);
        Activity help = next();
        assertEquals(ConnectHelpActivity.class, help.getClass());
        tap(help, R.id.back);
        assertTrue(help.isFinishing());
        // Retry starts over from the add screen, and the same speaker then succeeds with the right
        // password.
        tap(failed, R.id.activity_connect_failed_reconnect);
        Activity again = next();
        assertEquals(AddDeviceActivity.class, again.getClass());
        tap(again, R.id.activity_add_device_next);
        assertEquals(ConnectSuccessActivity.class, provision(pick(next(), speaker), "wifi-pass", true).getClass());
    }

    @Test
    public void speakerThatNeverComesOnlineEndsOnTheFailureScreen() {
        BleSpeaker speaker = speaker(3);
        // This speaker takes the Wi-Fi but never reaches the cloud, so the app gives up waiting.
        speaker.comesOnline = false;
        Activity wifi = wifiFor(speaker);
        type(wifi, R.id.wifi_psw, "wifi-pass");
        tap(wifi, R.id.next);
        next();
        signInAtSpeakerCloud(speakerUser);
        // The SDK waits a minute, by the wall clock, for the speaker to show up at the relay.
        until(75000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(ConnectFailedActivity.class, next().getClass());
        // The Wi-Fi did reach the speaker; only coming online failed.
        assertEquals("HomeNet", speaker.joined[0]);
    }

    /** Taps the link in a help text (its one ClickableSpan), as LinkMovementMethod would. */
    static void tapLink(Activity screen, int id) {
        TextView text = screen.findViewById(id);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        idle();
    }

    @Test
    public void offlineHelpLinksToAddingAndContactAndFeedbackToContact() {
        String email = AccountsTest.newEmail();
        AccountsTest.registerEmail(email, "Secret123");
        // Binds a speaker to the account before login, so the app has a current device when the
        // help screen opens.
        stub("{\"bind\": {\"cuid\": \"001a7d0000aa\", \"account\": \"" + email + "\", \"speakerUser\": \"speaker-" + email + "\"}}");
        AccountsTest.login(email, "Secret123", "speaker-" + email);
        // The device arrives after login, so the test waits for it before opening the help.
        until(() -> MyApplication.getInstance().getDevice() != null);

        Activity help = AccountsTest.screen(OfflineHelperActivity.class);
        assertTrue(((TextView) help.findViewById(R.id.offline_help_content_3)).getText().toString().contains("同一路由器"));
        // Links 4 and 6 both lead to adding a device, and the last one leads to contacting
        // support.
        tapLink(help, R.id.offline_help_content_4);
        assertEquals(AddDeviceActivity.class, next().getClass());
        tapLink(help, R.id.offline_help_content_6);
        assertEquals(AddDeviceActivity.class, next().getClass());
        tapLink(help, R.id.offline_help_content_last);
        assertEquals(ContactUsActivity.class, next().getClass());

        Activity feedback = AccountsTest.screen(FeedbackActivity.class);
        // The feedback screen loads its help page into the WebView.
        assertEquals(FeedbackActivity.HELP_URL, shadowOf((WebView) feedback.findViewById(R.id.help_content)).getLastLoadedUrl());
        tap(feedback, R.id.contact_us);
        Activity contact = next();
        assertEquals(ContactUsActivity.class, contact.getClass());
        tap(contact, R.id.back);
        assertTrue(contact.isFinishing());
    }
}
