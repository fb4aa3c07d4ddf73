package com.galnetia.duer.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.GsonBuilder;

import java.util.Locale;

public class StringUtils {

    /** Indented JSON of any object, for the logs; what Gson cannot walk is logged as text. */
    public static String toPrettyJson(Object object) {
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(object);
        } catch (RuntimeException e) {
            return String.valueOf(object);
        }
    }

    /** "aa:bb:cc:dd:ee:ff" and "AABBCCDDEEFF" both give "AABBCCDDEEFF". */
    public static String formatMacAddress(String mac) {
        return mac == null ? "" : mac.replaceAll("[:\\-\\s]", "").toUpperCase(Locale.US);
    }

    /** Three numbers as "hh:mm:ss"; the lamp's colour value uses the same form for r:g:b. */
    public static String formatTime(int first, int second, int third) {
        return String.format(Locale.US, "%02d:%02d:%02d", first, second, third);
    }

    /** Milliseconds as minutes and seconds, e.g. 185000 gives "03:05". */
    public static String formatDuration(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True when current is an earlier dotted version than upgrade ("0.2.9" before "0.2.10"). */
    public static boolean isVersionOlder(String current, String upgrade) {
        String[] a = current.split("\\."), b = upgrade.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0, y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int parse(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
