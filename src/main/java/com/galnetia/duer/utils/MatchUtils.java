package com.galnetia.duer.utils;

import java.util.regex.Pattern;

/**
 * Input rules of the account screens.
 */
public class MatchUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** Eight or more visible ASCII characters, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[!-~]{8,}$");

    public static boolean isMobileNumber(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isValidPassword(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }

    /**
     * At least eight characters with upper and lower case letters and a digit or another sign.
     */
    public static boolean isStrongPassword(String text) {
        return isValidPassword(text) && text.matches(".*[A-Z].*") && text.matches(".*[a-z].*")
                && text.matches(".*[^A-Za-z].*");
    }

    /**
     * WifiInfo.getSSID quotes a name that decodes as UTF-8: "home" becomes home.
     */
    public static String stripQuotes(String text) {
        if (text != null && text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }
}
