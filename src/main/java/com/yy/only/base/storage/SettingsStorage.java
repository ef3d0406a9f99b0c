/*
 * Keeps the preferences in a static field, so getBoolean works only once init has run; until then
 * the field is null.
 */
package com.yy.only.base.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences. The app calls init once at start.
 */
public class SettingsStorage {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context keeps the static field from holding on to an activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
