package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** STAND-IN for Facebook Audience Network 6.x (ad network, not served in this API shape): a network with an ad to serve; AdSettings.testNoFill (tests only) makes every load fail. */
/** A banner is a blank view. */
public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        AdSettings.deliver(this, config.listener, () -> {
            config.listener.onAdLoaded(this);
            config.listener.onLoggingImpression(this);
        });
    }

    public void destroy() {
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }

    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }
}
