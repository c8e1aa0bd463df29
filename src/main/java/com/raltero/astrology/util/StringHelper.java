/*
 * Static helpers grouped around text: emptiness checks, time formatting, session ids, resource and
 * asset reading and JSON list parsing, plus one helper for the app's task and one for its build
 * flags. The TextView overloads go through getContent, so text made only of whitespace counts as
 * empty everywhere.
 */
package com.raltero.astrology.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class StringHelper {

    /**
     * Null, empty and blank strings count as empty.
     */
    public static boolean isEmpty(String text) {
        // trim() removes characters up to U+0020, so "  " is empty but a string holding only a
        // non-breaking space is not.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmpty(TextView textView) {
        // A null view gives "", which counts as empty.
        return isEmpty(getContent(textView));
    }

    /**
     * For numeric fields such as a birthday in milliseconds: 0 means not set.
     */
    public static boolean isEmpty(long value) {
        return value == 0;
    }

    /**
     * The view's text without surrounding blanks; "" for a null view.
     */
    public static String getContent(TextView textView) {
        if (textView == null || textView.getText() == null) {
            return "";
        }
        return textView.getText().toString().trim();
    }

    /**
     * Seconds as mm:ss, for example 75 gives "01:15". Minutes are not wrapped into hours.
     */
    public static String formatTime(int seconds) {
        // Minutes keep counting past 59: 3675 gives "61:15".
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds as mm:ss, or h:mm:ss from one hour on: 75 gives "01:15", 3675 gives "1:01:15".
     */
    public static String formatVideoDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        // Hours are not padded; the % 3600 has already brought the minutes below 60.
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, secs);
    }

    /**
     * Brings the activity's task to the foreground (needs android.permission.REORDER_TASKS).
     */
    public static void moveBackToFront(Activity activity) {
        if (activity == null) {
            return;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // MOVE_TASK_WITH_HOME places the home screen under the task, so backing out of it
            // returns to home.
            am.moveTaskToFront(activity.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }

    /**
     * A new random id of 32 hex characters.
     */
    public static String createSessionId() {
        // A UUID string has 36 characters; removing the four dashes leaves 32.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The string resource through the application context.
     */
    public static String ls(int resId) {
        // Resolves through GlobalCtxHelper.getContext(), so it uses whatever context that helper
        // holds.
        return GlobalCtxHelper.getContext().getString(resId);
    }

    /**
     * The whole asset as UTF-8 text; "" when it cannot be read.
     */
    public static String readTextFromJson(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4 KB chunks until read() returns -1 at the end of the asset.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are decoded only once all are read, so a multi-byte character split across
            // two chunks stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset also throws an IOException here, so it too yields "".
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Parses a JSON array into a list of clazz; an empty list for empty text.
     */
    public static <T> List<T> getObjectList(String json, Class<T> clazz) {
        if (isEmpty(json)) {
            return new ArrayList<>();
        }
        // getParameterized builds List<clazz> at run time, so Gson creates elements of clazz
        // rather than generic maps. The text "null" returns null, and malformed JSON throws
        // JsonSyntaxException.
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static boolean isApkDebugable(Context context) {
        // True when the installed build is marked debuggable, read from the application info
        // flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
