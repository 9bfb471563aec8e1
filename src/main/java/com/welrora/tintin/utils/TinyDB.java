/*
 * Thin wrapper over the default shared preferences of the app. Each getter returns a fixed default
 * when its key is missing: an empty string, 0 or false. Each write uses apply, so it reaches disk
 * later but is visible to reads at once.
 */
package com.welrora.tintin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// the app's own preferences: login data, ad ids, hearts and filters
public class TinyDB {

    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Removes every key in the default preferences, including values written there by any other
     * code.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
