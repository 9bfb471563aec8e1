/*
 * Holds read-only status and data strings, with no setters.
 */
package com.welrora.tintin.models;

public class GetHeartsResponse {

    private String status;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
