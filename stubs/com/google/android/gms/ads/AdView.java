package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** STAND-IN for Google Mobile Ads 19.x (ad network, not served in this API shape): a network with an ad to serve; MobileAds.testNoFill (tests only) makes every load fail. */
/** A banner is a blank view. */
public class AdView extends FrameLayout {

    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Loads even with no ad size or unit id set; the SDK's AdView throws then.
     */
    public void loadAd(AdRequest request) {
        boolean fill = !MobileAds.testNoFill;
        MobileAds.post(() -> {
            if (fill) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            } else {
                adListener.onAdFailedToLoad(MobileAds.noFill());
            }
        });
    }

    public void destroy() {
    }
}
