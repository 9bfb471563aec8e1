/*
 * Stores one QuickBlox user, with its id, login, password and full name, in a private preferences
 * file and rebuilds a QBUser from it. The singleton and any subclass instance open the same file
 * by name, so they share the same data.
 */
package com.welrora.tintin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quickblox.users.model.QBUser;
import com.welrora.tintin.App;

// the QuickBlox user of this device
public class SharedPrefsHelper {

    private static final String PREFS_NAME = "qb_user";
    private static SharedPrefsHelper instance;
    private final SharedPreferences sharedPreferences;

    public static synchronized SharedPrefsHelper getInstance() {
        if (instance == null) {
            instance = new SharedPrefsHelper();
        }
        return instance;
    }

    public SharedPrefsHelper() {
        // Takes its context from App.getInstance, so the App object must exist before the first
        // call.
        this(App.getInstance());
    }

    /**
     * Lets subclasses pass their own context while keeping the same file name.
     */
    protected SharedPrefsHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveQbUser(QBUser qbUser) {
        // apply writes to disk in the background, but reads in this process see the new values at
        // once.
        sharedPreferences.edit()
                .putInt("qb_user_id", qbUser.getId())
                .putString("qb_user_login", qbUser.getLogin())
                .putString("qb_user_password", qbUser.getPassword())
                .putString("qb_user_full_name", qbUser.getFullName())
                .apply();
    }

    public boolean hasQbUser() {
        // Only the login and the password are required; the id and the full name may be missing.
        return sharedPreferences.contains("qb_user_login") && sharedPreferences.contains("qb_user_password");
    }

    public QBUser getQbUser() {
        if (!hasQbUser()) {
            return null;
        }
        QBUser user = new QBUser(sharedPreferences.getString("qb_user_login", null), sharedPreferences.getString("qb_user_password", null));
        // A missing id is read as 0, and a missing full name as null.
        user.setId(sharedPreferences.getInt("qb_user_id", 0));
        user.setFullName(sharedPreferences.getString("qb_user_full_name", null));
        return user;
    }
}
