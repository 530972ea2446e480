/*
 * Supplies the pages of a fragment pager, creating an EnrollItemFragment for a position on first
 * request and caching it, so later calls for that position return the same instance. Each new
 * fragment gets its state from tabTypes at that position before it is cached. The number of pages
 * comes from the titles passed in, not from the size of the cache.
 */
package com.b446055391.wvn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.b446055391.wvn.base.BaseFragmentPagerAdapter;
import com.b446055391.wvn.fragment.EnrollItemFragment;

public class EnrollFragmentAdapter extends BaseFragmentPagerAdapter {

    private String[] titles;

    /**
     * Cache of page fragments by position; a slot stays null until getItem first asks for that
     * position.
     */
    private Fragment[] fragments = new Fragment[5];

    public EnrollFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm, titles);
        this.titles = titles;
    }

    /**
     * Maps page position to fragment state; the order is not ascending, so position 2 gets state 3
     * and position 3 gets state 2.
     */
    private int[] tabTypes = new int[]{0, 1, 3, 2};

    @Override
    public Fragment getItem(int position) {
        // A position matched by no case leaves this null, and null is returned.
        Fragment f = null;
        switch (position) {
            case 0:
                if (fragments[0] == null) {
                    EnrollItemFragment itemFragment = new EnrollItemFragment();
                    itemFragment.setState(tabTypes[position]);
                    fragments[0] = itemFragment;
                }
                f = fragments[0];
                break;
            case 1:
                if (fragments[1] == null) {
                    EnrollItemFragment itemFragment = new EnrollItemFragment();
                    itemFragment.setState(tabTypes[position]);
                    fragments[1] = itemFragment;
                }
                f = fragments[1];
                break;
            case 2:
                if (fragments[2] == null) {
                    EnrollItemFragment itemFragment = new EnrollItemFragment();
                    itemFragment.setState(tabTypes[position]);
                    fragments[2] = itemFragment;
                }
                f = fragments[2];
                break;
            case 3:
                if (fragments[3] == null) {
                    EnrollItemFragment itemFragment = new EnrollItemFragment();
                    itemFragment.setState(tabTypes[position]);
                    fragments[3] = itemFragment;
                }
                f = fragments[3];
                break;
            case 4:
                if (fragments[position] == null) {
                    EnrollItemFragment itemFragment = new EnrollItemFragment();
                    itemFragment.setState(tabTypes[position]);
                    fragments[position] = itemFragment;

                }
                f = fragments[position];
                break;

        }
        return f;
    }

    @Override
    public int getCount() {
        // The page count follows the titles array, so each title maps to one page position.
        return titles.length;
    }
}
