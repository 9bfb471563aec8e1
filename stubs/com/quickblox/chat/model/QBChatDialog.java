/*
 * Holds a chat dialog's data and hands sending and message listening to InMemoryServer for the
 * connection given to initForChat, or for the app's QBChatService instance when none was given.
 * That connection's logged-in user is the sender. getRecipientId returns the first occupant whose
 * id differs from that user's id, or null when there are no occupants.
 */
package com.quickblox.chat.model;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.core.InMemoryServer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** REPLACEMENT for the QuickBlox SDK (a communications server that is not served): see com.quickblox.core.InMemoryServer. */
public class QBChatDialog implements Serializable {

    private String dialogId;
    private String name;
    private String photo;
    private String lastMessage;
    private Integer lastMessageUserId;
    private long lastMessageDateSent;
    private List<Integer> occupants;
    private QBDialogCustomData customData;
    private String roomJid;
    private Integer userId;
    private transient QBChatService chat;

    public QBChatDialog() {
    }

    /** A copy as the server hands it out. */
    public QBChatDialog(QBChatDialog other) {
        dialogId = other.dialogId;
        name = other.name;
        photo = other.photo;
        lastMessage = other.lastMessage;
        lastMessageUserId = other.lastMessageUserId;
        lastMessageDateSent = other.lastMessageDateSent;
        occupants = other.occupants == null ? null : new ArrayList<>(other.occupants);
        roomJid = other.roomJid;
        userId = other.userId;
    }

    /** The connection this dialog sends and hears on (the app's by default). */
    public void initForChat(QBChatService chatService) {
        chat = chatService;
    }

    QBChatService chat() {
        return chat != null ? chat : QBChatService.getInstance();
    }

    public void sendMessage(QBChatMessage message) {
        InMemoryServer.send(this, message, chat().getUser());
    }

    public void addMessageListener(QBChatDialogMessageListener listener) {
        InMemoryServer.listen(this, chat(), listener);
    }

    public void removeMessageListrener(QBChatDialogMessageListener listener) {
        InMemoryServer.stopListening(listener);
    }

    /** For a private dialog: the occupant who is not the logged-in user. */
    public Integer getRecipientId() {
        Integer me = chat().getUser() == null ? null : chat().getUser().getId();
        if (occupants != null)
            for (Integer occupant : occupants)
                if (!occupant.equals(me)) return occupant;
        return null;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Integer getLastMessageUserId() {
        return lastMessageUserId;
    }

    public void setLastMessageUserId(Integer lastMessageUserId) {
        this.lastMessageUserId = lastMessageUserId;
    }

    public long getLastMessageDateSent() {
        return lastMessageDateSent;
    }

    public void setLastMessageDateSent(long lastMessageDateSent) {
        this.lastMessageDateSent = lastMessageDateSent;
    }

    public List<Integer> getOccupants() {
        return occupants;
    }

    public void setOccupantsIds(List<Integer> occupants) {
        this.occupants = occupants;
    }

    public QBDialogCustomData getCustomData() {
        return customData;
    }

    public void setCustomData(QBDialogCustomData customData) {
        this.customData = customData;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
