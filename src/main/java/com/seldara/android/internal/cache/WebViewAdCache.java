/*
 * Downloads a web ad file into a cache directory, saves its data and the time of saving in
 * preferences, and gets it back later. cacheWebViewAd writes the ad. isCacheFresh checks the saved
 * time against a thirty-minute window. restoreWebViewAd loads the ad from preferences once and
 * keeps it in a field.
 */
package com.seldara.android.internal.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldara.android.internal.StorageUtils;
import com.seldara.android.internal.data.WebAdRequest;
import com.seldara.android.internal.data.WebViewAd;
import com.seldara.android.internal.network.ApiClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class WebViewAdCache extends BaseAdCache {
    /**
     * Thirty minutes is 1,800,000 ms.
     */
    private static final long CACHE_DURATION = TimeUnit.MINUTES.toMillis(30);

    private final String adKey;
    private final String timestampKey;
    private WebViewAd webViewAd;

    public WebViewAdCache(Context context, ApiClient apiClient, String adPrefsName) {
        super(context, apiClient, adPrefsName);
        // For adPrefsName "x", the keys are "x_web_view_ad" and "x_timestamp".
        this.adKey = adPrefsName + "_web_view_ad";
        this.timestampKey = adPrefsName + "_timestamp";
    }

    public WebViewAd cacheWebViewAd(WebAdRequest request) {
        WebViewAd webViewAd = null;

        String cacheKey = buildCacheKey(request.url);
        final File ad = new File(StorageUtils.getCacheDir(this.appContext, "web-ad-cache"), cacheKey);
        boolean isAdCached = this.downloadIfMissing(request.url, ad);

        // If the download fails, nothing is saved and null is returned.
        if (isAdCached) {
            webViewAd = new WebViewAd(request, ad);
        }

        if (webViewAd != null) {
            final SharedPreferences sharedPreferences = this.getPreferences();
            webViewAd.save(sharedPreferences, adKey);
            this.webViewAd = webViewAd;

            // The time is written only after a successful save, so freshness measures from the
            // last ad that was cached.
            sharedPreferences.edit().putLong(timestampKey, System.currentTimeMillis()).apply();
        }

        return webViewAd;
    }

    public boolean isCacheFresh() {
        // With no saved time, the default 0 makes the cache stale. An ad saved at time T stays
        // fresh until just before T+1,800,000.
        long timestamp = getPreferences().getLong(timestampKey, 0);
        return timestamp + CACHE_DURATION > System.currentTimeMillis();
    }

    public WebViewAd restoreWebViewAd() {
        // A null result is not kept in the field, so the next call reads preferences again.
        if (this.webViewAd == null) {
            this.webViewAd = WebViewAd.restore(getPreferences(), adKey);
        }

        return this.webViewAd;
    }
}
