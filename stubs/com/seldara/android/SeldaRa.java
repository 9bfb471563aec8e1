package com.seldara.android;

import android.content.Context;

/** STAND-IN for the SeldaRa offer-wall SDK (no offer provider here): ready once player metadata is set; showing it reports a state change and then closed, never a reward. */
public class SeldaRa {

    private static final SeldaRa INSTANCE = new SeldaRa();
    private OfferWallCallback callback;
    private PlayerMetadata playerMetadata;

    public static SeldaRa get() {
        return INSTANCE;
    }

    public void registerOfferWallCallback(OfferWallCallback offerWallCallback) {
        callback = offerWallCallback;
    }

    public void setPlayerMetaData(PlayerMetadata metadata) {
        playerMetadata = metadata;
    }

    public boolean isOfferWallReady() {
        return playerMetadata != null && playerMetadata.id != null && !playerMetadata.id.isEmpty();
    }

    public void showOfferWall(Context context) {
        if (!isOfferWallReady() || callback == null) return;
        callback.onOfferWallStateChanged(1); // shown
        callback.onOfferWallClosed();
    }
}
