/*
 * Robolectric tests of the Mine tab, each starting from a home screen with a speaker linked. The
 * first test reports the speaker with online set to "0", then checks the account email, the
 * default avatar, the version text, and which device rows are enabled or shown. The second test
 * opens the smart-home web page from the tab and checks its URL and its BDUSS cookie. It then
 * checks that back steps through the WebView's history before it finishes the page; pressBack
 * supplies each back press.
 */
package com.galnetia.duer;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.baidu.duer.smartmate.Config;
import com.galnetia.duer.activity.SinglePageActivity;
import com.galnetia.duer.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab itself: the account, the app's version, the speaker's state, and the web pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppHost {
    @Test
    public void mineTabShowsAccountVersionAndSpeakerState() {
        String cuid = DeviceManagementTest.newSpeaker();
        lamp("{\"device\": \"" + cuid + "\", \"online\": \"0\"}");
        Activity home = DeviceManagementTest.homeWithSpeaker(cuid);
        MineFragment mine = ProfileTest.mineTab(home);
        // The name is waited for rather than asserted at once, since it may be filled in after the
        // tab opens; it must equal the email the speaker was registered under.
        until(() -> DeviceManagementTest.emailOf(cuid).equals(mine.userName.getText().toString()));
        // getCreatedFromResId gives the resource the drawable was made from, so the avatar is
        // still the default picture.
        assertEquals(R.mipmap.ic_avatar_default, shadowOf(mine.avatar.getDrawable()).getCreatedFromResId());
        // StartUpTest's forced-upgrade case sets a minimum of 0.3.0, which is above this version.
        assertEquals("V 0.2.9", mine.text_appversion.getText().toString());
        until(() -> mine.myalarm.isEnabled() && mine.iotofflinelinear.getVisibility() == View.VISIBLE);
        assertTrue(mine.devicemanager.isEnabled() && mine.firmwareupdate.isEnabled());
        // Only the offline row shows; the connection-failed row stays hidden.
        assertEquals(View.GONE, mine.connectfailedlinear.getVisibility());
    }

    private static void pressBack(Activity screen) {
        // As Activity.dispatchKeyEvent hands the key to the activity when no view takes it.
        KeyEvent.DispatcherState state = new KeyEvent.DispatcherState();
        // Both events share one DispatcherState, so the down press starts tracking and the up is
        // seen as a whole back press; without it, Activity.onKeyUp ignores the untracked back key.
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(screen, state, screen);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(screen, state, screen);
        // The press's effects are run before the caller asserts on them.
        idle();
    }

    @Test
    public void smartHomePageOpensAndBackGoesBackWithinItFirst() {
        Activity home = DeviceManagementTest.homeWithSpeaker(DeviceManagementTest.newSpeaker());
        ProfileTest.mineTab(home);
        tap(home, R.id.skill_container);
        Activity page = next();
        assertEquals(SinglePageActivity.class, page.getClass());
        WebView web = findWebView(page.findViewById(R.id.web_view));
        assertEquals(Config.smartHomeUrl, shadowOf(web).getLastLoadedUrl());
        // The page must be opened with the account's BDUSS cookie already set for its URL.
        assertTrue(CookieManager.getInstance().getCookie(Config.smartHomeUrl).contains("BDUSS="));

        // The WebView loads nothing here: its history is kept as a browser would, the page then a link followed in it.
        shadowOf(web).pushEntryToHistory(Config.smartHomeUrl);
        // Two entries mean the WebView can go back exactly once.
        shadowOf(web).pushEntryToHistory("https://xiaodu.baidu.com/saiya/smarthome/devicelist.html");
        pressBack(page);
        // The first back goes back inside the page, once, and leaves the activity open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        pressBack(page);
        // With no history left, the second back finishes the page.
        assertTrue(page.isFinishing());
    }
}
