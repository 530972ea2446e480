/*
 * Supplies two pager pages, each a ClockUpDownFragment, with the page count taken from the titles
 * length. getItem creates each page's fragment on first request and caches it in a two-slot array,
 * so repeated requests for a position return the same instance. The constructor is protected, so
 * only code in the same package or a subclass can create the adapter.
 */
package com.b446055391.wvn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.b446055391.wvn.base.BaseFragmentPagerAdapter;
import com.b446055391.wvn.fragment.ClockUpDownFragment;

public class ClockFragmentAdapter extends BaseFragmentPagerAdapter {
	private String[] titles;
	/**
	 * One cached fragment per page, indexed by position.
	 */
	private Fragment[] fragments = new Fragment[2];

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
            case 0:
                if (fragments[0] == null) {
                    ClockUpDownFragment clockFragment = new ClockUpDownFragment();
                    // Both pages get a ClockUpDownFragment set up the same way; no type or
                    // argument tells them apart here.
                    fragments[0] = clockFragment;
                }
                fragment = fragments[0];
                break;
			case 1:
                if (fragments[1] == null) {
                    ClockUpDownFragment clockFragment = new ClockUpDownFragment();
                    fragments[1] = clockFragment;
                }
                fragment = fragments[1];
                break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		// The titles array decides how many pages the pager asks for.
		return titles.length;
	}

	protected ClockFragmentAdapter(FragmentManager fm, String[] titles) {
		super(fm, titles);
		this.titles = titles;
	}
}
