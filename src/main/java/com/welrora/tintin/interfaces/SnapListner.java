/*
 * Callback that receives the position a snapping view settled on.
 */
package com.welrora.tintin.interfaces;

public interface SnapListner {
    void getSnapPosition(int pos);
}
