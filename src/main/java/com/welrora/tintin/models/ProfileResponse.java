/*
 * Carries only a read-only status string, with no setter.
 */
package com.welrora.tintin.models;

public class ProfileResponse {

    private String status;

    public String getStatus() {
        return status;
    }
}
