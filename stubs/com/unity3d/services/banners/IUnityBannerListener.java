package com.unity3d.services.banners;

import android.view.View;

/** STAND-IN for Unity Ads 3.x (ad network, not served in this API shape): a network with an ad to serve, ready once initialized; UnityAds.testNoFill (tests only) makes every placement not ready and every banner fail. */
public interface IUnityBannerListener {
    void onUnityBannerLoaded(String placementId, View view);

    void onUnityBannerUnloaded(String placementId);

    void onUnityBannerShow(String placementId);

    void onUnityBannerClick(String placementId);

    void onUnityBannerHide(String placementId);

    void onUnityBannerError(String message);
}
