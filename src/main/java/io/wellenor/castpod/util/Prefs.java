/*
 * Wraps one private shared preferences file, named by prefsName, behind static getters and
 * setters. init must be called with a context before anything is stored; until then every write is
 * silently dropped and reads return an empty string or false. Each call fetches the preferences
 * from the stored context again rather than caching them.
 */
package io.wellenor.castpod.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static String prefsName = "prefs";

    /**
     * Whatever context init receives is kept for the life of the process and used by every later
     * call.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static void putLong(String key, long value) {
        if (appContext == null) return;
        SharedPreferences.Editor prefs = appContext.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).edit();
        prefs.putLong(key, value);
        // commit writes synchronously, so the value is on disk when the method returns.
        prefs.commit();
    }

    public static void putString(String key, String value) {
        if (appContext == null) return;
        SharedPreferences.Editor prefs = appContext.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).edit();
        prefs.putString(key, value);
        prefs.commit();
    }

    public static void putBoolean(String key, boolean value) {
        if (appContext == null) return;
        SharedPreferences.Editor prefs = appContext.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).edit();
        prefs.putBoolean(key, value);
        prefs.commit();
    }

    public static String getString(String key) {
        // A missing key and an uninitialized Prefs both give an empty string, never null.
        if (appContext == null) return "";
        SharedPreferences prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static void remove(String key) {
        if (appContext == null) return;
        SharedPreferences.Editor prefs = appContext.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE).edit();
        prefs.remove(key);
        // apply writes asynchronously, unlike the puts, though the in-memory value is removed at
        // once.
        prefs.apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        // Before init this returns false even when def is true.
        if (appContext == null) return false;
        SharedPreferences prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, def);
    }
}
