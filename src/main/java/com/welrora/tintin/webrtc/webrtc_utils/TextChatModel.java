package com.welrora.tintin.webrtc.webrtc_utils;

// a text message of a QuickBlox chat; dateTime is epoch millis as text
public class TextChatModel {

    private final String text;
    private final String dateTime;

    public TextChatModel(String text, String dateTime) {
        this.text = text;
        this.dateTime = dateTime;
    }

    public String getText() {
        return text;
    }

    public String getDateTime() {
        return dateTime;
    }
}
