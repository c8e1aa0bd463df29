/*
 * Keeps a per-install client id and a registration flag in the private "uuid" SharedPreferences
 * file. Both values are mirrored in static fields, so reads after the first one skip the disk.
 * initialize must run before any other method, because every preference read and write goes
 * through appContext. generate makes a "client_"-prefixed random id and stores it through set.
 */
package com.raltero.astrology.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class ClientUUID {
    public static String cachedUuid = null;
    public static Context appContext = null;
    public static Boolean registered = null;

    public static String generate() {
        String uuid = "client_" + UUID.randomUUID().toString();
        set(uuid);
        return uuid;
    }

    /**
     * Falls back to the stored value without caching it, so while no id has been saved, each call
     * rereads preferences and returns null.
     */
    public static String get() {
        if (cachedUuid != null)
            return cachedUuid;

        SharedPreferences sp = appContext.getSharedPreferences("uuid", Context.MODE_PRIVATE);
        return sp.getString("uuid", null);
    }

    public static boolean hasRegistered() {
        if (registered == null) {
            SharedPreferences sp = appContext.getSharedPreferences("uuid", Context.MODE_PRIVATE);
            registered = sp.getBoolean("reg", false);
        }
        return registered;
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        cachedUuid = get();
    }

    /**
     * commit writes synchronously, so the flag is on disk before the method returns.
     */
    public static void register() {
        if (registered == null || !registered) {
            SharedPreferences sp = appContext.getSharedPreferences("uuid", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("reg", true);
            editor.commit();

            registered = true;
        }
    }

    public static void set(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            SharedPreferences sp = appContext.getSharedPreferences("uuid", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("uuid", uuid).apply();
            cachedUuid = uuid;
        }
    }
}
