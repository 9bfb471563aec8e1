package com.seldara.android;

/** STAND-IN for the SeldaRa offer-wall SDK (no offer provider here): ready once player metadata is set; showing it reports a state change and then closed, never a reward. */
public interface OfferWallCallback {
    void onOfferWallReward(int amount);

    void onOfferWallClosed();

    void onOfferWallStateChanged(int newState);
}
