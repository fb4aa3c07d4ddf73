/*
 * Robolectric tests of the account profile reached from the Mine tab. Before each test the
 * first-launch flag is cleared, external storage is mounted, and a newly registered email account
 * is logged in. The FileProvider's cached roots are also reset. profile() opens the tab, waits for
 * the account name, and taps into UserInfoActivity. answerWithPicture plays the gallery, camera or
 * cropper: it takes the next intent started for a result, writes a JPEG where asked, and answers
 * RESULT_OK. The tests cover the uploaded avatar, nickname filtering, password change and logout.
 * mineTab and shows are also used from other test classes.
 */
package com.galnetia.duer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galnetia.duer.activity.HomeActivity;
import com.galnetia.duer.activity.LoginActivity;
import com.galnetia.duer.activity.ModifyPswActivity;
import com.galnetia.duer.activity.SetNickNameActivity;
import com.galnetia.duer.activity.UserInfoActivity;
import com.galnetia.duer.fragment.MineFragment;
import com.galnetia.duer.utils.LocalStorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account's profile, opened from the Mine tab: avatar, nickname, password, logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppHost {
    /**
     * Read back in assertions to see what the app saved: avatar URL, session id.
     */
    private LocalStorageUtils storage;
    /**
     * A fresh address per test, so accounts never collide; also the name expected before any
     * nickname is set.
     */
    private String email;
    private Activity home;

    @Before
    public void loggedIn() {
        storage = LocalStorageUtils.getInstance(RuntimeEnvironment.getApplication());
        // As in StartUpTest's later-launch case, so the first-launch guide is not shown.
        storage.setFirstEnterApp(false);
        // Pictures answered from the gallery are written under the external storage directory,
        // which needs it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        email = AccountsTest.newEmail();
        AccountsTest.registerEmail(email, "Secret123");
        home = AccountsTest.login(email, "Secret123", "speaker-" + email);
    }

    /**
     * The file provider keeps the storage roots it read first, the last test's, in a static field
     * (Robolectric keeps static fields from test to test): each test starts without them.
     */
    @Before
    public void freshFileProviderRoots() {
        // With an empty map, the next FileProvider URI is worked out again against this test's
        // storage directories.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Opens the Mine tab of home and returns its fragment. */
    static MineFragment mineTab(Activity home) {
        // get() throws NoSuchElementException if no MineFragment is attached after the tap.
        tap(home, R.id.rb_mine);
        return (MineFragment) ((FragmentActivity) home).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
    }

    private Activity profile() {
        MineFragment mine = mineTab(home);
        // Waiting for the name makes sure the tab has loaded the account before the profile is
        // opened.
        until(() -> email.equals(mine.userName.getText().toString()));
        tap(home, R.id.userinfoLinear);
        Activity profile = next();
        assertEquals(UserInfoActivity.class, profile.getClass());
        return profile;
    }

    /**
     * Plays the app that the screen started for a result (gallery, camera or cropper): it writes a
     * new picture where it was asked to, or picks one from storage, and answers OK. Returns the picture.
     */
    private static byte[] answerWithPicture(Activity screen, String action) throws Exception {
        // getNextStartedActivityForResult removes the intent it returns. Successive calls
        // therefore see the gallery or camera first, then the cropper.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(action, asked.getAction());
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera and the cropper are told where to write with EXTRA_OUTPUT. A gallery pick is
        // not, so the test writes picked.jpg in external storage and hands back its URI.
        Uri picture = output != null ? output : Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "picked.jpg"));
        BufferedImage image = new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB);
        // One pixel varies with the action, so the pictures answered for different actions differ
        // in content.
        image.setRGB(7, 7, action.hashCode());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        try (OutputStream out = screen.getContentResolver().openOutputStream(picture)) {
            out.write(jpeg.toByteArray());
        }
        // As camera apps do when given EXTRA_OUTPUT, the result carries no data then; a pick
        // carries the chosen URI as data.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, output != null ? null : new Intent().setData(picture));
        idle();
        // The caller compares these bytes with what the server later serves.
        return jpeg.toByteArray();
    }

    private static byte[] served(String url) throws Exception {
        // Fetches the avatar from the URL stored after upload.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void avatarFromGalleryAndCameraIsCroppedAndUploaded() throws Exception {
        Activity profile = profile();
        tap(profile, R.id.avatar_linear);
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_select_photo).performClick();
        allow(profile);
        answerWithPicture(profile, Intent.ACTION_PICK);
        // Only the cropped picture is kept: it, and not the gallery's, must be what gets uploaded.
        byte[] crop = answerWithPicture(profile, "com.android.camera.action.CROP");
        // An https URL in the stored user info shows that the upload finished.
        until(() -> storage.loadUserInfo().getAvatar().startsWith("https://"));
        String fromGallery = storage.loadUserInfo().getAvatar();
        // The uploaded file must be byte for byte the cropper's output.
        assertArrayEquals(crop, served(fromGallery));

        tap(profile, R.id.avatar_linear);
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_take_photo).performClick();
        allow(profile);
        answerWithPicture(profile, MediaStore.ACTION_IMAGE_CAPTURE);
        crop = answerWithPicture(profile, "com.android.camera.action.CROP");
        // The earlier URL is already https, so the wait is for a different one.
        until(() -> !fromGallery.equals(storage.loadUserInfo().getAvatar()));
        assertArrayEquals(crop, served(storage.loadUserInfo().getAvatar()));

        tap(profile, R.id.toolbar_back);
        returnTo(home, profile);
        // The Mine tab must load the newly stored avatar URL.
        assertTrue(shows(mineTab(home).avatar, storage.loadUserInfo().getAvatar()));
    }

    /** A photo taken while the profile is recreated behind the camera still goes to the cropper. */
    @Test
    public void cameraPhotoReachesTheCropperAfterTheProfileIsRecreated() throws Exception {
        Activity profile = profile();
        tap(profile, R.id.avatar_linear);
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_take_photo).performClick();
        allow(profile);
        // peek leaves the intent queued, so answerWithPicture can still take it after the
        // recreate.
        Uri photo = shadowOf(profile).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Destroys and rebuilds the profile as a configuration change would. The new instance must
        // still know the camera's output URI to pass it to the cropper.
        profile.recreate();
        idle();
        Activity again = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(a -> a instanceof UserInfoActivity).findFirst().get();
        answerWithPicture(again, MediaStore.ACTION_IMAGE_CAPTURE);
        // The cropper must be asked to crop the very file the camera was told to write.
        assertEquals(photo, shadowOf(again).peekNextStartedActivityForResult().intent.getData());
    }

    /** Whether the Fresco view was last set to load url. */
    static boolean shows(SimpleDraweeView view, String url) {
        // The trailing comma stops a URL matching a longer one that starts with it.
        return String.valueOf(view.getController()).contains("uri=" + url + ",");
    }

    @Test
    public void nicknameIsFilteredRefusedEmptyAndKept() {
        Activity profile = profile();
        tap(profile, R.id.nick_name_linear);
        Activity nick = next();
        assertEquals(SetNickNameActivity.class, nick.getClass());
        // With no nickname yet, the field's hint is the account email.
        assertEquals(email, ((TextView) nick.findViewById(R.id.nickname)).getHint().toString());
        tap(nick, R.id.modify);
        // Saving an empty field is refused with a toast, and the screen stays.
        assertEquals("昵称不能为空", toast());
        // The two emoji, one a surrogate pair and one followed by a variation selector, must be
        // dropped, and the letters and space kept: "Lumi na".
        type(nick, R.id.nickname, "Lu\uD83D\uDE00mi \u2764\uFE0Fna");
        tap(nick, R.id.modify);
        // Saving completes later, so the wait is for the screen to finish.
        until(nick::isFinishing);
        returnTo(profile, nick);
        assertEquals("Lumi na", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());
        tap(profile, R.id.toolbar_back);
        returnTo(home, profile);
        assertEquals("Lumi na", mineTab(home).userName.getText().toString());

        // A second login must show the saved nickname, not just the one left in this session's
        // screens.
        MineFragment again = mineTab(AccountsTest.login(email, "Secret123", null));
        until(() -> "Lumi na".equals(again.userName.getText().toString()));
    }

    @Test
    public void changedPasswordRefusesWrongOldOneThenAsksForLogin() {
        Activity profile = profile();
        tap(profile, R.id.psw_linear);
        Activity password = next();
        assertEquals(ModifyPswActivity.class, password.getClass());
        type(password, R.id.current_psw, "Wrong1234");
        type(password, R.id.new_psw, "Changed77");
        type(password, R.id.confirm_new_psw, "Changed77");
        tap(password, R.id.submit);
        // A wrong current password is refused, and nothing is changed.
        until(() -> "原密码错误".equals(toast()));
        type(password, R.id.current_psw, "Secret123");
        tap(password, R.id.submit);
        // A successful change ends the session and sends the user to log in again.
        assertEquals(LoginActivity.class, next().getClass());
        assertEquals("密码修改成功，请使用新密码登录", toast());
        // The stored session id is cleared.
        assertEquals(null, storage.loadUserInfo().getJsessionId());

        Activity login = AccountsTest.screen(LoginActivity.class);
        type(login, R.id.account, email);
        type(login, R.id.password, "Secret123");
        tap(login, R.id.login);
        // The old password no longer works.
        until(() -> "账户名或密码错误".equals(toast()));
        // Only the new one logs in.
        assertEquals(HomeActivity.class, AccountsTest.login(email, "Changed77", "speaker-" + email).getClass());
    }

    @Test
    public void logoutLeadsToLogin() {
        Activity profile = profile();
        tap(profile, R.id.logout_btn);
        assertEquals(LoginActivity.class, next().getClass());
        assertTrue(profile.isFinishing());
        // Logout clears both the stored session and the SDK's login.
        assertEquals(null, storage.loadUserInfo().getJsessionId());
        assertFalse(DuerSDK.isLogin());
    }
}
