/*
 * Carries a login reply's status string and its Data object, with getters only.
 */
package com.welrora.tintin.models.loginmodel;

public class LoginResponse {

    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
