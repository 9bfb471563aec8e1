package com.quickblox.chat;

import com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener;

import java.util.ArrayList;
import java.util.List;

/** REPLACEMENT for the QuickBlox SDK (a communications server that is not served): see com.quickblox.core.InMemoryServer. */
/** Tells its listeners when another user opens a call's signalling channel to this chat user. */
public class QBVideoChatWebRTCSignalingManager {

    final List<QBVideoChatSignalingManagerListener> listeners = new ArrayList<>();

    public void addSignalingManagerListener(QBVideoChatSignalingManagerListener listener) {
        listeners.add(listener);
    }

    public void removeSignalingManagerListener(QBVideoChatSignalingManagerListener listener) {
        listeners.remove(listener);
    }

    public void signalingCreated(QBSignaling signaling, boolean createdLocally) {
        for (QBVideoChatSignalingManagerListener listener : new ArrayList<>(listeners))
            listener.signalingCreated(signaling, createdLocally);
    }
}
