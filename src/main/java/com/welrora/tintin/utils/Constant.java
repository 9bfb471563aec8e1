/*
 * Process-wide shared state and small helpers. It holds the permission list, static flags that
 * screens set and read to coordinate calls, chats and liked profiles, and the last known heart
 * balance. It also builds a loading dialog, parses dates, and sends a tracking report through the
 * ad module. The static fields live only as long as the process, and nothing here saves them.
 */
package com.welrora.tintin.utils;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import add.Native.com.admodule.AddShow;
import add.Native.com.admodule.Constants;
import add.Native.com.admodule.ErrorListner;

public class Constant {

    /**
     * Runtime permissions for the camera and the microphone, in the form that
     * PermissionsChecker.lacksPermissions accepts.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public static final boolean isUnityTestMode = false;

    // heart balance last read from the server
    public static String TOTAL_HEART = "0";

    // the list position liked on a profile, and which list opened that profile
    public static int LIKE_POSITION = -1;
    /**
     * As with LIKE_POSITION, -1 means no position has been set.
     */
    public static int LIKE_POSITION_NOTI = -1;
    public static int LIKE_POSITION_CALL = -1;
    public static boolean NEARBY_CHECK;
    public static boolean NOTIFICATION_CHECK;
    public static boolean HISTORY_CALL_CHECK;

    /**
     * Plain static booleans without synchronization, so they are written and read on the main
     * thread.
     */
    public static boolean USER_SELECTED_CALL_TYPE_AS_VIDEO;
    public static boolean IS_CALL_VIEW_OPEN;
    public static boolean IS_INCOMING_CALL_VIEW_OPEN;
    public static boolean USER_HAS_INCOMING_CALL;
    public static boolean IS_CHAT_VIEW_OPEN_ALREADY;
    public static boolean isuserReceivedChatMsgAlready;

    /**
     * The dialog is built but not shown: the caller must call show() and later dismiss(). Because
     * it cannot be cancelled, a missing dismiss leaves it on screen.
     */
    public static Dialog showLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);
        return dialog;
    }

    // notification dates come as "yyyy-MM-dd HH:mm:ss"; 0 when unreadable
    public static long getDateInMilliSecond(String date) {
        try {
            // A new SimpleDateFormat on every call, because the class is not thread-safe. The time
            // is read in the device's default time zone. An unreadable string such as abc gives 0
            // through ParseException, and a null string gives 0 through NullPointerException.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    // the ad module's tracking call, as LoginActivity sends it, with the given track value
    public static void checkAdsLoadTracking(Context context, String track) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("type", "refer");
        // TinyDB.getString yields an empty string when no referrer has been saved, so the code
        // sent is never null.
        dataMap.put("code", new TinyDB(context).getString("refferer"));
        dataMap.put("package", context.getPackageName());
        dataMap.put("track", track);
        new AddShow().handleCall(context, Constants.TAG_ADS_TRACKING_TINTIN, dataMap, new ErrorListner() {
            @Override
            public void onLoaded(Object resultObject) {
                Log.d("checkAdsLoadTracking", "tracked " + track);
            }

            @Override
            public void onFailed(Object errorObject) {
                Log.d("checkAdsLoadTracking", "failed " + errorObject);
            }
        }, false);
    }
}
