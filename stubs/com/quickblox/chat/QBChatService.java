package com.quickblox.chat;

import com.quickblox.core.InMemoryServer;
import com.quickblox.core.Performer;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.model.QBUser;

/** REPLACEMENT for the QuickBlox SDK (a communications server that is not served): see com.quickblox.core.InMemoryServer. */
/**
 * A chat connection. getInstance() is the app's; new QBChatService() is another connection in this
 * process, for a peer in a test or a run. Login takes a registered user (by id, else by login).
 */
public class QBChatService {

    private static final QBChatService INSTANCE = new QBChatService();
    private final QBVideoChatWebRTCSignalingManager signalingManager = new QBVideoChatWebRTCSignalingManager();
    private QBUser user;

    public static QBChatService getInstance() {
        return INSTANCE;
    }

    public void login(QBUser qbUser, QBEntityCallback<Void> callback) {
        new Performer<Void>(() -> {
            user = InMemoryServer.chatLogin(qbUser);
            return null;
        }).performAsync(callback);
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public QBUser getUser() {
        return user;
    }

    public QBVideoChatWebRTCSignalingManager getVideoChatWebRTCSignalingManager() {
        return signalingManager;
    }
}
