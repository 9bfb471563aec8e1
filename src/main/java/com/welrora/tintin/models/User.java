/*
 * Bean with an empty constructor and getters and setters for a user's name, image, status, typing
 * state and last message. Equality and hash come from the id alone, so two objects that differ in
 * everything but id count as equal.
 */
package com.welrora.tintin.models;

import java.util.Objects;

// a chat user in the realtime database, node Users/<user id>; one per id in sets
public class User {

    /**
     * The identity key for equals and hashCode; changing it while the user sits in a hash set or
     * map makes the entry unfindable.
     */
    private String id;
    private String username;
    private String image;
    private String status;
    private String typingStatus;
    private String lastMessage;
    /**
     * A boxed Long, so a missing time stays null rather than 0, and unboxing it then throws.
     */
    private Long lastMessageTime;

    public User() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTypingStatus() {
        return typingStatus;
    }

    public void setTypingStatus(String typingStatus) {
        this.typingStatus = typingStatus;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(Long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    @Override
    public boolean equals(Object o) {
        // Example: two users with id "a" are equal whatever else differs. Two users with null ids
        // are also equal, because Objects.equals treats null as equal to null.
        return o instanceof User && Objects.equals(id, ((User) o).id);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, which stays consistent with equals.
        return Objects.hashCode(id);
    }
}
