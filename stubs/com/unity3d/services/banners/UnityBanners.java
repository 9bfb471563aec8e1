package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.view.BannerPosition;

/** STAND-IN for Unity Ads 3.x (ad network, not served in this API shape): a network with an ad to serve, ready once initialized; UnityAds.testNoFill (tests only) makes every placement not ready and every banner fail. */
/** A banner is a blank view. */
public class UnityBanners {

    private static IUnityBannerListener listener;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void setBannerPosition(BannerPosition position) {
    }

    public static void loadBanner(Activity activity, String placementId) {
        boolean ready = UnityAds.isReady(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (ready) {
                listener.onUnityBannerLoaded(placementId, new View(activity));
                listener.onUnityBannerShow(placementId);
            } else {
                listener.onUnityBannerError("No fill for " + placementId);
            }
        });
    }
}
