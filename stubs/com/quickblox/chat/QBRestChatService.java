package com.quickblox.chat;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.InMemoryServer;
import com.quickblox.core.Performer;
import com.quickblox.core.request.QBRequestGetBuilder;

import java.util.ArrayList;

/** REPLACEMENT for the QuickBlox SDK (a communications server that is not served): see com.quickblox.core.InMemoryServer. */
public class QBRestChatService {

    /** A private dialog of two users is made once; asking again gives the same dialog. */
    public static Performer<QBChatDialog> createChatDialog(QBChatDialog dialog) {
        return new Performer<>(() -> InMemoryServer.createDialog(dialog, QBChatService.getInstance().getUser()));
    }

    /** The logged-in user's dialogs, newest message first, up to the builder's limit. */
    public static Performer<ArrayList<QBChatDialog>> getChatDialogs(QBRequestGetBuilder builder) {
        // Only the builder's limit is used; its skip and filters are ignored, unlike the SDK.
        return new Performer<>(() -> InMemoryServer.dialogsOf(QBChatService.getInstance().getUser(), builder.getLimit()));
    }

    /** A dialog's messages, oldest first, the last ones up to the builder's limit. */
    public static Performer<ArrayList<QBChatMessage>> getDialogMessages(QBChatDialog dialog, QBRequestGetBuilder builder) {
        return new Performer<>(() -> InMemoryServer.messages(dialog.getDialogId(), builder.getLimit()));
    }
}
