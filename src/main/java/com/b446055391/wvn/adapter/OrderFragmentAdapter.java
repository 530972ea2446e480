/*
 * Supplies the order-list pages of a view pager, with one tab per title. Positions 0 to 4 each
 * lazily create an AllOrderFragment, set it up with its own setURL_STATE value (-1, 10, 20, 40 and
 * 0 in order) and cache it. Later getItem calls for a position return the same cached instance.
 */
package com.b446055391.wvn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.b446055391.wvn.base.BaseFragmentPagerAdapter;
import com.b446055391.wvn.fragment.AllOrderFragment;

public class OrderFragmentAdapter extends BaseFragmentPagerAdapter {
    private String[] title;

    public OrderFragmentAdapter(FragmentManager fm, String[] title) {
        super(fm, title);
        this.title = title;
    }

    /**
     * Caches one fragment per position, so the state value set at creation stays with that page
     * for the life of this adapter.
     */
    private Fragment[] fragment = new Fragment[5];

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        AllOrderFragment o;
        // Position 2, for example, builds a fragment with state 20 on the first call and returns
        // that stored fragment on every later call.
        switch (position) {
            case 0:
                if (fragment[0] == null) {
                    o = new AllOrderFragment();
                    o.setURL_STATE(-1);
                    f = fragment[0] = o;
                } else {
                    f = fragment[0];
                }
                break;
            case 1:
                if (fragment[1] == null) {
                    o = new AllOrderFragment();
                    o.setURL_STATE(10);
                    f = fragment[1] = o;
                } else {
                    f = fragment[1];
                }
                break;

            case 2:
                if (fragment[2] == null) {
                    o = new AllOrderFragment();
                    o.setURL_STATE(20);
                    f = fragment[2] = o;
                } else {
                    f = fragment[2];
                }
                break;

            case 3:
                if (fragment[3] == null) {
                    o = new AllOrderFragment();
                    o.setURL_STATE(40);
                    f = fragment[3] = o;
                } else {
                    f = fragment[3];
                }
                break;

            case 4:
                if (fragment[4] == null) {
                    o = new AllOrderFragment();
                    o.setURL_STATE(0);
                    f = fragment[4] = o;
                } else {
                    f = fragment[4];
                }
                break;
        }

        return f;
    }

    @Override
    public int getCount() {
        // The page count follows the titles array, not the cache size.
        return title.length;
    }
}
