/* Stand-in for blankj utilcode Utils (not served here): holds the Application and tracks started activities to report foreground/background changes. */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Utils {

    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }

    private static Application app;
    static int startedCount;
    static final Map<Object, OnAppStatusChangedListener> statusListeners = new LinkedHashMap<>();

    private Utils() {
    }

    public static void init(Application application) {
        if (application == null || application == app) return;
        app = application;
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityStarted(Activity activity) {
                if (startedCount++ == 0 && !activity.isChangingConfigurations()) {
                    for (OnAppStatusChangedListener l : statusListeners.values().toArray(new OnAppStatusChangedListener[0])) l.onForeground();
                }
            }

            @Override public void onActivityStopped(Activity activity) {
                if (startedCount > 0 && --startedCount == 0 && !activity.isChangingConfigurations()) {
                    for (OnAppStatusChangedListener l : statusListeners.values().toArray(new OnAppStatusChangedListener[0])) l.onBackground();
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override public void onActivityResumed(Activity activity) {
            }

            @Override public void onActivityPaused(Activity activity) {
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Application getApp() {
        // Before init this throws IllegalStateException, while utilcode's own getApp first tries
        // to find the running Application by reflection and only fails if that finds none.
        if (app == null) throw new IllegalStateException("Utils.init(Application) has not been called");
        return app;
    }
}
