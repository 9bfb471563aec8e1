/*
 * Downloads the video, asset and logo files for a native ad request into the "native-ad-cache"
 * directory and wraps them in a NativeAd. It saves that ad to preferences. It keeps the current
 * and previous ads in memory and in preferences under keys built from the preferences name. Only
 * the two latest ads stay stored, and the older ones' files are deleted. A save timestamp drives
 * isCacheFresh, and restoreNativeAd reloads both ads from preferences.
 */
package com.seldara.android.internal.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldara.android.internal.StorageUtils;
import com.seldara.android.internal.data.NativeAd;
import com.seldara.android.internal.data.NativeAdRequest;
import com.seldara.android.internal.data.VideoType;
import com.seldara.android.internal.network.ApiClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class NativeAdCache extends BaseAdCache {
    /**
     * 30 minutes is 1,800,000 ms.
     */
    private static final long CACHE_DURATION = TimeUnit.MINUTES.toMillis(30);

    private final String adKey;
    private final String oldAdKey;
    private final String timestampKey;
    private NativeAd currentAd;
    private NativeAd previousAd;

    public NativeAdCache(Context context, ApiClient apiClient, String adPrefsName) {
        super(context, apiClient, adPrefsName);
        this.adKey = adPrefsName + "_ad";
        this.oldAdKey = adPrefsName + "_old_ad";
        this.timestampKey = adPrefsName + "_timestamp";
    }

    public NativeAd cacheNativeAd(NativeAdRequest request) {
        boolean isImageCached;
        final File ad, asset, nxtLogo;

        // Without video, an empty File stands in for the video, and this step counts as a success.
        if (request.videoType != VideoType.NO_VIDEO) {
            String adCacheKey = buildCacheKey(request.videoUrl);
            ad = new File(StorageUtils.getCacheDir(this.appContext, "native-ad-cache"), adCacheKey);
            isImageCached = this.downloadIfMissing(request.videoUrl, ad);
        } else {
            ad = new File("");
            isImageCached = true;
        }

        NativeAd nativeAd = null;
        // Each download runs only if every earlier one succeeded. The first failure returns null
        // and saves nothing, though files already downloaded stay on disk.
        if (isImageCached) {
            if (request.hasAsset()) {
                String cacheKey = buildCacheKey(request.assetUrl);
                asset = new File(StorageUtils.getCacheDir(this.appContext, "native-ad-cache"), cacheKey);
                isImageCached = this.downloadIfMissing(request.assetUrl, asset);
            } else {
                asset = new File("");
                isImageCached = true;
            }

            if (isImageCached) {
                if (request.hasLogo()) {
                    String cacheKey = buildCacheKey(request.logoUrl);
                    nxtLogo = new File(StorageUtils.getCacheDir(this.appContext, "native-ad-cache"), cacheKey);
                    isImageCached = this.downloadIfMissing(request.logoUrl, nxtLogo);
                } else {
                    // Without a logo, isImageCached keeps the true value from the asset step.
                    nxtLogo = new File("");
                }
                if (isImageCached) {
                    nativeAd = new NativeAd(request, ad, asset, nxtLogo);
                }
            }
        }

        if (nativeAd != null) {
            final SharedPreferences sharedPreferences = this.getPreferences();
            nativeAd.save(sharedPreferences, adKey);

            // Rotation: the ad from two saves back loses its files unless it matches the new ad.
            // It also loses its old-ad entry, and the current ad then becomes the previous ad
            // under oldAdKey.
            if (previousAd != null) {
                if (!previousAd.isSameAs(nativeAd)) {
                    previousAd.delete();
                }
                getPreferences().edit().remove(oldAdKey).apply();
            }
            previousAd = currentAd;
            if (previousAd != null) {
                previousAd.save(getPreferences(), oldAdKey);
            }

            currentAd = nativeAd;
            // The timestamp moves only when an ad was built and saved.
            sharedPreferences.edit().putLong(timestampKey, System.currentTimeMillis()).apply();
        }

        return nativeAd;
    }

    public boolean isCacheFresh() {
        long timestamp = getPreferences().getLong(timestampKey, 0);
        // With no stored timestamp the default 0 makes this false on any realistic clock. A save
        // at t=1,000,000 stays fresh while now is below 2,800,000.
        return timestamp + CACHE_DURATION > System.currentTimeMillis();
    }

    public NativeAd restoreNativeAd() {
        // Restores only fields that are still null. Ads cached in this process take priority over
        // stored ones.
        if (this.currentAd == null) {
            this.currentAd = NativeAd.restore(getPreferences(), adKey);
        }
        if (this.previousAd == null) {
            this.previousAd = NativeAd.restore(getPreferences(), oldAdKey);
        }

        return this.currentAd;
    }
}
