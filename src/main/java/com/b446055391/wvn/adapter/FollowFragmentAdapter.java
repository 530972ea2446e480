/*
 * Supplies the pages of a fragment pager: position 0 gives a FollowItemJobFragment and position 1
 * a FollowItemCompanyFragment. Each is created on its first request and cached, so later calls for
 * that position return the same instance. The number of pages comes from the titles passed in.
 */
package com.b446055391.wvn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.b446055391.wvn.base.BaseFragmentPagerAdapter;
import com.b446055391.wvn.fragment.EnrollItemFragment;
import com.b446055391.wvn.fragment.FollowItemCompanyFragment;
import com.b446055391.wvn.fragment.FollowItemJobFragment;

public class FollowFragmentAdapter extends BaseFragmentPagerAdapter {

    private String[] titles;

    /**
     * Cache with two slots, for positions 0 and 1; a slot stays null until getItem first asks for
     * it.
     */
    private Fragment[] fragments = new Fragment[2];

    public FollowFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm, titles);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // A position matched by no case leaves this null, and null is returned.
        Fragment f = null;
        switch (position) {
            case 0:
                // Created only when the slot is empty, so the pager gets back the same fragment on
                // each call for this position.
                if (fragments[0] == null) {
                    FollowItemJobFragment itemFragment = new FollowItemJobFragment();
                    fragments[0] = itemFragment;
                }
                f= fragments[0];
                break;
            case 1:
                if (fragments[1] == null) {
                    FollowItemCompanyFragment itemFragment = new FollowItemCompanyFragment();
                    fragments[1] = itemFragment;
                }
                f = fragments[1];
                break;
            case 2:
                if (fragments[2] == null) {
                    EnrollItemFragment itemFragment = new EnrollItemFragment();
                    fragments[2] = itemFragment;
                }
                f = fragments[2];
                break;
            case 3:
                if (fragments[3] == null) {
                    EnrollItemFragment itemFragment = new EnrollItemFragment();
                    fragments[3] = itemFragment;
                }
                f = fragments[3];
                break;
            case 4:
                if (fragments[position] == null) {
                    EnrollItemFragment itemFragment = new EnrollItemFragment();
                    fragments[position] = itemFragment;
                }
                f = fragments[position];
                break;

        }
        return f;
    }

    @Override
    public int getCount() {
        // The page count follows the titles array, one page per title.
        return titles.length;
    }
}
