/*
 * Pager adapter for the award tabs. It builds each page's AwardItemFragment the first time the
 * page is requested and then caches it by position, so returning to a tab reuses the same
 * instance. The page count follows the titles array passed to the constructor.
 */
package com.b446055391.wvn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.b446055391.wvn.base.BaseFragmentPagerAdapter;
import com.b446055391.wvn.fragment.AwardItemFragment;

public class AwardFragmentAdapter extends BaseFragmentPagerAdapter {

    private String[] titles;
    /**
     * Cache of fragments indexed by page position, filled lazily by getItem.
     */
    private Fragment[] fragments = new Fragment[4];

    public AwardFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm, titles);
        this.titles = titles;
    }


    @Override
    public Fragment getItem(int position) {
        // Each case creates its fragment only once and gives it a type, 1 for the first page and 2
        // for the second. Later calls return the cached instance.
        switch (position){
            case 0: {
                if(fragments[0] == null){
                    AwardItemFragment f = new AwardItemFragment();
                    f.setType(1);
                    fragments[0] = f;
                }
                return fragments[0];
            }
            case 1: {
                if(fragments[1] == null){
                    AwardItemFragment f = new AwardItemFragment();
                    f.setType(2);
                    fragments[1] = f;
                }
                return fragments[1];
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // The number of pages equals the number of titles, so the titles array decides how many
        // tabs the pager shows.
        return titles.length;
    }
}
