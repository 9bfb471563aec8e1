package com.quickblox.videochat.webrtc;

/** REPLACEMENT for the QuickBlox SDK (a communications server that is not served): see com.quickblox.core.InMemoryServer. */
public abstract class BaseSession {

    public enum QBRTCSessionState {
        QB_RTC_SESSION_NEW, QB_RTC_SESSION_CONNECTING, QB_RTC_SESSION_CONNECTED, QB_RTC_SESSION_CLOSED
    }

    QBRTCSessionState state = QBRTCSessionState.QB_RTC_SESSION_NEW;

    public QBRTCSessionState getState() {
        return state;
    }
}
