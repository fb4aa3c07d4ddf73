/*
 * Static wrappers over the Umeng MobclickAgent analytics calls, so the rest of the app records
 * sign-in, session, page and event data through one class. Nothing is stored here: each method
 * passes its arguments straight to MobclickAgent. Sessions and pages come in pairs, where
 * pauseSession follows resumeSession and trackPageEnd follows trackPageStart with the same name.
 */
package com.galnetia.duer.analyze;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class Analyzer {

    public static void recordProfileSignIn(String id, String provider) {
        MobclickAgent.onProfileSignIn(id, provider);
    }

    /**
     * Despite its name, this only signs off the profile set by recordProfileSignIn.
     */
    public static void flushData() {
        MobclickAgent.onProfileSignOff();
    }

    public static void pauseSession(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void resumeSession(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void trackPageStart(String name) {
        MobclickAgent.onPageStart(name);
    }

    public static void trackPageEnd(String name) {
        MobclickAgent.onPageEnd(name);
    }

    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * A null or empty map falls back to the plain onEvent overload, so no parameter map is ever
     * passed when there is nothing in it.
     */
    public static void trackEventWithParams(Context context, String eventId, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, params);
        }
    }

    /**
     * Unlike trackEventWithParams, params is passed on even when null or empty.
     */
    public static void trackEventWithParamsAndCount(Context context, String eventId, Map<String, String> params, int count) {
        MobclickAgent.onEventValue(context, eventId, params, count);
    }
}
