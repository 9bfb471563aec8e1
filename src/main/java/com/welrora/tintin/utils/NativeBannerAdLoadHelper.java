/*
 * loadFbNativeBannerAds creates a NativeBannerAd and loads it asynchronously. The listener then
 * renders the ad into the given container and shows the row, or hides the row when loading fails.
 * The other callbacks only log.
 */
package com.welrora.tintin.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

// a Facebook native banner in a list row: the row shows when the ad loads and hides when it can't
public class NativeBannerAdLoadHelper {

    private static final String TAG = "NativeBannerAdLoadHelper";
    private final Context context;

    public NativeBannerAdLoadHelper(Context context) {
        this.context = context;
    }

    /**
     * mainView is the row that is shown or hidden, and container is the place inside it that
     * receives the rendered ad. Until a callback arrives, the row keeps whatever visibility it had
     * before.
     */
    public void loadFbNativeBannerAds(RelativeLayout container, NativeBannerAdView.Type type, RelativeLayout mainView) {
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID");
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.d(TAG, "onMediaDownloaded: ");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "onError: " + adError.getErrorMessage());
                // Any load error hides the whole row.
                mainView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clears any earlier ad first, so that a reused row holds only one ad.
                container.removeAllViews();
                container.addView(NativeBannerAdView.render(context, nativeBannerAd, type));
                mainView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "onLoggingImpression: ");
            }
        }).build());
    }
}
