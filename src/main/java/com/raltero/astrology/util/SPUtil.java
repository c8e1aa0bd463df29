/*
 * Reads and writes string and boolean values in the private preferences file "sp_astrology". Each
 * call looks the preferences up again through MyApp.getInstance(), so nothing is cached here.
 * Writes use apply(), which saves in the background and reports no failure to the caller.
 */
package com.raltero.astrology.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltero.astrology.ui.MyApp;

/**
 * Preferences that work before GlobalCtxHelper.init (AppInfo.load runs first): the context is
 * MyApp.instance, which MyApp.onCreate sets before anything else. Same file as SPHelper.
 */
public class SPUtil {

    public static SharedPreferences getPreferences() {
        return MyApp.getInstance().getSharedPreferences("sp_astrology", Context.MODE_PRIVATE);
    }

    public static void setValue(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void setValue(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }
}
