package com.google.android.gms.ads;

/** STAND-IN for Google Mobile Ads 19.x (ad network, not served in this API shape): a network with an ad to serve; MobileAds.testNoFill (tests only) makes every load fail. */
public class AdError {

    /**
     * No getters for the code or message here, unlike the SDK's AdError.
     */
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
