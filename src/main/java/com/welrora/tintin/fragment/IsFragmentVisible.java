/*
 * A single callback reporting whether a fragment is now visible.
 */
package com.welrora.tintin.fragment;

public interface IsFragmentVisible {
    void isFragmentVisible(boolean isFragmentVisible);
}
