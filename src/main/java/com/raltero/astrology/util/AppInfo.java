/*
 * Caches application and package facts in static fields so any code can read them without a
 * Context. load must run first, because until then every getter returns its Java default (null, 0
 * or false). load reads the manifest metadata, the debuggable flag, the version name and code, and
 * total device memory, and it passes the application info to ChannelManager.
 */
package com.raltero.astrology.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class AppInfo {
    public static final String PRODUCT_CODE = "product_code";
    public static final String APP_ID_KEY = "app_id";
    public static final String UPGRADE_ENABLED = "upgrade_enabled";
    public static final String RESOURCE_VERSION = "resource_version";

    public static String packageName;
    public static int appId = 0;
    public static boolean developMode = false;
    public static String productCode;
    public static int versionCode;
    public static String versionName;
    public static int sLatestUpgradeVersionCode;
    public static boolean upgradeEnabled;
    public static long memorySize;


    /**
     * Returns false for null info; otherwise it tests the debuggable bit in the manifest flags.
     */
    public static boolean isDebuggable(ApplicationInfo info) {
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static int getAppId() {
        return appId;
    }

    public static long getMemorySize() {
        return memorySize;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getProductCode() {
        return productCode;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static boolean isDevelopMode() {
        return developMode;
    }

    public static boolean isUpgradeEnabled() {
        return upgradeEnabled;
    }

    /**
     * If the package lookup fails, the exception is swallowed, so any fields set before the
     * failure keep their new values and the rest keep their old ones.
     */
    public static void load(Context context) {
        packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // getInt returns 0 when the key is absent, so a missing app id and missing metadata
            // both give 0.
            appId = appInfo.metaData != null ? appInfo.metaData.getInt(APP_ID_KEY) : 0;
            developMode = isDebuggable(appInfo);
            // Prefixes "00" to the metadata number with no padding logic: 5 gives "005", 12 gives
            // "0012", and a missing key gives "000"; only a bundle with no metadata at all gives
            // "001".
            productCode = appInfo.metaData != null ? String.format("00%d", appInfo.metaData.getInt(PRODUCT_CODE)) : "001";

            upgradeEnabled = appInfo.metaData != null && appInfo.metaData.getBoolean(UPGRADE_ENABLED, false);
            android.content.pm.PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;

            ChannelManager.load(appInfo);
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // totalMem is the device's total memory in bytes, not the free amount.
            memorySize = mi.totalMem;
        } catch (PackageManager.NameNotFoundException ignored) {

        }
    }
}
