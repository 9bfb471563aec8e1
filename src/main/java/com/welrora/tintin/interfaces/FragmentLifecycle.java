/*
 * Hooks that an owner calls when a fragment is hidden or becomes visible again.
 */
package com.welrora.tintin.interfaces;

public interface FragmentLifecycle {

    public void onPauseFragment();

    public void onResumeFragment();
}
