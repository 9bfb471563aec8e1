/*
 * Singleton that holds the one current call session and receives session callbacks from the RTC
 * client. A new session is taken only when none is current. Taking it opens the search screen with
 * isRunForCall set, and the session is cleared again when it closes.
 */
package com.welrora.tintin.utils;

import android.content.Context;
import android.content.Intent;

import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.welrora.tintin.activity.SearchUserActivity;

import java.util.Map;

// the call in progress; an incoming call becomes it and brings the search screen forward to take it
public class WebRtcSessionManager implements QBRTCClientSessionCallbacks {

    private static WebRtcSessionManager instance;
    private final Context context;
    private QBRTCSession currentSession;

    private WebRtcSessionManager(Context context) {
        // The application context is kept, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context from the first call is the one used; contexts passed in later calls are ignored.
     */
    public static synchronized WebRtcSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebRtcSessionManager(context);
        }
        return instance;
    }

    public QBRTCSession getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(QBRTCSession qbCurrentSession) {
        currentSession = qbCurrentSession;
    }

    @Override
    public void onReceiveNewSession(QBRTCSession session) {
        // Only one call at a time: while a session is current, a new one is rejected with no extra
        // user info.
        if (currentSession == null) {
            setCurrentSession(session);
            Intent intent = new Intent(context, SearchUserActivity.class);
            intent.putExtra("isRunForCall", true);
            // NEW_TASK is required to start an activity from a context that is not an activity.
            // SINGLE_TOP reuses the search screen when it is already on top and delivers the
            // intent to it as a new intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            session.rejectCall(null);
        }
    }

    /**
     * Nothing is done on accept, reject or hang-up; the current session is cleared only in
     * onSessionClosed.
     */
    @Override
    public void onCallAcceptByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
    }

    @Override
    public void onCallRejectByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
    }

    @Override
    public void onReceiveHangUpFromUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
    }

    @Override
    public void onSessionClosed(QBRTCSession session) {
        // Compared by reference, so closing a session that was rejected leaves the current call in
        // place.
        if (session == currentSession) {
            setCurrentSession(null);
        }
    }
}
