/*
 * Reply of a user search: a status string and one nested Data holding the found user's ids and
 * name, both filled by Gson.
 */
package com.welrora.tintin.models.searchUserModel;

import com.google.gson.annotations.SerializedName;

public class SearchUserRespSuccess {

    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * Static nested, so it is built on its own from the data object; user_id and q_id map through
     * SerializedName.
     */
    public static class Data {
        @SerializedName("user_id")
        private String userId;
        @SerializedName("q_id")
        private String qId;
        private String name;

        public String getUserId() {
            return userId;
        }

        public String getQId() {
            return qId;
        }

        public String getName() {
            return name;
        }
    }
}
