/*
 * Reply with a status, a message and a list of notification entries. Each entry carries the
 * sender's profile, a message, a creation date and a type code. Only is_liked can change after
 * loading.
 */
package com.welrora.tintin.models;

import java.util.List;

public class NotificationPojo {

    private String status;
    private String msg;
    private List<Data> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Stays null when the reply set no list, so callers must check before iterating.
     */
    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String user_id;
        private String q_id;
        private String name;
        /**
         * The entry's own message, separate from the reply-level msg above.
         */
        private String msg;
        /**
         * Kept as a raw string; any parsing or formatting is up to the reader.
         */
        private String created_date;
        private String image;
        // "1" heart, "2" profile view, "3" plain notification
        private String type;
        private String gender;
        private String birthdate;
        private String location;
        private String is_liked;

        public String getUser_id() {
            return user_id;
        }

        public String getQ_id() {
            return q_id;
        }

        public String getName() {
            return name;
        }

        public String getMsg() {
            return msg;
        }

        public String getCreated_date() {
            return created_date;
        }

        public String getImage() {
            return image;
        }

        public String getType() {
            return type;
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

        public String getIs_liked() {
            return is_liked;
        }

        /**
         * The one setter in the entry, so the like state can change without rebuilding it.
         */
        public void setIs_liked(String is_liked) {
            this.is_liked = is_liked;
        }
    }
}
