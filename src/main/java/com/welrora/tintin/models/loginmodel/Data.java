/*
 * Payload of a login reply, filled by Gson: a token, the user's ids, profile fields and a sign-up
 * flag. The keys user_id, q_id, social_id and is_signup are mapped through SerializedName, and the
 * other fields match their keys by name. Every field is read-only from outside through its getter.
 */
package com.welrora.tintin.models.loginmodel;

import com.google.gson.annotations.SerializedName;

public class Data {

    private String token;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("q_id")
    private String qId;
    @SerializedName("social_id")
    private String socialId;
    private String name;
    private String email;
    private String image;
    private String gender;
    private String birthdate;
    private String location;
    /**
     * An int rather than a String, so a reply without is_signup reads as 0 through getIsSignup.
     */
    @SerializedName("is_signup")
    private int isSignup;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getQId() {
        return qId;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getLocation() {
        return location;
    }

    public int getIsSignup() {
        return isSignup;
    }
}
