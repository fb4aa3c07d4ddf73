/*
 * Exercises the home screen against a live session built by the static helpers: home registers an
 * account, binds speaker pairs in both clouds and logs in. homeTab then finds the HomeFragment,
 * whose fields the tests drive. connectedTo and served are the usual wait conditions: the first
 * checks the application's current device, the second counts matching lines in the cloud log. The
 * other helpers read text and drawable ids from screens. Other test classes call these static
 * helpers too, so a change to their contracts affects more than this file.
 */
package com.galnetia.duer;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnetia.duer.activity.AddDeviceActivity;
import com.galnetia.duer.activity.HomeActivity;
import com.galnetia.duer.activity.ImageListActivity;
import com.galnetia.duer.activity.LoginActivity;
import com.galnetia.duer.activity.TipsHelpActivity;
import com.galnetia.duer.activity.WebViewActivity;
import com.galnetia.duer.adapter.CardAdapter;
import com.galnetia.duer.bean.CardMessage;
import com.galnetia.duer.bean.GalnetiaDevice;
import com.galnetia.duer.fragment.HomeFragment;
import com.galnetia.duer.fragment.SkillFragment;
import com.galnetia.duer.utils.LocalStorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and the speaker: device list and connection, chat cards, music, tips, tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppHost {

    @Before
    public void guideSeen() {
        // Runs before each test so every test starts with the first-entry flag cleared, past any
        // first-run screen.
        LocalStorageUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstEnterApp(false);
    }

    /** A new account with these speakers (cuid, name, cuid, name, ...) bound in both clouds, logged in. */
    static HomeActivity home(String... speakers) {
        String email = AccountsTest.newEmail();
        AccountsTest.registerEmail(email, "Secret123");
        // Steps two at a time through cuid/name pairs. An odd count makes speakers[i + 1] throw
        // ArrayIndexOutOfBoundsException. An empty call binds nothing and just logs in.
        for (int i = 0; i < speakers.length; i += 2) {
            // The speaker-side user is derived from the email, and login below passes the same
            // string, so both clouds list the speaker for this account.
            bindSpeaker(speakers[i], speakers[i + 1], email, "speaker-" + email);
        }
        return (HomeActivity) AccountsTest.login(email, "Secret123", "speaker-" + email);
    }

    static HomeFragment homeTab(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (HomeFragment) fragment;
            }
        }
        // Reached only when no fragment of the activity is a HomeFragment, which fails the calling
        // test at once.
        throw new AssertionError("no home tab");
    }

    /** The current speaker is name, connected through the relay and has verified the user. */
    static boolean connectedTo(String name) {
        GalnetiaDevice device = MyApplication.getInstance().getDevice();
        // A null device, a failed relay connection, a different name or a missing user
        // verification each make this false, so waits keep going until all four hold.
        return device != null && device.isConnected() && name.equals(device.getDeviceName())
                && device.getDuerDevice().getControllerManager().isVerifySucc();
    }

    /** Lines of the stand-ins' log holding all of these texts. */
    static int served(String... texts) {
        try {
            // Rereads the whole log on each call and counts lines that contain every given text.
            // With no texts, allMatch on an empty stream is true, so every line counts. Any read
            // failure becomes an AssertionError.
            return (int) Files.readAllLines(Paths.get("stubs/run/cloud.log"), StandardCharsets.UTF_8).stream()
                    .filter(line -> java.util.Arrays.stream(texts).allMatch(line::contains)).count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int image(Activity screen, int id) {
        // Returns the resource id the ImageView's drawable was built from, so icons are compared
        // by R.drawable id instead of by pixels.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeListsTheSpeakersAndConnectsThePickedOne() {
        HomeActivity home = home(newCuid(), "Kitchen", newCuid(), "Bedroom");
        HomeFragment tab = homeTab(home);
        until(() -> connectedTo("Kitchen"));
        // The first bound speaker, Kitchen, is expected to be the one connected automatically
        // after login.
        assertEquals("Kitchen", tab.currentdevice.getText().toString());

        tap(home, R.id.device_title);
        until(() -> tab.popWnd.isShowing() && tab.deviceList.getCount() == 2);
        // Position 1 is the second list entry. The test expects it to be Bedroom, so switching
        // must reconnect and close the popup.
        tab.deviceList.performItemClick(null, 1, 1);
        until(() -> connectedTo("Bedroom"));
        assertEquals("Bedroom", tab.currentdevice.getText().toString());
        assertFalse(tab.popWnd.isShowing());
    }

    @Test
    public void speakersInOnlyOneCloudShowTheAddDevicePrompt() {
        String email = AccountsTest.newEmail();
        AccountsTest.registerEmail(email, "Secret123");
        // A null on either side binds the speaker in only one cloud: the first is known only to
        // the app account, the second only to the speaker user.
        bindSpeaker(newCuid(), "OnlyApp", email, null);
        bindSpeaker(newCuid(), "OnlySpeakerCloud", null, "speaker-" + email);
        // Takes a count before login, so the wait below reacts to the list request made by this
        // login and not to ones logged earlier.
        int lists = served("/life2/device/list.json");
        HomeActivity home = (HomeActivity) AccountsTest.login(email, "Secret123", "speaker-" + email);
        HomeFragment tab = homeTab(home);
        until(() -> served("/life2/device/list.json") > lists);
        // The assertions below check for things that must not happen, which no condition can wait
        // for. Ten idle passes let pending work settle first.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertTrue(tab.addDevice.isShown());
        assertFalse(tab.deviceTitle.isShown());
        assertNull(MyApplication.getInstance().getDevice());
        tap(home, R.id.add_device);
        assertEquals(AddDeviceActivity.class, next().getClass());
    }

    @Test
    public void speakerOfflineAtTheRelayShowsTheFailurePanelUntilItReconnects() {
        String email = AccountsTest.newEmail();
        String cuid = newCuid();
        AccountsTest.registerEmail(email, "Secret123");
        // Binds Attic with online set to false, so the relay cannot reach it and the home tab must
        // show the failure panel with its name.
        stub("{\"bind\": {\"cuid\": \"" + cuid + "\", \"name\": \"Attic\", \"account\": \"" + email
                + "\", \"speakerUser\": \"speaker-" + email + "\", \"online\": false}}");
        HomeActivity home = (HomeActivity) AccountsTest.login(email, "Secret123", "speaker-" + email);
        HomeFragment tab = homeTab(home);
        until(() -> tab.connectfailedlinear.isShown());
        assertTrue(tab.connectfaileddevicename.getText().toString().contains("Attic"));
        assertFalse(MyApplication.getInstance().getDevice().isConnected());

        // Binding again without the offline flag makes Attic reachable, and the reconnect button
        // must then bring it up.
        bindSpeaker(cuid, "Attic", email, "speaker-" + email);
        tap(home, R.id.reconnect);
        until(() -> connectedTo("Attic"));
        assertFalse(tab.connectfailedlinear.isShown());
    }

    @Test
    public void speakerRendersEachCardTypeAndCardsOpenTheirPages() {
        String cuid = newCuid();
        HomeActivity home = home(cuid, "Kitchen");
        HomeFragment tab = homeTab(home);
        until(() -> connectedTo("Kitchen"));
        // The control tab has asked for the player's state; nothing plays yet, so no player card.
        until(() -> served("speaker " + cuid + ": dlp.speaker_controller Status") == 1);
        CardAdapter cards = (CardAdapter) tab.card.getAdapter();
        // Counts existing cards first, so the new cards are indexed from before and cards already
        // shown do not shift the checks.
        int before = cards.getCount();

        hear(cuid, "\"voice\": \"what can you do\"");
        hear(cuid, "\"text\": \"Plenty.\", \"link\": \"https://news.example/more\"");
        hear(cuid, "\"standard\": {\"title\": \"Tea\", \"content\": \"Green tea\", \"image\": \"https://img.example/tea.png\"}");
        hear(cuid, "\"list\": [{\"title\": \"One\", \"content\": \"first\"}, {\"title\": \"Two\", \"content\": \"second\"}]");
        hear(cuid, "\"images\": [\"https://img.example/1.png\", \"https://img.example/2.png\"]");
        hear(cuid, "\"weather\": {\"city\": \"Hangzhou\", \"description\": \"Sunny, 25 degrees\"}");
        hear(cuid, "\"air\": {\"city\": \"Hangzhou\", \"pm25\": 42, \"airQuality\": \"good\", \"tips\": \"Go out\"}");
        hear(cuid, "\"play\": [{\"title\": \"Song\", \"artist\": \"Singer\"}]");
        hear(cuid, "\"alarm\": {\"date\": \"tomorrow\", \"time\": \"07:30\", \"message\": \"wake up\"}");
        hear(cuid, "\"timer\": 300");
        // Card types in the order heard: voice 2, text 3, standard 4, list 5, images 6, weather 7,
        // air 8, play 10, alarm 11, timer 9. So before + 4 is the image card, before + 1 the text
        // card with a link and before + 5 the weather card.
        int[] types = {2, 3, 4, 5, 6, 7, 8, 10, 11, 9};
        until(() -> cards.getCount() == before + types.length);
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], cards.getCard(before + i).getType());
        }
        assertEquals("what can you do", cards.getCard(before).getMessage());
        assertEquals("Sunny, 25 degrees", cards.getCard(before + 5).getMessage());

        // Builds the image card's view directly from the adapter and clicks its image. The first
        // of two images must open the gallery at "1/2".
        cards.getView(before + 4, null, tab.card).findViewById(R.id.image).performClick();
        Activity images = next();
        assertEquals(ImageListActivity.class, images.getClass());
        assertEquals("1/2", text(images, R.id.image_index));

        cards.getView(before + 1, null, tab.card).findViewById(R.id.link).performClick();
        Activity page = next();
        assertEquals(WebViewActivity.class, page.getClass());
        assertEquals("https://news.example/more", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void musicSheetDrivesTheSpeakersPlayer() {
        String cuid = newCuid();
        HomeActivity home = home(cuid, "Kitchen");
        until(() -> connectedTo("Kitchen"));
        hear(cuid, "\"play\": [{\"title\": \"One\", \"artist\": \"A\"}, {\"title\": \"Two\"}, {\"title\": \"Three\"}]");
        tap(home, R.id.show_music_page);
        // While a song plays the play/pause button shows the d_stop drawable. A start time that
        // moves off 00:00 shows that progress updates arrive.
        until(() -> "One".equals(text(home, R.id.song_title)) && image(home, R.id.play_pause) == R.drawable.d_stop);
        until(() -> !"00:00".equals(text(home, R.id.time_start)));

        tap(home, R.id.next);
        until(() -> "Two".equals(text(home, R.id.song_title)));
        tap(home, R.id.previous);
        until(() -> "One".equals(text(home, R.id.song_title)));
        tap(home, R.id.play);
        // After tapping play the icon switches to d_play, which marks the player as paused.
        until(() -> image(home, R.id.play_pause) == R.drawable.d_play);
        tap(home, R.id.play_model);
        until(() -> image(home, R.id.loop_shuffel) == R.drawable.d_loop_once);

        CheckBox favourite = home.findViewById(R.id.fav_check);
        favourite.performClick();
        // The exact count of 1 holds because the cuid is new, so only this click can have sent a
        // FAVORITE selection for this speaker.
        until(() -> served("speaker " + cuid + ": dlp.screen RenderPlayerInfo", "\"name\": \"FAVORITE\", \"enabled\": true, \"selected\": true") == 1);
        tap(home, R.id.next);
        // The favourite box follows the current song: Two was never marked, so the box clears, and
        // going back to One checks it again.
        until(() -> "Two".equals(text(home, R.id.song_title)) && !favourite.isChecked());
        tap(home, R.id.previous);
        until(() -> "One".equals(text(home, R.id.song_title)) && favourite.isChecked());

        tap(home, R.id.set_volume);
        // The volume popup is only reachable through the activity's private volumePopup field,
        // read here by reflection.
        SeekBar volume = ((android.widget.PopupWindow) ReflectionHelpers.getField(home, "volumePopup"))
                .getContentView().findViewById(R.id.volume_seekbar);
        volume.setProgress(70);
        // setProgress alone does not end a drag, so the listener's onStopTrackingTouch is called
        // by hand, which is the point where the volume of 70 is sent.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        until(() -> served("speaker " + cuid + ": dlp.speaker_controller VolumeChanged", "\"volume\": 70") == 1);

        ListView songs = home.findViewById(R.id.listiew_songlist);
        until(() -> songs.getAdapter().getCount() == 3);
        // Position 2 is zero-based, so clicking it must start the third song and show the playing
        // icon.
        songs.getAdapter().getView(2, null, songs).performClick();
        until(() -> "Three".equals(text(home, R.id.song_title)) && image(home, R.id.play_pause) == R.drawable.d_stop);
    }

    @Test
    public void helpIconOpensThirtyTipsInThreePages() {
        HomeActivity home = home();
        tap(home, R.id.help);
        TipsHelpActivity tips = (TipsHelpActivity) next();
        Set<String> seen = new HashSet<>();
        for (int page = 0; page < 3; page++) {
            // Each page must hold exactly ten tips. The HashSet below drops repeats, so reaching
            // 30 proves the three pages share no tip.
            assertEquals(10, tips.tips.getAdapter().getCount());
            for (int i = 0; i < 10; i++) {
                seen.add(((CardMessage) tips.tips.getAdapter().getItem(i)).getMessage());
            }
            tap(tips, R.id.next_tip);
        }
        assertEquals(30, seen.size());
        // After the third next tap the last-page view must be showing and the tip text hidden.
        assertTrue(tips.lastPage.isShown());
        assertFalse(tips.textTip.isShown());
    }

    @Test
    public void bottomBarSwitchesTabsAndAnExpiredSessionOpensLogin() {
        HomeActivity home = home();
        int[] buttons = {R.id.rb_control, R.id.rb_skill, R.id.rb_mine, R.id.rb_home};
        // Pages expected for each button in turn: control 1, skill 2, mine 3, then home back to 0.
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < buttons.length; i++) {
            tap(home, buttons[i]);
            assertEquals(pages[i], home.viewPager.getCurrentItem());
        }
        WebView skills = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SkillFragment) {
                skills = fragment.getView().findViewById(R.id.webview);
            }
        }
        // Stays null, and shadowOf fails, if no SkillFragment is attached. Otherwise its WebView
        // must have loaded the release URL.
        assertEquals(SkillFragment.RELEASE_URL, shadowOf(skills).getLastLoadedUrl());

        // Empties the session table, so the logged-in session no longer exists. The request made
        // by the reset tap then has to send the user to login and finish home.
        stub("{\"sessions\": {}}");
        tap(home, R.id.reset);
        assertEquals(LoginActivity.class, next().getClass());
        assertTrue(home.isFinishing());
    }

    /** A speaker left while it still connects no longer marks the one picked instead as failed. */
    @Test
    public void switchingAwayFromAConnectingSpeakerKeepsTheNewOneConnected() {
        String email = AccountsTest.newEmail();
        AccountsTest.registerEmail(email, "Secret123");
        // Attic is bound offline and first, so it is picked at login and starts connecting.
        // Kitchen is bound online afterwards.
        stub("{\"bind\": {\"cuid\": \"" + newCuid() + "\", \"name\": \"Attic\", \"account\": \"" + email
                + "\", \"speakerUser\": \"speaker-" + email + "\", \"online\": false}}");
        bindSpeaker(newCuid(), "Kitchen", email, "speaker-" + email);
        HomeActivity home = (HomeActivity) AccountsTest.login(email, "Secret123", "speaker-" + email);
        HomeFragment tab = homeTab(home);
        until(() -> "Attic".equals(tab.currentdevice.getText().toString()));
        // Records when Attic's connection was asked for, so the test can wait past the relay's
        // timeout for it.
        long atticAsked = System.currentTimeMillis();
        tap(home, R.id.device_title);
        until(() -> tab.popWnd.isShowing() && tab.deviceList.getCount() == 2);
        tab.deviceList.performItemClick(null, 1, 1);
        until(() -> connectedTo("Kitchen"));
        // The relay stops waiting for Attic 10 s after it was asked to connect.
        until(() -> System.currentTimeMillis() > atticAsked + 12000);
        assertTrue(connectedTo("Kitchen"));
        assertFalse(tab.connectfailedlinear.isShown());
    }
}
