package com.welrora.tintin.models;

public class PhotoUpdate {

    private String status;

    public String getStatus() {
        return status;
    }
}
