/*
 * Logs a second user into a chat service of its own and waits until the login succeeds. It then
 * listens on that connection's WebRTC client and records each session event as a string in events,
 * in order of arrival. Tests start calls through client() and poll events. session keeps the
 * latest incoming session.
 */
package com.welrora.tintin;

import android.os.Bundle;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// a second user in the same process, on its own QuickBlox chat connection: it hears calls and answers them
public class Peer implements QBRTCClientSessionCallbacks {

    public final QBChatService chat = new QBChatService();
    public final List<String> events = new ArrayList<>();
    public QBRTCSession session;

    /**
     * Login and password are both the social id, matching how Host.addUser registers users.
     * waitFor idles the main looper until the flag is set, or fails after 20 seconds.
     */
    public Peer(Map<String, String> user) {
        QBUser qbUser = new QBUser(user.get("social_id"), user.get("social_id"));
        qbUser.setId(Integer.parseInt(user.get("q_id")));
        boolean[] in = new boolean[1];
        chat.login(qbUser, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                in[0] = true;
            }

            @Override
            public void onError(QBResponseException e) {
                throw new AssertionError(e);
            }
        });
        Host.waitFor(() -> in[0]);
        // The listener is added only after login, on the client for this chat service; client()
        // returns the client for the same service.
        QBRTCClient.forChat(chat).addSessionCallbacksListener(this);
    }

    public QBRTCClient client() {
        return QBRTCClient.forChat(chat);
    }

    @Override
    public void onReceiveNewSession(QBRTCSession newSession) {
        session = newSession;
        events.add("incoming");
    }

    @Override
    public void onCallAcceptByUser(QBRTCSession s, Integer userId, Map<String, String> userInfo) {
        events.add("accepted");
    }

    @Override
    public void onCallRejectByUser(QBRTCSession s, Integer userId, Map<String, String> userInfo) {
        events.add("rejected");
    }

    @Override
    public void onReceiveHangUpFromUser(QBRTCSession s, Integer userId, Map<String, String> userInfo) {
        events.add("hung up");
    }

    @Override
    public void onSessionClosed(QBRTCSession s) {
        events.add("closed");
    }
}
