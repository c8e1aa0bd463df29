/*
 * Pairs an int amount with the Activity it belongs to.
 */
package com.raltero.astrology.model;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class PayInfo {

    /**
     * A WeakReference, so this object does not keep the Activity alive. get() returns null once
     * the Activity is collected, and callers must check for that.
     */
    public WeakReference<Activity> activity;

    public int amount;
}
