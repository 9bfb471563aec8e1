package com.welrora.tintin.utils;

import android.content.Context;

// the same QuickBlox user store, for screens that hold a context
public class SharedPrefsHelperQB extends SharedPrefsHelper {

    public SharedPrefsHelperQB(Context context) {
        super(context);
    }
}
