/* Stand-in for KLog (not served here): logs through android.util.Log, prefixing the caller's file, line and method. */
package com.socks.library;

import android.util.Log;

/**
 * Logs on every call, in one piece, while the real KLog can be switched off through init and
 * splits messages longer than 4000 characters.
 */
public final class KLog {

    private static final String DEFAULT_TAG = "KLog";

    private KLog() {
    }

    public static void e(Object msg) {
        Log.e(DEFAULT_TAG, message(msg));
    }

    public static void e(String tag, Object... objects) {
        Log.e(tag, message(join(objects)));
    }

    public static void w(String tag, Object... objects) {
        Log.w(tag, message(join(objects)));
    }

    private static Object join(Object[] objects) {
        if (objects == null || objects.length == 0) return null;
        if (objects.length == 1) return objects[0];
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            sb.append("Param[").append(i).append("] = ").append(objects[i]).append('\n');
        }
        return sb.toString();
    }

    private static String message(Object msg) {
        // [0] message, [1] the public KLog method, [2] its caller
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        return "[ (" + caller.getFileName() + ":" + caller.getLineNumber() + ")#" + caller.getMethodName() + " ] "
                + (msg == null ? "Log with null object" : msg.toString());
    }
}
