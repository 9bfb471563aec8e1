package com.unity3d.ads.mediation;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/** STAND-IN for Unity Ads 3.x (ad network, not served in this API shape): a network with an ad to serve, ready once initialized; UnityAds.testNoFill (tests only) makes every placement not ready and every banner fail. */
public interface IUnityAdsExtendedListener extends IUnityAdsListener {
    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);
}
