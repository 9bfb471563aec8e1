/*
 * Signalling never leaves the process, where the SDK exchanges call messages over the chat
 * connection. Every side of a call is kept in a shared map under its session id. startCall builds
 * the incoming sides itself, one per client whose chat user is an opponent when it runs. Accept,
 * reject and hang-up write the other sides' state directly, then post those sides' callbacks to
 * the main looper.
 */
package com.quickblox.videochat.webrtc;

import com.quickblox.chat.QBSignaling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** REPLACEMENT for the QuickBlox SDK (a communications server that is not served): see com.quickblox.core.InMemoryServer. */
/**
 * One side of a call. startCall reaches each opponent's client as a new session; accept, reject and
 * hang-up change the state of every side and tell the others. Camera, microphone and the video
 * renderers are devices: nothing is streamed.
 */
public class QBRTCSession extends BaseSession {

    private static final Map<String, List<QBRTCSession>> SIDES = new HashMap<>();

    private final QBRTCClient client;
    private final String sessionId;
    private final Integer callerId;
    private final List<Integer> opponents;
    private final QBRTCTypes.QBConferenceType conferenceType;
    private Map<String, String> userInfo = new HashMap<>();

    QBRTCSession(QBRTCClient client, String sessionId, Integer callerId, List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        this.client = client;
        this.sessionId = sessionId;
        this.callerId = callerId;
        this.opponents = opponents;
        this.conferenceType = conferenceType;
        synchronized (SIDES) {
            SIDES.computeIfAbsent(sessionId, id -> new ArrayList<>()).add(this);
        }
    }

    public String getSessionID() {
        return sessionId;
    }

    public List<Integer> getOpponents() {
        return opponents;
    }

    public QBRTCTypes.QBConferenceType getConferenceType() {
        return conferenceType;
    }

    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    private List<QBRTCSession> others() {
        synchronized (SIDES) {
            List<QBRTCSession> others = new ArrayList<>(SIDES.get(sessionId));
            others.remove(this);
            return others;
        }
    }

    public void startCall(Map<String, String> info) {
        if (state != QBRTCSessionState.QB_RTC_SESSION_NEW) return;
        userInfo = info;
        state = QBRTCSessionState.QB_RTC_SESSION_CONNECTING;
        for (Integer opponent : opponents)
            for (QBRTCClient callee : QBRTCClient.clientsOf(opponent)) {
                QBRTCSession incoming = new QBRTCSession(callee, sessionId, callerId, opponents, conferenceType);
                incoming.userInfo = info;
                callee.chat.getVideoChatWebRTCSignalingManager().signalingCreated(new QBSignaling(), false);
                callee.each(callback -> callback.onReceiveNewSession(incoming));
            }
    }

    public void acceptCall(Map<String, String> info) {
        if (state != QBRTCSessionState.QB_RTC_SESSION_NEW) return;
        state = QBRTCSessionState.QB_RTC_SESSION_CONNECTED;
        for (QBRTCSession other : others()) {
            other.state = QBRTCSessionState.QB_RTC_SESSION_CONNECTED;
            other.client.each(callback -> callback.onCallAcceptByUser(other, client.userId(), info));
        }
    }

    public void rejectCall(Map<String, String> info) {
        end(info, true);
    }

    public void hangUp(Map<String, String> info) {
        end(info, false);
    }

    private void end(Map<String, String> info, boolean reject) {
        if (state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) return;
        for (QBRTCSession side : others()) {
            if (side.state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) continue;
            side.state = QBRTCSessionState.QB_RTC_SESSION_CLOSED;
            side.client.each(callback -> {
                if (reject) callback.onCallRejectByUser(side, client.userId(), info);
                else callback.onReceiveHangUpFromUser(side, client.userId(), info);
                callback.onSessionClosed(side);
            });
        }
        state = QBRTCSessionState.QB_RTC_SESSION_CLOSED;
        client.each(callback -> callback.onSessionClosed(this));
    }

    @Override
    public String toString() {
        return "QBRTCSession{id=" + sessionId + ", caller=" + callerId + ", opponents=" + opponents + ", state=" + state + "}";
    }
}
