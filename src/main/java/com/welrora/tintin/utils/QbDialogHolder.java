/*
 * Singleton keeping the chat dialogs loaded so far in one map keyed by dialog id, so that later
 * pages add to the earlier ones.
 */
package com.welrora.tintin.utils;

import com.quickblox.chat.model.QBChatDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// the chat dialogs loaded so far, by dialog id
public class QbDialogHolder {

    private static QbDialogHolder instance;
    /**
     * A LinkedHashMap keeps the insertion order. A dialog added again with the same id replaces
     * the stored one but keeps its first position.
     */
    private final Map<String, QBChatDialog> dialogsMap = new LinkedHashMap<>();

    public static synchronized QbDialogHolder getInstance() {
        if (instance == null) {
            instance = new QbDialogHolder();
        }
        return instance;
    }

    public void addDialogs(List<QBChatDialog> dialogs) {
        for (QBChatDialog dialog : dialogs) {
            dialogsMap.put(dialog.getDialogId(), dialog);
        }
    }

    public Map<String, QBChatDialog> getDialogs() {
        // Returns the live map itself, so changes made by callers change the holder.
        return dialogsMap;
    }
}
