/*
 * Reports whether every given runtime permission is granted by negating PermissionsChecker's
 * lacks-check, and shares the app's permission list from Constant.
 */
package com.welrora.tintin.webrtc.webrtc_utils;

import android.content.Context;

import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.PermissionsChecker;

public class PermissionUtils {

    public static final String[] PERMISSIONS = Constant.PERMISSIONS;
    public static final int PERMISSION_ALL = 1;

    public static boolean hasPermissions(Context context, String... permissions) {
        return !new PermissionsChecker(context).lacksPermissions(permissions);
    }
}
