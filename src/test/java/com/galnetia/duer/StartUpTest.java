/*
 * Robolectric tests of start-up through the package's launcher intent. They cover the guide on
 * first launch, the route to login on later launches, and a forced upgrade. A failed check with
 * the cloud makes the app route on anyway. Each test that changes the cloud reply with stub is
 * followed by cloudAsUsual, which sets it back.
 */
package com.galnetia.duer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.galnetia.duer.activity.GuideActivity;
import com.galnetia.duer.activity.LoginActivity;
import com.galnetia.duer.activity.SplashActivity;
import com.galnetia.duer.utils.LocalStorageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Start-up: splash, the guide on first launch, the forced upgrade, and routing to login. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppHost {

    @After
    public void cloudAsUsual() {
        // A minimum version of 0.0.0 and no outage, so no later test meets the upgrade demand or
        // the outage.
        stub("{\"min_app_version\": {\"AiSpeaker\": \"0.0.0\"}, \"life_down\": false}");
    }

    private Activity launch() {
        // Launched as the home screen would; the outage test shows this reaches SplashActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launcher);
    }

    @Test
    public void firstLaunchShowsTheGuideThenLogin() {
        launch();
        Activity guide = next();
        assertEquals(GuideActivity.class, guide.getClass());
        // The skip control goes straight to login.
        guide.findViewById(R.id.pass).performClick();
        assertEquals(LoginActivity.class, next().getClass());

        // The guide opened directly, paged to its third page, leads to login from its button
        // there.
        Activity again = open(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        ((ViewPager) again.findViewById(R.id.viewPager)).setCurrentItem(2);
        again.findViewById(R.id.gotoLogin).performClick();
        assertEquals(LoginActivity.class, next().getClass());
    }

    @Test
    public void laterLaunchWithoutSessionGoesToLogin() {
        LocalStorageUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstEnterApp(false);
        launch();
        assertEquals(LoginActivity.class, next().getClass());
    }

    @Test
    public void tooOldAppMustUpgrade() {
        // The app shows "V 0.2.9" (see MineTest), below this minimum.
        stub("{\"min_app_version\": {\"AiSpeaker\": \"0.3.0\"}}");
        Activity splash = launch();
        // The dialog appears only after the version check is answered.
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        // Declining the upgrade leaves no way in: the splash finishes.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unreachableCloudStillRoutesOn() {
        stub("{\"life_down\": true}");
        // Not a first launch, so the expected next screen is login, not the guide.
        LocalStorageUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstEnterApp(false);
        assertEquals(SplashActivity.class, launch().getClass());
        assertEquals(LoginActivity.class, next().getClass());
    }
}
