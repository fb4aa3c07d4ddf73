package com.galnetia.duer.analyze;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Static wrappers over MobclickAgent, so callers never touch that class directly; no state is held
 * here.
 */
public class Analyzer {

    public static void recordProfileSignIn(String id, String provider) {
        MobclickAgent.a(id, provider);
    }

    public static void flushData() {
        MobclickAgent.b();
    }

    public static void pauseSession(Context context) {
        MobclickAgent.b(context);
    }

    public static void resumeSession(Context context) {
        MobclickAgent.a(context);
    }

    public static void trackPageStart(String name) {
        MobclickAgent.a(name);
    }

    public static void trackPageEnd(String name) {
        MobclickAgent.b(name);
    }

    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.a(context, eventId);
    }

    /**
     * A null or empty map goes to the two-argument overload, so MobclickAgent never receives an
     * empty params map.
     */
    public static void trackEventWithParams(Context context, String eventId, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            MobclickAgent.a(context, eventId);
        } else {
            MobclickAgent.a(context, eventId, params);
        }
    }

    /**
     * Unlike trackEventWithParams, params is passed through as given, even when null or empty.
     */
    public static void trackEventWithParamsAndCount(Context context, String eventId, Map<String, String> params, int count) {
        MobclickAgent.a(context, eventId, params, count);
    }
}
