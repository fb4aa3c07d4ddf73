package com.baidu.duer.smartmate.statistic;

import android.content.Context;

import com.baidu.duer.libcore.util.ConsoleLogger;

import java.util.Map;

/**
 * Counts SDK events. No statistics service is bundled, so each event is written to the log.
 */
public class StatisticHelper {
    public static void countEvent(Context context, String eventId, String eventName, int count,
            Map<String, String> attributes) {
        ConsoleLogger.printInfo(StatisticHelper.class,
                "event " + eventId + " (" + eventName + ") x" + count + " " + attributes);
    }
}
