package com.syralia.base.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment transactions used by container screens.
 */
public final class FragmentUtil {

    private FragmentUtil() {
    }

    /** Adds the fragment into the container view, unless it is already added. */
    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }
}
