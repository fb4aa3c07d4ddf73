/*
 * Drives the firmware screen from the Mine tab on two visits. On the first visit nothing is
 * offered, so the version line reports 1.2.0 as latest and the upgrade button is gone. Before the
 * second visit the cloud is given a 1.3.0 offer for this speaker and the lamp is set to fail
 * updates. That visit checks a failed install and its retry state, then a retried install that
 * ends with 1.3.0 current and the lamp holding both requested URLs.
 */
package com.galnetia.duer;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galnetia.duer.activity.DeviceUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The speaker's firmware, from the Mine tab: what the cloud offers, installed through the lamp. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest extends AppHost {

    /**
     * Casts without checking, so an id that is not a TextView throws ClassCastException instead of
     * returning text.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void offeredFirmwareIsInstalledWithProgressAndResultFromTheLamp() {
        String cuid = DeviceManagementTest.newSpeaker();
        Activity home = DeviceManagementTest.homeWithLamp(cuid);
        ProfileTest.mineTab(home);
        tap(home, R.id.firmwareupdate);
        Activity upgrade = next();
        assertEquals(DeviceUpdateActivity.class, upgrade.getClass());
        until(() -> "当前版本 1.2.0，已是最新版本".equals(text(upgrade, R.id.upgrade_version_text)));
        assertEquals(View.GONE, upgrade.findViewById(R.id.upgrade_button).getVisibility());
        // Closes the first upgrade screen, so the next tap opens a new screen that reads the offer
        // stubbed below.
        tap(upgrade, R.id.fragment_back);

        String url = "https://life2.cloud.example/firmware/" + cuid + "/1.3.0.bin";
        // The offer's URL embeds the new cuid, which makes the URL the lamp records belong to this
        // test alone.
        stub("{\"offer\": {\"deviceUuid\": \"" + cuid + "\", \"upgradeVersion\": \"1.3.0\", \"upgradeUrl\": \"" + url + "\"}}");
        lamp("{\"device\": \"" + cuid + "\", \"update_fails\": true}");
        tap(home, R.id.firmwareupdate);
        Activity offered = next();
        until(() -> "当前版本 1.2.0，可升级到 1.3.0".equals(text(offered, R.id.upgrade_version_text)));
        tap(offered, R.id.upgrade_button);
        // After the failed attempt the button keeps working: it shows the retry label, the failure
        // tip is visible and the button stays enabled.
        until(() -> "重试".equals(text(offered, R.id.upgrade_button)));
        assertEquals(View.VISIBLE, offered.findViewById(R.id.upgrade_failded_tip).getVisibility());
        assertTrue(offered.findViewById(R.id.upgrade_button).isEnabled());

        tap(offered, R.id.upgrade_button);
        until(() -> "完成".equals(text(offered, R.id.upgrade_button)));
        assertFalse(offered.findViewById(R.id.upgrade_button).isEnabled());
        assertEquals("当前版本 1.3.0，已是最新版本", text(offered, R.id.upgrade_version_text));
        assertEquals(View.GONE, offered.findViewById(R.id.upgrade_failded_tip).getVisibility());
        // The lamp logs one entry per install request: index 0 is the failed attempt and index 1
        // is the retry, which must carry the offered URL.
        assertEquals(2, lampState(cuid).getAsJsonArray("updates").size());
        assertEquals(url, lampState(cuid).getAsJsonArray("updates").get(1).getAsString());
    }
}
