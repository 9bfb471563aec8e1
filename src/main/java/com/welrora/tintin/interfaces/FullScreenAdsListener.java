/*
 * Full-screen ad callbacks for the load outcome, the close, and the moment the ad is shown.
 */
package com.welrora.tintin.interfaces;

public interface FullScreenAdsListener {
    public void onLoaded();
    public void onFailed();
    public void onClosed();
    void onAdsDisplayed();
}
