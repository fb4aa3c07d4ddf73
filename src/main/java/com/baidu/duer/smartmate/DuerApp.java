/*
 * One lazily created instance per process keeps the application context, an install id, the
 * signed-in account and a DeviceManager. init loads the saved values from private preferences and
 * must run before prefs or the getters give anything useful; saveAccount runs init itself when it
 * gets a context before init. Account changes update the fields at once and are written to
 * preferences in the background. c and d return the same objects as getInstance and
 * getDeviceManager.
 */
package com.baidu.duer.smartmate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.out.oauth.ILoginAdaptor;

import java.util.UUID;

/**
 * Process-wide SDK state: application context, install id, signed-in account and the device
 * registry.
 */
@NotProguard
public class DuerApp {

    private static final String PREFS = "duer_sdk";
    private static final String KEY_CUID = "cuid";
    private static final String KEY_DUMI_UID = "dumi_uid";
    private static final String KEY_BDUSS = "bduss";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    private static volatile DuerApp instance;

    private Context context;
    private String cuid;
    private String dumiUid;
    private String bduss;
    private ILoginAdaptor loginAdaptor;
    private final DeviceManager deviceManager = new DeviceManager();

    public static DuerApp getInstance() {
        if (instance == null) {
            synchronized (DuerApp.class) {
                if (instance == null) {
                    instance = new DuerApp();
                }
            }
        }
        return instance;
    }

    public static DuerApp c() {
        return getInstance();
    }

    public synchronized void init(Context ctx) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // Activity; otherwise it falls back to ctx itself.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        SharedPreferences sp = prefs();
        cuid = sp.getString(KEY_CUID, null);
        if (TextUtils.isEmpty(cuid)) {
            // A random UUID without dashes, 32 hex characters long; since it is saved, later inits
            // reuse it instead of making a new one.
            cuid = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background, and the field is already set, so init does not wait
            // for the disk.
            sp.edit().putString(KEY_CUID, cuid).apply();
        }
        dumiUid = sp.getString(KEY_DUMI_UID, null);
        // Both account values are null if they were never saved, and isLoggedIn then reports
        // false.
        bduss = sp.getString(KEY_BDUSS, null);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    public String getCachedCuid() {
        return cuid;
    }

    public String getBduss() {
        return bduss;
    }

    public String getDumiUid() {
        return dumiUid;
    }

    /**
     * An empty cookie counts as signed out, just as null does.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(bduss);
    }

    public synchronized void saveAccount(Context ctx, String uid, String cookie) {
        // Lets an account be saved before init; with no context at all, the values live only in
        // memory until the process ends.
        if (context == null && ctx != null) {
            init(ctx);
        }
        dumiUid = uid;
        bduss = cookie;
        if (context != null) {
            // Both keys go into one edit, so they are stored together.
            prefs().edit().putString(KEY_DUMI_UID, uid).putString(KEY_BDUSS, cookie).apply();
        }
    }

    public synchronized void clearAccount() {
        dumiUid = null;
        bduss = null;
        if (context != null) {
            // remove drops the keys instead of storing nulls, so the next init reads null for
            // both.
            prefs().edit().remove(KEY_DUMI_UID).remove(KEY_BDUSS).apply();
        }
    }

    public ILoginAdaptor getLoginAdaptor() {
        return loginAdaptor;
    }

    public void setLoginAdaptor(ILoginAdaptor adaptor) {
        loginAdaptor = adaptor;
    }

    /**
     * Name under which a statistics event is counted; events carry their id as name.
     */
    public String getEventName(String eventId) {
        return eventId;
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    public DeviceManager d() {
        return deviceManager;
    }
}
