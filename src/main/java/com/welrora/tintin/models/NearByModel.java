/*
 * Read-only reply with a status, a message and a list of nearby user entries. Only each entry's
 * is_liked has a setter, so the like state can change in place after loading.
 */
package com.welrora.tintin.models;

import java.util.List;

public class NearByModel {

    private String status;
    private String msg;
    /**
     * Stays null when the reply set no list, so callers must check before iterating.
     */
    private List<Data> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String user_id;
        private String q_id;
        private String name;
        private String city;
        private String image;
        private String gender;
        private String birthdate;
        /**
         * Held as text like every other field, so any check on it compares strings.
         */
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

        public String getCity() {
            return city;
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

        public String getIs_liked() {
            return is_liked;
        }

        /**
         * The one setter in this type, so the like state can change without rebuilding the entry.
         */
        public void setIs_liked(String is_liked) {
            this.is_liked = is_liked;
        }
    }
}
