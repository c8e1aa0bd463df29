/*
 * Crash handler for CrashManager that only logs: the thread name and the full stack trace go to
 * logcat under the tag "crash".
 */
package com.raltero.astrology.util;

import android.util.Log;

/**
 * Reports the crash to logcat and returns false, so the previous default handler still runs.
 * The API has no crash upload endpoint.
 */
public class UploadCrashHandler implements CrashManager.CrashHandler {

    public UploadCrashHandler() {
    }

    @Override
    public boolean onApplicationCrash(Thread thread, Throwable exception) {
        Log.e("crash", "uncaught in " + thread.getName(), exception);
        return false;
    }
}
