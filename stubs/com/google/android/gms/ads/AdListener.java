package com.google.android.gms.ads;

/** STAND-IN for Google Mobile Ads 19.x (ad network, not served in this API shape): a network with an ad to serve; MobileAds.testNoFill (tests only) makes every load fail. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
