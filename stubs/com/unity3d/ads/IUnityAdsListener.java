package com.unity3d.ads;

/** STAND-IN for Unity Ads 3.x (ad network, not served in this API shape): a network with an ad to serve, ready once initialized; UnityAds.testNoFill (tests only) makes every placement not ready and every banner fail. */
public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
