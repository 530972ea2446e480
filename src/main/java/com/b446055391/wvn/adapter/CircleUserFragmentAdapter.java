/*
 * Supplies pages of topic lists to a fragment pager, one tab per title. The page count is the
 * length of the titles array. Each of the first three positions creates a TopicListFragment on
 * first request, gives it a type equal to the position, and caches it in the fragments array.
 * Later requests for that position return the same instance.
 */
package com.b446055391.wvn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.b446055391.wvn.base.BaseFragmentPagerAdapter;
import com.b446055391.wvn.fragment.TopicListFragment;

public class CircleUserFragmentAdapter extends BaseFragmentPagerAdapter {
	/**
	 * Kept here as well as being passed to the base class, because getCount reads its length.
	 */
	private String[] titles;
	/**
	 * A cache indexed by position, filled lazily by getItem.
	 */
	private Fragment[] fragments = new Fragment[5];

	public CircleUserFragmentAdapter(FragmentManager fm, String[] titles) {
		super(fm, titles);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
            case 0:
                if (fragments[0] == null) {
                    TopicListFragment topicFragment = new TopicListFragment();
                    // The type set on each page equals its position: 0, 1 or 2.
                    topicFragment.setType(0);
                    fragments[0] = topicFragment;
                }
                // On a second call for position 0 the cached fragment is returned and no new one
                // is created.
                fragment = fragments[0];
                break;
			case 1:
                if (fragments[1] == null) {
                    TopicListFragment topicFragment = new TopicListFragment();
                    topicFragment.setType(1);
                    fragments[1] = topicFragment;
                }
                fragment = fragments[1];
                break;
			case 2:
                if (fragments[2] == null) {
                    TopicListFragment topicFragment = new TopicListFragment();
                    topicFragment.setType(2);
                    fragments[2] = topicFragment;
                }
                fragment = fragments[2];
                break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}
}
