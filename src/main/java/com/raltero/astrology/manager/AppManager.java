/*
 * Process-wide stack of activities, with the latest one added and not yet removed on top.
 */
package com.raltero.astrology.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of live activities; the top is the one created last and not yet destroyed.
 */
public class AppManager {

    /**
     * Created when the class loads, and the same instance is always returned.
     */
    private static final AppManager instance = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * An activity already on the stack is not added twice.
     */
    public void addActivity(Activity activity) {
        // Null is ignored and repeats are skipped, so adding an activity a second time leaves its
        // place unchanged.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        // Removes the activity wherever it is, not just from the top, and does nothing if it is
        // absent.
        activityStack.remove(activity);
    }

    /**
     * The top activity, or null when none is alive.
     */
    public Activity currentActivity() {
        // Returns null on an empty stack rather than letting lastElement throw.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
