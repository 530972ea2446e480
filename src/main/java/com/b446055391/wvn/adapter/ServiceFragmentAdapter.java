/*
 * Feeds a fragment pager with three service-detail pages whose tab labels come from the titles
 * array. getItem builds each page's fragment on first request and caches it in the fragments
 * array, so later requests for the same position get the same instance back. getCount reports the
 * number of titles.
 */
package com.b446055391.wvn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.b446055391.wvn.base.BaseFragmentPagerAdapter;
import com.b446055391.wvn.fragment.ServiceDetail2Fragment;
import com.b446055391.wvn.fragment.ServiceDetail3Fragment;
import com.b446055391.wvn.fragment.ServiceDetailFragment;

/**
 * 服务详情对应适配
 */
public class ServiceFragmentAdapter extends BaseFragmentPagerAdapter {

    //tab名称
    private String[] titles;

    //分页Fragment
    private Fragment[] fragments = new Fragment[3];

    protected ServiceFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm, titles);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Only positions 0, 1 and 2 map to a fragment; any other position leaves fragment null, so
        // pages match the title count only while it is three or less.
        switch (position) {
            case 0:
                if (fragments[0] == null) {
                    fragments[0] = new ServiceDetailFragment();
                }
                fragment = fragments[0];
                break;
            case 1:
                if (fragments[1] == null) {
                    fragments[1] = new ServiceDetail2Fragment();
                }
                fragment = fragments[1];
                break;
            case 2:
                if (fragments[2] == null) {
                    fragments[2] = new ServiceDetail3Fragment();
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
