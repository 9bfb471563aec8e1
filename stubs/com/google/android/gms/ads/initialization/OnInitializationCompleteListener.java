package com.google.android.gms.ads.initialization;

/** STAND-IN for Google Mobile Ads 19.x (ad network, not served in this API shape): a network with an ad to serve; MobileAds.testNoFill (tests only) makes every load fail. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
