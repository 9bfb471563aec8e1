/*
 * A single read-only status string and nothing else.
 */
package com.welrora.tintin.models;

public class ProfileUpdate {

    private String status;

    public String getStatus() {
        return status;
    }
}
