/*
 * Holds a web ad's URL as one public, mutable field.
 */
package com.seldara.android.internal.data;

public class WebAdRequest {

    public String url;
}
