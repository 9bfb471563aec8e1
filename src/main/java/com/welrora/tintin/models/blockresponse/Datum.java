/*
 * One user entry of that list, read through getters only; Gson maps the JSON key user_id to
 * userId, and every other field matches its key by name.
 */
package com.welrora.tintin.models.blockresponse;

import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("user_id")
    private String userId;
    private String name;
    private String image;
    private String gender;
    /**
     * Kept as the raw string from the reply; nothing here parses it into a date.
     */
    private String birthdate;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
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
}
