/*
 * Read-only status and message strings of a reply, with no setters.
 */
package com.welrora.tintin.models;

public class BlockResponseData {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
