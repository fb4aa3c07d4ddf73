/*
 * Wraps one private preferences file named galnetia_duer. It holds the signed-in user as a Gson
 * JSON string, plain user and account strings, and three flags. Each setter writes with apply, so
 * the change is seen at once in memory and saved to disk in the background.
 */
package com.galnetia.duer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnetia.duer.bean.GalnetiaUserInfo;
import com.google.gson.Gson;

/**
 * The app's settings and the signed-in user, kept in one SharedPreferences file. The user is
 * stored as JSON; loadUserInfo never returns null.
 */
public class LocalStorageUtils {
    private final SharedPreferences prefs;

    private LocalStorageUtils(Context context) {
        // The application context keeps the wrapper from holding on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences("galnetia_duer", Context.MODE_PRIVATE);
    }

    /**
     * The platform caches the preferences file, so a fresh wrapper per call is cheap.
     */
    public static LocalStorageUtils getInstance(Context context) {
        return new LocalStorageUtils(context);
    }

    public GalnetiaUserInfo loadUserInfo() {
        // With no stored entry, Gson gets null and returns null, so a blank user object is
        // returned instead.
        GalnetiaUserInfo info = new Gson().fromJson(prefs.getString("userInfo", null), GalnetiaUserInfo.class);
        return info == null ? new GalnetiaUserInfo() : info;
    }

    public void saveUserInfo(GalnetiaUserInfo userInfo) {
        prefs.edit().putString("userInfo", new Gson().toJson(userInfo)).apply();
    }

    public void clearUserInfo() {
        // One edit removes both the JSON user and the plain user string, so signing out leaves
        // neither behind.
        prefs.edit().remove("userInfo").remove("user").apply();
    }

    public String getUser() {
        return prefs.getString("user", "");
    }

    public void setUser(String user) {
        prefs.edit().putString("user", user).apply();
    }

    public String getAccount() {
        return prefs.getString("account", "");
    }

    public void saveAccount(String account) {
        prefs.edit().putString("account", account).apply();
    }

    public boolean isFirstEnterApp() {
        // Reads true until it is set, so a fresh install counts as a first entry; firstAddDevice
        // below works the same way.
        return prefs.getBoolean("firstEnterApp", true);
    }

    public void setFirstEnterApp(boolean firstEnterApp) {
        prefs.edit().putBoolean("firstEnterApp", firstEnterApp).apply();
    }

    public boolean isFirstAddDevice() {
        return prefs.getBoolean("firstAddDevice", true);
    }

    public void setFirstAddDevice(boolean firstAddDevice) {
        prefs.edit().putBoolean("firstAddDevice", firstAddDevice).apply();
    }

    public boolean isTestEnvironment() {
        // Reads false until it is set.
        return prefs.getBoolean("testEnvironment", false);
    }

    public void setTestEnvironment(boolean testEnvironment) {
        prefs.edit().putBoolean("testEnvironment", testEnvironment).apply();
    }
}
