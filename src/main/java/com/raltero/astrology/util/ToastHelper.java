/*
 * Keeps the last toast in a static field so the next message can cancel it first. Blank messages
 * are dropped, and resource ids reach the same path through StringHelper.ls.
 */
package com.raltero.astrology.util;

import android.widget.Toast;

/**
 * One short toast at a time on the application context; a new message replaces the shown one.
 */
public class ToastHelper {

    public static Toast toast;

    public static void showMessage(String message) {
        if (StringHelper.isEmpty(message)) {
            return;
        }
        if (toast != null) {
            // cancel() hides the shown toast at once, so messages do not queue up one after
            // another.
            toast.cancel();
        }
        toast = Toast.makeText(GlobalCtxHelper.getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showMessage(int resId) {
        showMessage(StringHelper.ls(resId));
    }

    /**
     * Drops the reference; a toast already on screen stays until it times out.
     */
    public static void release() {
        toast = null;
    }
}
