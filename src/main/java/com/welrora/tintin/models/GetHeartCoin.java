/*
 * Holds one data string, read-only, with no setter.
 */
package com.welrora.tintin.models;

public class GetHeartCoin {

    private String data;

    public String getData() {
        return data;
    }
}
