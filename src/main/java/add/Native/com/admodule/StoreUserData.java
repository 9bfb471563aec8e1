/*
 * Keeps typed key-value settings in one private SharedPreferences file named after the app
 * package. The constructor must run before any getter or setter, because it sets the static
 * APP_KEY that every method uses to reopen the file. Doubles are kept as strings, and the other
 * types use the native preference types.
 */
package add.Native.com.admodule;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreUserData {
    private SharedPreferences pref = null;
    /**
     * Static, so all instances share it and the last constructor call decides the file name, for
     * example "com.Example.app" becomes "com_example_app".
     */
    public static String APP_KEY;
    private Context parentActivity;

    public StoreUserData(Context c) {
        this.parentActivity = c;
        // The dot is escaped because replaceAll takes a regex, where a bare "." would match every
        // character.
        APP_KEY = c.getPackageName().replaceAll("\\.", "_").toLowerCase();
    }


    public void setString(String para, String value) {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(para, value);
        // apply makes the value readable at once through this preferences object and writes it to
        // disk in the background.
        editor.apply();
    }

    public String getString(String para) {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        return pref.getString(para, "");

    }

    public void setDouble(String para, double value) {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stored as text, so 2.5 becomes "2.5" and getDouble parses it back.
        editor.putString(para, value + "");
        editor.apply();
    }

    public Double getDouble(String para) {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        // A missing or empty value gives null instead of 0. Non-numeric text makes parseDouble
        // throw NumberFormatException.
        if (pref.getString(para, "").length() > 0)
            return Double.parseDouble(pref.getString(para, ""));
        else
            return null;

    }

    public void setBoolean(String para, boolean value) {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(para, value);
        editor.apply();

    }

    public boolean getBoolean(String para) {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        // False is returned both for a stored false and for a missing key. Use is_exist to tell
        // them apart.
        return pref.getBoolean(para, false);

    }

    public void setInt(String para, int value) {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(para, value);
        editor.apply();

    }

    public int getInt(String para) {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        return pref.getInt(para, 0);

    }

    public boolean is_exist(String para) {
        pref = parentActivity.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        return pref.contains(para);
    }

    /**
     * Uses the given context rather than parentActivity, and removes every key in the APP_KEY
     * file.
     */
    public void clearData(Context mContext) {
        mContext.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
