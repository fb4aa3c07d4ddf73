/*
 * Reads and writes string values in one private shared-preferences file, named by prefsName, which
 * applies to every later call.
 */
package cn.seldato.skin.manager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharedpreference封装
 */
public class PreferencesUtils {

    public static String prefsName = "cn_seldato_skin_pref";

    private PreferencesUtils() {
        // Throwing here stops instantiation even through reflection, so the class is used only
        // through its static methods.
        throw new AssertionError();
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded, and putString
        // passes that result back.
        return settings.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

}
