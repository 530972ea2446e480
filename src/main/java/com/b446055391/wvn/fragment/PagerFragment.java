/*
 * Fragment base with empty onPageShown and onPageHidden hooks for subclasses to override.
 */
package com.b446055391.wvn.fragment;

import android.support.v4.app.Fragment;

public class PagerFragment extends Fragment {

    public void onPageShown() {
    }

    public void onPageHidden() {
    }

}
