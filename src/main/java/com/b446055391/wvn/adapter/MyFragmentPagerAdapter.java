/*
 * Serves ClassifyFragment instances from a prebuilt list to a view pager. Each time a page is
 * requested, the matching CategoryBean's display order is copied into its fragment. The page count
 * is the category count capped at three, and every page title is empty.
 */
package com.b446055391.wvn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.b446055391.wvn.bean.CategoryBean;
import com.b446055391.wvn.fragment.ClassifyFragment;

import java.util.List;

/**
 * 标签适配器
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<ClassifyFragment> classifyFragments;
    private List<CategoryBean> list;

    protected MyFragmentPagerAdapter(FragmentManager fm, List<ClassifyFragment> classifyFragments, List<CategoryBean> list){

        super(fm);
        this.classifyFragments = classifyFragments;
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {

        // The display order is pushed on every getItem call. classifyFragments must hold at least
        // as many entries as getCount reports, or get(position) will fail.
        if(list != null && list.size()>=1){
            classifyFragments.get(position).setDisplayorder(list.get(position).getDisplayorder());
        }

        return classifyFragments.get(position);
    }
    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        // For example, 5 categories give 3 pages, 2 categories give 2 pages, and a null list gives
        // 0.
        return list.size()<=3?list.size():3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
    @Override
    public void finishUpdate(ViewGroup container) {
        // Any exception from the base finishUpdate is printed and swallowed, so a failed fragment
        // transaction does not propagate to the pager.
        try {
            super.finishUpdate(container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
