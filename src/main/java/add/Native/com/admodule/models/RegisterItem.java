/*
 * Nested read-only holders for a registration reply: a message, then a data level with status and
 * token, and under that a user with id and name.
 */
package add.Native.com.admodule.models;

import com.google.gson.annotations.SerializedName;

public class RegisterItem {

    private String msg;
    private DataItem data;

    public String getMsg() {
        return msg;
    }

    public DataItem getData() {
        return data;
    }

    public static class DataItem {
        private String status;
        private String token;
        /**
         * The user sits one level below the token, so it is reached as getData().getData().
         */
        private UserItem data;

        public String getStatus() {
            return status;
        }

        public String getToken() {
            return token;
        }

        public UserItem getData() {
            return data;
        }
    }

    public static class UserItem {
        /**
         * Maps the JSON key user_id onto this camel-case field name.
         */
        @SerializedName("user_id")
        private String userId;
        private String name;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }
    }
}
