/*
 * Application subclass that keeps a static handle to itself and installs the emoji provider at
 * start. It also loads a saved install-referrer date and string from private preferences into
 * static fields. The setters update those fields, and setReferrerData also writes both values
 * back.
 */
package com.welrora.tintin;

import android.content.Context;
import android.content.SharedPreferences;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import add.Native.com.admodule.MyApplication;

public class App extends MyApplication {

    private static final String REFERRER_PREFS = "install_referrer";
    private static App instance;
    private static long referrerDate;
    private static String referrerData;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance stays null until onCreate runs, so getInstance must not be used earlier.
        instance = this;
        EmojiManager.install(new GoogleEmojiProvider());
        SharedPreferences prefs = getSharedPreferences(REFERRER_PREFS, MODE_PRIVATE);
        referrerDate = prefs.getLong("date", 0);
        referrerData = prefs.getString("data", null);
    }

    // the install referrer Play handed to InstallReferrerReceiver, kept across starts
    public static void setReferrerDate(long date) {
        // Memory only: the date reaches disk when setReferrerData runs later, so call this one
        // first.
        referrerDate = date;
    }

    public static void setReferrerData(Context context, String data) {
        referrerData = data;
        context.getSharedPreferences(REFERRER_PREFS, MODE_PRIVATE).edit()
                .putLong("date", referrerDate).putString("data", data).apply();
    }

    /**
     * Reads the stored preference, not the field, so it sees a saved referrer even before onCreate
     * has loaded it.
     */
    public static boolean isReferrerDetected(Context context) {
        return context.getSharedPreferences(REFERRER_PREFS, MODE_PRIVATE).getString("data", null) != null;
    }

    public static String getReferrerData() {
        return referrerData;
    }
}
