package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** STAND-IN for Facebook Audience Network 6.x (ad network, not served in this API shape): a network with an ad to serve; AdSettings.testNoFill (tests only) makes every load fail. */
/** A rendered native banner is a blank view. */
public class NativeBannerAdView {

    public enum Type {
        HEIGHT_50
    }

    public static View render(Context context, NativeBannerAd ad, Type type) {
        return new View(context);
    }
}
