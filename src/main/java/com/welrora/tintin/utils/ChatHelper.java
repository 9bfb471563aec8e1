/*
 * Singleton over the QuickBlox users, chat and REST chat services. Each call starts an
 * asynchronous request and hands its outcome to the caller's QBEntityCallback. The only exception
 * is loginToChat, which may answer at once without any request being made.
 */
package com.welrora.tintin.utils;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

// QuickBlox users, chat login and dialogs for the screens
public class ChatHelper {

    private static ChatHelper instance;

    /**
     * Created lazily on first use; the method is synchronized so that concurrent first calls still
     * share one instance.
     */
    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    public void login(QBUser user, QBEntityCallback<QBUser> callback) {
        QBUsers.signIn(user).performAsync(callback);
    }

    public void updateUser(QBUser user, QBEntityCallback<QBUser> callback) {
        QBUsers.updateUser(user).performAsync(callback);
    }

    public void loginToChat(QBUser user, QBEntityCallback<Void> callback) {
        QBChatService chatService = QBChatService.getInstance();
        // Skips a second chat login when a user with the same id is already logged in, and reports
        // success with a null result and a null bundle.
        if (chatService.isLoggedIn() && chatService.getUser().getId().equals(user.getId())) {
            callback.onSuccess(null, null);
            return;
        }
        chatService.login(user, callback);
    }

    /**
     * The occupant ids follow the order of the given list; the chat name and the ids are the only
     * fields set on the new dialog here.
     */
    public void createDialogWithSelectedUsers(List<QBUser> users, String chatName, QBEntityCallback<QBChatDialog> callback) {
        ArrayList<Integer> occupantIds = new ArrayList<>();
        for (QBUser user : users) {
            occupantIds.add(user.getId());
        }
        QBChatDialog dialog = new QBChatDialog();
        dialog.setName(chatName);
        dialog.setOccupantsIds(occupantIds);
        QBRestChatService.createChatDialog(dialog).performAsync(callback);
    }

    /**
     * The request builder's filters and paging are passed through unchanged.
     */
    public void getDialogs(QBRequestGetBuilder requestBuilder, QBEntityCallback<ArrayList<QBChatDialog>> callback) {
        QBRestChatService.getChatDialogs(requestBuilder).performAsync(callback);
    }
}
