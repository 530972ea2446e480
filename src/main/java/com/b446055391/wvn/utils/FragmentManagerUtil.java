package com.b446055391.wvn.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentManagerUtil {

    /**
     * Shared by every caller and every manager. It holds the fragment shown last, so the next call
     * on the same manager hides it.
     */
    private static Fragment foregroundFragment;

    /**
     * @param resourceId
     *            the container view to add the fragment to
     * @param isAdd
     *            whether need add to container view
     */
    public static void setForegroundFragment(FragmentManager manager, Fragment fragment, int resourceId, boolean isAdd) {
        FragmentTransaction ft = manager.beginTransaction();
        if (foregroundFragment != null && foregroundFragment.getFragmentManager() == manager) {
            ft.hide(foregroundFragment);
        }
        // With isAdd false, the fragment must already be added to this manager.
        if (isAdd) {
            ft.add(resourceId, fragment);
        }
        ft.show(fragment);
        ft.commit();
        foregroundFragment = fragment;
    }

}
