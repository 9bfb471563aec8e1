package com.facebook.ads;

/** STAND-IN for Facebook Audience Network 6.x (ad network, not served in this API shape): a network with an ad to serve; AdSettings.testNoFill (tests only) makes every load fail. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
