/*
 * Tracks whether any activity of the app is visible by counting started minus stopped activities
 * across the whole Application. A single instance is built on first use and registers lifecycle
 * callbacks. Created and destroyed activities are handed to a ClassUtil so they can later be
 * removed together. One optional Callback hears foreground and background changes, and
 * isRuningForground reports the last known state.
 */
package com.baidu.duer.libcore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.duer.libcore.util.ClassUtil;
import com.baidu.duer.libcore.util.ConsoleLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * Description:用来监听Activity 声明周期，可以知道应用在前台还是后台
 */

public class LifecycleMonitor {

    private static volatile LifecycleMonitor instance;
    private List<Activity> activities = new LinkedList();
    Callback callback;
    boolean isForeground;
    /**
     * Number of activities started and not yet stopped; only its 0↔1 transitions matter, so brief
     * overlaps during navigation do not look like a switch.
     */
    int activityCount;
    ClassUtil classUtil = null;

    /**
     * With a null application, no callbacks are registered and classUtil stays null, so the count
     * never moves, the state stays background and removeAllActivity does nothing.
     */
    private LifecycleMonitor(Application application) {
        if (application != null) {
            classUtil = new ClassUtil();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (classUtil != null) {
                        classUtil.addActivity(activity);
                    }

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Example: A starts (0→1, foreground reported), B starts (1→2), A stops (2→1,
                    // nothing reported).
                    if (activityCount == 0) {
                        ConsoleLogger.printVerboseInfo(LifecycleMonitor.class, ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                        if (callback != null) {
                            // The callback runs before isForeground is updated, so
                            // isRuningForground still returns false inside it.
                            callback.switchToForeground();
                        }
                        isForeground = true;

                    }
                    activityCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {


                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Reaching zero means no activity of the app is visible, so the switch to the
                    // background is reported.
                    activityCount--;
                    if (activityCount == 0) {
                        ConsoleLogger.printVerboseInfo(LifecycleMonitor.class, ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                        if (callback != null) {
                            callback.switchToBackground();
                        }
                        isForeground = false;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (classUtil != null) {

                        classUtil.removeActivity(activity);
                    }

                }
            });
        }
    }

    /**
     * Double-checked locking on the volatile field. The application is only used by the first
     * call; later calls return the existing instance and ignore it.
     */
    public static LifecycleMonitor getInstance(Application application) {
        if (instance == null) {
            synchronized (LifecycleMonitor.class) {
                if (instance == null) {
                    instance = new LifecycleMonitor(application);
                }

            }
        }
        return instance;
    }

    /**
     * Holds one listener only: a later call replaces the earlier one, and passing null stops
     * notifications.
     */
    public void registerLifecycleCallbacks(Callback callback) {
        this.callback = callback;
    }


    public void removeAllActivity() {
        if (classUtil != null) {
            classUtil.removeAllActivity();
        }

    }

    public interface Callback {

        void switchToForeground();

        void switchToBackground();
    }

    public boolean isRuningForground() {
        return isForeground;
    }

}
