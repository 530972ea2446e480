package com.b446055391.wvn.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of fragments with a title each (shown by a tab bar set up with the pager). Subclasses
 * make the fragments in getItem and give getCount.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public BaseFragmentPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position >= 0 && position < titles.length ? titles[position] : "";
    }
}
