/*
 * Stores a native ad as one JSON string under a SharedPreferences key and rebuilds it from there.
 * save writes the video type by enum name, the three URLs and the three file paths. restore
 * reverses this and gives null when the key is absent or the string can't be parsed. isSameAs and
 * delete work on the three files only.
 */
package com.seldara.android.internal.data;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** A native ad whose video, asset and logo are in cached files (an empty path where the ad has none). */
public class NativeAd {

    public final NativeAdRequest request;
    public final File ad;
    public final File asset;
    public final File logo;

    public NativeAd(NativeAdRequest request, File ad, File asset, File logo) {
        this.request = request;
        this.ad = ad;
        this.asset = asset;
        this.logo = logo;
    }

    public void save(SharedPreferences preferences, String key) {
        try {
            JSONObject json = new JSONObject()
                    .put("videoType", request.videoType.name())
                    .put("videoUrl", request.videoUrl)
                    .put("assetUrl", request.assetUrl)
                    .put("logoUrl", request.logoUrl)
                    .put("ad", ad.getPath())
                    .put("asset", asset.getPath())
                    .put("logo", logo.getPath());
            // apply() writes to disk in the background, but the in-memory value changes at once,
            // so a restore right after sees it.
            preferences.edit().putString(key, json.toString()).apply();
        } catch (JSONException e) {
            // A JSON failure becomes an unchecked exception, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    public static NativeAd restore(SharedPreferences preferences, String key) {
        String saved = preferences.getString(key, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            NativeAdRequest request = new NativeAdRequest();
            // valueOf throws IllegalArgumentException for an unknown name, and the catch below
            // turns that into null like a parse error.
            request.videoType = VideoType.valueOf(json.getString("videoType"));
            request.videoUrl = json.optString("videoUrl", null);
            request.assetUrl = json.optString("assetUrl", null);
            request.logoUrl = json.optString("logoUrl", null);
            return new NativeAd(request, new File(json.getString("ad")), new File(json.getString("asset")), new File(json.getString("logo")));
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isSameAs(NativeAd other) {
        // Request URLs are not compared: two ads with the same three cached files count as the
        // same.
        return ad.equals(other.ad) && asset.equals(other.asset) && logo.equals(other.logo);
    }

    public void delete() {
        for (File file : new File[]{ad, asset, logo}) {
            // An empty path marks a part the ad lacks; such paths are skipped and not passed to
            // delete.
            if (!file.getPath().isEmpty()) {
                file.delete();
            }
        }
    }
}
