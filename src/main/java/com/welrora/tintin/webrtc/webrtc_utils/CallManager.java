/*
 * Starts an outgoing one-to-one audio or video call from an Activity. CallSelectedUser first
 * checks the permissions listed in PermissionUtils and, if any is missing, only requests them.
 * Otherwise callNow checks connectivity and either shows a no-connection alert or calls makeCall,
 * which creates a WebRTC session with the single opponent, stores it as the current session and
 * opens CallActivity.
 */
package com.welrora.tintin.webrtc.webrtc_utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.welrora.tintin.R;
import com.welrora.tintin.activity.CallActivity;
import com.welrora.tintin.utils.WebRtcSessionManager;

import java.util.ArrayList;

public class CallManager {

    public static void CallSelectedUser(
            final Activity activity,
            final boolean isVideoCall,
            final String receiverId,
            final String receiverFullName,
            final String receiverPhotoUrl,
            final String recipientId) {

        // When permissions are missing no call is placed; the result arrives in the activity's
        // permission callback under PERMISSION_ALL, and nothing here retries the call afterwards.
        if (!PermissionUtils.hasPermissions(activity, PermissionUtils.PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity, PermissionUtils.PERMISSIONS, PermissionUtils.PERMISSION_ALL);
        } else {
            callNow(activity, isVideoCall, receiverId, receiverFullName, receiverPhotoUrl, recipientId);
        }

    }

    private static void callNow(
            final Activity activity,
            final boolean isVideoCall,
            final String receiverId,
            final String receiverFullName,
            final String receiverPhotoUrl,
            final String recipientId) {

        if (!isNetworkAvailable(activity)) {
            // The alert cannot be dismissed by back or outside taps; its OK button has an empty
            // handler and only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
            builder.setMessage(activity.getString(R.string.no_internet_connection));
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            makeCall(
                    activity,
                    isVideoCall,
                    receiverId,
                    receiverFullName,
                    receiverPhotoUrl,
                    recipientId);
        }
    }


    private static void makeCall(
            final Activity activity,
            final boolean isVideoCall,
            final String receiverId,
            final String receiverFullName,
            final String receiverPhotoUrl,
            final String recipientId) {
        ArrayList<Integer> opponentsIDList = new ArrayList<>();
        // recipientId must hold a decimal user id; a non-numeric or null value makes parseInt
        // throw before any session is created.
        opponentsIDList.add(Integer.parseInt(recipientId));
        QBRTCSession newQbRtcSession = QBRTCClient.getInstance(activity)
                .createNewSessionWithOpponents(opponentsIDList, isVideoCall ? QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO : QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO);
        // The session is stored in the shared manager before CallActivity starts, so it is
        // reachable through the same singleton from there.
        WebRtcSessionManager.getInstance(activity).setCurrentSession(newQbRtcSession);
        CallActivity.start(activity, false);
    }

    /**
     * Uses the application context's connectivity service; returns true when the active network is
     * connected or still connecting, false when there is no active network or no service.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


}
