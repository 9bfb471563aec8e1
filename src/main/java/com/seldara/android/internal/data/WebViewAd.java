/*
 * Pairs a web ad's URL with its cached page file and saves both as a two-key JSON string in
 * SharedPreferences. restore rebuilds the pair and gives null when the key is absent or the JSON
 * is unreadable or lacks either key.
 */
package com.seldara.android.internal.data;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** A web ad whose page is in a cached file. */
public class WebViewAd {

    public final WebAdRequest request;
    public final File file;

    public WebViewAd(WebAdRequest request, File file) {
        this.request = request;
        this.file = file;
    }

    public void save(SharedPreferences preferences, String key) {
        try {
            preferences.edit().putString(key, new JSONObject().put("url", request.url).put("file", file.getPath()).toString()).apply();
        } catch (JSONException e) {
            // A JSON failure becomes an unchecked exception, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    public static WebViewAd restore(SharedPreferences preferences, String key) {
        String saved = preferences.getString(key, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            WebAdRequest request = new WebAdRequest();
            request.url = json.getString("url");
            return new WebViewAd(request, new File(json.getString("file")));
        } catch (JSONException e) {
            // A missing "url" or "file" key also lands here, because getString throws for an
            // absent key.
            return null;
        }
    }
}
