/*
 * Empty abstract fragment base class with no members of its own.
 */
package com.b446055391.wvn.fragment;

import android.support.v4.app.Fragment;

public abstract class BasePagerFragment extends Fragment{
}
