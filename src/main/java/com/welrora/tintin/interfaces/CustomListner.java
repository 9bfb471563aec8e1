/*
 * Callback contract for an asynchronous load: it reports a failure, a successful load, or a close.
 */
package com.welrora.tintin.interfaces;

public interface CustomListner {
    void onFailed();
    void onLoaded();
    void onClosed();
}
