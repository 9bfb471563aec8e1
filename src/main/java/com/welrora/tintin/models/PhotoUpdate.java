/*
 * Reply status plus a nested data object holding the image string, reached as
 * getData().getImage().
 */
package com.welrora.tintin.models;

public class PhotoUpdate {

    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
