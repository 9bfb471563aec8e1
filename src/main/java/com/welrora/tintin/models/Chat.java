/*
 * Plain bean with an empty constructor plus getters and setters, the shape a database mapper needs
 * to read and write it.
 */
package com.welrora.tintin.models;

// a message in the realtime database, node Chats/<push id>
public class Chat {

    private String sender;
    private String receiver;
    private String message;
    /**
     * A primitive long, so a message whose time was never set holds 0, not null.
     */
    private long time;

    public Chat() {
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
