/*
 * Single-method callback interface that hands a boolean headset flag to whatever class implements
 * it.
 */
package com.welrora.tintin.fragment;

public interface OnCallEventsController {
    void onUseHeadSet(boolean isUseHeadset);
}
