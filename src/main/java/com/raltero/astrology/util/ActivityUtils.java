/*
 * Static shortcuts that hand the activity to the single AppManager from getAppManager(), adding it
 * to or removing it from the stack.
 */
package com.raltero.astrology.util;

import android.app.Activity;

import com.raltero.astrology.manager.AppManager;

/**
 * Keeps AppManager's activity stack: push in onCreate, pop in onDestroy.
 */
public class ActivityUtils {

    public static void push(Activity activity) {
        AppManager.getAppManager().addActivity(activity);
    }

    public static void pop(Activity activity) {
        AppManager.getAppManager().removeActivity(activity);
    }
}
