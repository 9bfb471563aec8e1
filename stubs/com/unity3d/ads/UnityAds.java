package com.unity3d.ads;

import android.app.Activity;

/** STAND-IN for Unity Ads 3.x (ad network, not served in this API shape): a network with an ad to serve, ready once initialized; UnityAds.testNoFill (tests only) makes every placement not ready and every banner fail. */
/** show() plays the placement through at once: start, then finish (completed). */
public class UnityAds {

    /** Set only by tests: no placement is ever ready. */
    public static boolean testNoFill;

    private static boolean initialized;
    private static IUnityAdsListener listener;

    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    public enum UnityAdsError {NOT_INITIALIZED, SHOW_ERROR}

    public enum PlacementState {READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL}

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        initialized = true;
        if (adsListener != null) listener = adsListener;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && !testNoFill;
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static void show(Activity activity, String placementId) {
        if (listener == null) return;
        if (!isReady(placementId)) {
            listener.onUnityAdsError(initialized ? UnityAdsError.SHOW_ERROR : UnityAdsError.NOT_INITIALIZED, placementId + " is not ready");
            return;
        }
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
