/*
 * Static helpers that each run one fragment transaction on the given FragmentManager and commit it
 * with commitAllowingStateLoss, so a call made after state is saved does not throw, though that
 * change can be lost on restore.
 */
package com.welrora.tintin.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentExecuotr {

    /**
     * Replaces the container's contents and records a back-stack entry so Back reverts it; the
     * body matches addFragmentWithBackStack.
     */
    public static void addFragment(FragmentManager fragmentManager,
                                   int id, Fragment fragment, String tag) {

        fragmentManager
                .beginTransaction()
                .replace(id, fragment, tag).addToBackStack(null)
                .commitAllowingStateLoss();

    }

    /**
     * Stacks the fragment over existing ones without a back-stack entry, so only removeFragment
     * takes it away.
     */
    public static void addFragmentAtTop(FragmentManager fragmentManager,
                                   int id, Fragment fragment, String tag) {

        fragmentManager
                .beginTransaction()
                .add(id, fragment, tag)
                .commitAllowingStateLoss();

    }

    public static void addFragmentWithBackStack(FragmentManager fragmentManager,
                                                int id, Fragment fragment, String tag) {
        fragmentManager
                .beginTransaction()
                .replace(id, fragment, tag).addToBackStack(null)
                .commitAllowingStateLoss();

    }

    /**
     * Removal is not on the back stack, so Back cannot restore it.
     */
    public static void removeFragment(FragmentManager fragmentManager,
                                      Fragment fragment) {
        fragmentManager
                .beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss();

    }


}
