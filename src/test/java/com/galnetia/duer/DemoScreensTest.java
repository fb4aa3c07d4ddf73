/*
 * Drives the two demo screens. It taps each web-page button on the menu screen and checks that the
 * page it opens loads the matching Config URL. It checks that the chat-flow button only shows a
 * toast while no device is chosen. It then makes the three images of the image page visible and
 * waits for the cloud log to show each picture's request.
 */
package com.galnetia.duer;

import android.app.Activity;
import android.webkit.WebView;

import com.baidu.duer.smartmate.Config;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galnetia.duer.activity.BaiduTestActivity;
import com.galnetia.duer.activity.SinglePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The two demo screens the manifest declares: the speaker web pages menu and the image page. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest extends AppHost {

    @Test
    public void eachButtonOpensItsSpeakerPageAndChatFlowWantsADevice() {
        Activity menu = AccountsTest.screen(BaiduTestActivity.class);
        // Each row pairs a button id with the Config URL its page must load, which the WebView
        // shadow reports as its last loaded URL.
        Object[][] pages = {{R.id.smartHomeButton, Config.smartHomeUrl}, {R.id.skillStoreButton, Config.skillStoreUrl},
                {R.id.resourceAccountButton, Config.userInfoBaseUrl}, {R.id.unicastButton, Config.unicastUrl},
                {R.id.orderCenterButton, Config.orderCenterUrl}, {R.id.xiaoduWhisperButton, Config.historyMsgUrl}};
        for (Object[] page : pages) {
            tap(menu, (Integer) page[0]);
            Activity single = next();
            assertEquals(SinglePageActivity.class, single.getClass());
            WebView web = findWebView(single.findViewById(R.id.web_view));
            assertEquals(page[1], shadowOf(web).getLastLoadedUrl());
        }

        tap(menu, R.id.chatflow);
        // With no device chosen, the chat-flow button shows this toast and starts no activity,
        // which the null next started activity confirms.
        assertEquals("请先选定当前设备", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theImagePageAsksEachHostForItsPicture() {
        // The log size taken before the screen opens marks where this test's entries begin, so
        // requests logged by earlier tests cannot satisfy the wait.
        int before = cloudLog().size();
        MainActivity main = (MainActivity) AccountsTest.screen(MainActivity.class);
        SimpleDraweeView[] images = {main.image1, main.image2, main.image3};
        String[] urls = {main.url1, main.url2, main.url3};
        for (int i = 0; i < 3; i++) {
            assertNotNull(images[i].getController());
            // Robolectric leaves the window unshown; the platform tells each view once it shows it.
            images[i].onVisibilityAggregated(true);
            String served = urls[i].replaceFirst("^https?://([^/]+)(.*)$", "cloud: $1 GET $2 200");
            until(() -> {
                List<String> log = cloudLog();
                return log.subList(before, log.size()).contains(served);
            });
        }
    }
}
