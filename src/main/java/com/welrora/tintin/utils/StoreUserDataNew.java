/*
 * Subclass of the ad module's StoreUserData that adds nothing and only passes the context up.
 */
package com.welrora.tintin.utils;

import android.content.Context;

import add.Native.com.admodule.StoreUserData;

public class StoreUserDataNew extends StoreUserData {

    public StoreUserDataNew(Context c) {
        super(c);
    }
}
