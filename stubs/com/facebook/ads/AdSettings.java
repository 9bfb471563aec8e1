package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** STAND-IN for Facebook Audience Network 6.x (ad network, not served in this API shape): a network with an ad to serve; AdSettings.testNoFill (tests only) makes every load fail. */
public class AdSettings {

    /** Set only by tests: every load then fails with no fill. */
    public static boolean testNoFill;

    // a load's outcome, on the main looper as the network delivers it
    static void deliver(Ad ad, AdListener listener, Runnable onLoaded) {
        boolean fill = !testNoFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fill) onLoaded.run();
            else listener.onError(ad, AdError.NO_FILL);
        });
    }
}
