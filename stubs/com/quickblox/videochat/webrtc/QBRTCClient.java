package com.quickblox.videochat.webrtc;

import android.content.Context;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBSignaling;
import com.quickblox.core.InMemoryServer;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/** REPLACEMENT for the QuickBlox SDK (a communications server that is not served): see com.quickblox.core.InMemoryServer. */
/** Makes and receives calls for the user of a chat connection. */
public class QBRTCClient {

    private static final Map<QBChatService, QBRTCClient> CLIENTS = new WeakHashMap<>();
    final QBChatService chat;
    final List<QBRTCClientSessionCallbacks> callbacks = new ArrayList<>();

    private QBRTCClient(QBChatService chat) {
        this.chat = chat;
    }

    /** The app's client, on the app's chat connection. */
    public static QBRTCClient getInstance(Context context) {
        return forChat(QBChatService.getInstance());
    }

    /** The client on another chat connection (a peer in a test or a run). */
    public static synchronized QBRTCClient forChat(QBChatService chat) {
        return CLIENTS.computeIfAbsent(chat, QBRTCClient::new);
    }

    public void addSignaling(QBSignaling signaling) {
    }

    public QBRTCSession createNewSessionWithOpponents(List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        return new QBRTCSession(this, UUID.randomUUID().toString(), chat.getUser().getId(), new ArrayList<>(opponents), conferenceType);
    }

    public void addSessionCallbacksListener(QBRTCClientSessionCallbacks listener) {
        callbacks.add(listener);
    }

    public void removeSessionsCallbacksListener(QBRTCClientSessionCallbacks listener) {
        callbacks.remove(listener);
    }

    Integer userId() {
        return chat.getUser() == null ? null : chat.getUser().getId();
    }

    static synchronized List<QBRTCClient> clientsOf(Integer userId) {
        List<QBRTCClient> clients = new ArrayList<>();
        for (QBRTCClient client : CLIENTS.values())
            if (userId != null && userId.equals(client.userId())) clients.add(client);
        return clients;
    }

    void each(java.util.function.Consumer<QBRTCClientSessionCallbacks> event) {
        InMemoryServer.post(() -> {
            for (QBRTCClientSessionCallbacks callback : new ArrayList<>(callbacks)) event.accept(callback);
        });
    }
}
