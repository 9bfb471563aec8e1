/*
 * Callbacks for accepting or rejecting the current incoming call session.
 */
package com.welrora.tintin.fragment;

public interface IncomeCallFragmentCallbackListener {
    void onAcceptCurrentSession();
    void onRejectCurrentSession();
}
