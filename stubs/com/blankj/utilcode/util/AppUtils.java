/* Stand-in for blankj utilcode AppUtils (not served here): app name/version from the PackageManager, foreground state and status listeners from Utils' activity tracking. */
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppName() {
        PackageManager pm = Utils.getApp().getPackageManager();
        try {
            return pm.getApplicationInfo(Utils.getApp().getPackageName(), 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersionName() {
        try {
            String name = Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(String packageName) {
        if (packageName == null || packageName.isEmpty()) return false;
        try {
            return Utils.getApp().getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True while at least one activity of the app is started. */
    public static boolean isAppForeground() {
        return Utils.startedCount > 0;
    }

    public static void registerAppStatusChangedListener(Object obj, Utils.OnAppStatusChangedListener listener) {
        Utils.statusListeners.put(obj, listener);
    }

    public static void unregisterAppStatusChangedListener(Object obj) {
        Utils.statusListeners.remove(obj);
    }
}
