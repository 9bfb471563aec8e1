package com.welrora.tintin.webrtc.webrtc_utils;

// a text message of a QuickBlox chat; dateTime is epoch millis as text; sent: this user wrote it
public class TextChatModel {

    private final String text;
    private final String dateTime;
    private final boolean sent;

    /**
     * ChatActivity passes the QuickBlox send time scaled to millis, e.g. "1700000000000".
     */
    public TextChatModel(String text, String dateTime, boolean sent) {
        this.text = text;
        this.dateTime = dateTime;
        this.sent = sent;
    }

    public String getText() {
        return text;
    }

    public String getDateTime() {
        return dateTime;
    }

    public boolean isSent() {
        return sent;
    }
}
