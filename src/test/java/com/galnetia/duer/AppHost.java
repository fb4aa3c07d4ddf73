package com.galnetia.duer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the app under Robolectric: native libraries in test mode, the main looper
 * run while the stand-ins answer, started activities followed as the platform would start them,
 * and the stand-ins' own data set through their /_stub/ paths.
 */
public abstract class AppHost {

    @BeforeClass
    public static void nativeLibraries() {
        SoLoader.setInTestMode();
    }

    /** Runs the main looper, with its clock, until the condition holds or 20 s have passed. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
        }
    }

    /** Lets 100 ms pass on the main looper's clock and 20 ms for the threads that answer it. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the app asked for last, as the platform would, and returns it. */
    public static Activity next() {
        final Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("screen: " + type.getSimpleName());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets the cloud stand-in's own data, e.g. {"min_app_version": {"AiSpeaker": "9.0.0"}}. */
    public static void stub(String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://portal.cloud.example/_stub/").openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != 200) {
                fail("stand-in answered " + connection.getResponseCode());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
