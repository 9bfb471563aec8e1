package com.unity3d.services.banners.view;

/** STAND-IN for Unity Ads 3.x (ad network, not served in this API shape): a network with an ad to serve, ready once initialized; UnityAds.testNoFill (tests only) makes every placement not ready and every banner fail. */
public enum BannerPosition {
    /**
     * Unity Ads also has top and bottom positions.
     */
    CENTER
}
