package com.quickblox.chat.listeners;

import com.quickblox.chat.model.QBChatMessage;

/** REPLACEMENT for the QuickBlox SDK (a communications server that is not served): see com.quickblox.core.InMemoryServer. */
public interface QBChatDialogMessageListener {
    void processMessage(String dialogId, QBChatMessage message, Integer senderId);
}
