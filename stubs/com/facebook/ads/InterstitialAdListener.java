package com.facebook.ads;

/** STAND-IN for Facebook Audience Network 6.x (ad network, not served in this API shape): a network with an ad to serve; AdSettings.testNoFill (tests only) makes every load fail. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
