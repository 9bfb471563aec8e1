/*
 * start() packs a QBUser and an optional PendingIntent into the service intent. onStartCommand
 * logs that user into chat through ChatHelper. On success it first sets up call listening, once
 * per process, and then sends a boolean result back through the PendingIntent; on failure it sends
 * false together with the error message. Each further start repeats the login, and ChatHelper
 * turns a login for the user already signed in into an immediate success.
 */
package com.welrora.tintin.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.welrora.tintin.utils.ChatHelper;
import com.welrora.tintin.utils.WebRtcSessionManager;

// logs the user into QuickBlox chat and keeps incoming calls going to WebRtcSessionManager
public class CallService extends Service {

    private static final String TAG = CallService.class.getSimpleName();
    private static final String EXTRA_QB_USER = "qbUser";
    private static final String EXTRA_PENDING_INTENT = "pendingIntent";
    private static final String EXTRA_LOGIN_RESULT = "loginResult";
    private static final String EXTRA_LOGIN_ERROR_MESSAGE = "loginErrorMessage";
    /**
     * Static, so it outlives a single service instance within the process and keeps the signaling
     * and session listeners from being added twice.
     */
    private static boolean listeningForCalls;

    public static void start(Context context, QBUser qbUser, PendingIntent pendingIntent) {
        Intent intent = new Intent(context, CallService.class);
        intent.putExtra(EXTRA_QB_USER, qbUser);
        intent.putExtra(EXTRA_PENDING_INTENT, pendingIntent);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        QBUser qbUser = (QBUser) intent.getSerializableExtra(EXTRA_QB_USER);
        PendingIntent pendingIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        ChatHelper.getInstance().loginToChat(qbUser, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                listenForCalls();
                // Listening is set up before the result goes out, so incoming calls are already
                // routed by the time the caller hears of the success.
                answer(pendingIntent, new Intent().putExtra(EXTRA_LOGIN_RESULT, true));
            }

            @Override
            public void onError(QBResponseException e) {
                answer(pendingIntent, new Intent().putExtra(EXTRA_LOGIN_RESULT, false)
                        .putExtra(EXTRA_LOGIN_ERROR_MESSAGE, e.getMessage()));
            }
        });
        // If the process is killed, the system restarts the service with this same intent, so the
        // login runs again.
        return START_REDELIVER_INTENT;
    }

    private void listenForCalls() {
        if (listeningForCalls) {
            return;
        }
        listeningForCalls = true;
        QBRTCClient rtcClient = QBRTCClient.getInstance(this);
        QBChatService.getInstance().getVideoChatWebRTCSignalingManager()
                .addSignalingManagerListener((signaling, createdLocally) -> {
                    if (!createdLocally) {
                        rtcClient.addSignaling(signaling);
                    }
                });
        // Every new session from the client goes to the single WebRtcSessionManager, which decides
        // whether to take the call or reject it.
        rtcClient.addSessionCallbacksListener(WebRtcSessionManager.getInstance(this));
    }

    private void answer(PendingIntent pendingIntent, Intent result) {
        // A null PendingIntent means the caller wants no result; the login and the call listening
        // still happen.
        if (pendingIntent == null) {
            return;
        }
        try {
            pendingIntent.send(this, 0, result);
        } catch (PendingIntent.CanceledException e) {
            // A canceled PendingIntent means its receiver is gone, so the result is dropped and
            // only logged.
            Log.d(TAG, "the login result was not wanted any more");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only ever started, never bound.
        return null;
    }
}
