package com.google.android.gms.ads;

/** STAND-IN for Google Mobile Ads 19.x (ad network, not served in this API shape): a network with an ad to serve; MobileAds.testNoFill (tests only) makes every load fail. */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
