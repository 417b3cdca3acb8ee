/*
 * Static helpers around one private SharedPreferences file, reached through ContextFactory's
 * application context, so ContextFactory must hold a context before the first call. Each getter
 * and setter fetches the file again, so callers need no instance. Writes use apply, so the disk
 * write happens in the background.
 */
package com.dorvitor.network.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvitor.tools.lib.ContextFactory;

/**
 * Application preferences, all kept in one file. getString gives "" for a missing key.
 */
public class ATPreferences {

    private static final String PREFERENCES_NAME = "ATPreferences";

    public static SharedPreferences getAppPreferences() {
        return ContextFactory.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return getAppPreferences().getString(key, def);
    }

    /**
     * apply updates the in-memory values at once, so a getter called right after already returns
     * the new value.
     */
    public static void setString(String key, String value) {
        getAppPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return getAppPreferences().getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        getAppPreferences().edit().putBoolean(key, value).apply();
    }

    public static void setInt(String key, int value) {
        getAppPreferences().edit().putInt(key, value).apply();
    }

    /**
     * Only the two token keys are removed; every other key, such as flags set through setBoolean,
     * survives the call.
     */
    public static void removeSessionData() {
        getAppPreferences().edit().remove("SESSION_TOKEN").remove("REFRESH_TOKEN").apply();
    }
}
