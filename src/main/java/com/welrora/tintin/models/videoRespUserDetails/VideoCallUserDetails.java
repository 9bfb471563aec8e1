/*
 * Reply with the details of the other user in a video call: a status string and one nested Data
 * with that user's id, name, location, picture, hearts, gender and birthdate, filled by Gson.
 */
package com.welrora.tintin.models.videoRespUserDetails;

import com.google.gson.annotations.SerializedName;

public class VideoCallUserDetails {

    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * Only user_id needs a SerializedName mapping; the other six keys match their field names.
     */
    public static class Data {
        @SerializedName("user_id")
        private String userId;
        private String name;
        private String location;
        private String image;
        /**
         * Kept as the raw string from the reply, not a number, so callers must parse it before
         * doing any arithmetic.
         */
        private String hearts;
        private String gender;
        private String birthdate;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getLocation() {
            return location;
        }

        public String getImage() {
            return image;
        }

        public String getHearts() {
            return hearts;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthdate() {
            return birthdate;
        }
    }
}
