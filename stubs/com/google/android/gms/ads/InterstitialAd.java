package com.google.android.gms.ads;

import android.content.Context;

/** STAND-IN for Google Mobile Ads 19.x (ad network, not served in this API shape): a network with an ad to serve; MobileAds.testNoFill (tests only) makes every load fail. */
/** show() plays the ad through at once: opened, impression, closed. */
public class InterstitialAd {

    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        boolean fill = !MobileAds.testNoFill;
        MobileAds.post(() -> {
            loaded = fill;
            if (fill) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(MobileAds.noFill());
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        adListener.onAdOpened();
        adListener.onAdImpression();
        adListener.onAdClosed();
    }
}
