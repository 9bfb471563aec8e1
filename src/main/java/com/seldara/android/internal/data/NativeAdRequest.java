/*
 * URLs for a native ad's parts. The video type defaults to none, and a null or empty asset or logo
 * URL counts as absent.
 */
package com.seldara.android.internal.data;

public class NativeAdRequest {

    public VideoType videoType = VideoType.NO_VIDEO;
    public String videoUrl;
    public String assetUrl;
    public String logoUrl;

    public boolean hasAsset() {
        return assetUrl != null && !assetUrl.isEmpty();
    }

    public boolean hasLogo() {
        return logoUrl != null && !logoUrl.isEmpty();
    }
}
