/*
 * Static wrapper around one private SharedPreferences file that reads and writes primitives and
 * strings, and stores arbitrary objects by Java-serializing them and saving the Base64 text under
 * a key. saveObject and getObject form a pair and use the same Base64 flags, so a value written by
 * one decodes in the other. Most writes use apply, which returns before the data reaches disk;
 * remove uses commit and blocks until written.
 */
package com.raltero.astrology.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SPHelper {

    public static String preferenceName = "sp_astrology";
    /**
     * Initialized when the class is first used, from the context GlobalCtxHelper returns at that
     * moment, so that context must be available before any SPHelper call.
     */
    public static SharedPreferences preferences = GlobalCtxHelper.getContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

    public static void clear() {
        preferences.edit().clear().apply();
    }

    public static void clearData() {
        clear();
        preferences.edit().clear().apply();
    }

    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    public static String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public static Object getObject(String key) {
        Object result = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;

        try {
            // A missing key returns null right away; a value that fails to decode or deserialize,
            // or that is stored as a non-string type, is also turned into null by the catch below.
            String productBase64 = preferences.getString(key, null);

            if (productBase64 == null) {
                return null;
            }

            byte[] base64Bytes = Base64.decode(productBase64.getBytes(), Base64.NO_PADDING);
            byteArrayInputStream = new ByteArrayInputStream(base64Bytes);
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // The stored class must still be loadable and compatible with the serialized form,
            // otherwise readObject throws and the result stays null.
            result = objectInputStream.readObject();
        } catch (Exception e) {
            // unreadable data yields null
        } finally {

            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static SharedPreferences getPreference() {
        return preferences;
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        // commit blocks the calling thread until the file is written, unlike removeObject, which
        // removes the same key asynchronously with apply.
        editor.commit();
    }

    public static void removeObject(String key) {
        preferences.edit().remove(key).apply();
    }

    //存的时候要注意什么时候用的是commit（），什么时候用的是apply（）。
    // commit:将数据同步（实时保存）到xml文件，存数据,
    // commit()这个方法是在执行方法的时候是同步执行的，它只会返回一个boolean类型的值是否存储成功的标志，而且不会有其它的任何信息了；
    // apply:是不用等待返回结果的，而且程序不会提醒你缓存是否成功的情况
    public static void save(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void saveInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void saveObject(String key, Object object) {
        // storage to sharePrefs preference.object
        if (object == null) {
            // A null object leaves any existing value for the key untouched rather than clearing
            // it.
            return;
        }

        ByteArrayOutputStream outputStream = null;
        ObjectOutputStream objectOutputStream = null;

        try {
            outputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(outputStream);
            // The object graph must be Serializable; if writing fails, the exception is printed
            // and nothing is stored, so the key keeps its previous value.
            objectOutputStream.writeObject(object);
            byte[] productBytes = outputStream.toByteArray();
            String productBase64 = new String(Base64.encode(productBytes, Base64.NO_PADDING));

            SharedPreferences.Editor sp = preferences.edit();
            sp.putString(key, productBase64);
            sp.apply();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
