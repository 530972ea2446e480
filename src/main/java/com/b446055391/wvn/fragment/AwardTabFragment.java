/*
 * Hosts a two-page ViewPager of award lists linked to a TabLayout and a SlidingTabLayout, with a
 * row of title views carrying red count badges. The starting tab comes from the "index" argument,
 * IndexBean events select a tab, and String events with wait_pay_count and wait_consume_count
 * update the badges. The fragment joins EventBus once, when its view is first built, and leaves it
 * in onDestroy.
 */
package com.b446055391.wvn.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.AwardFragmentAdapter;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.b446055391.wvn.bean.IndexBean;
import com.b446055391.wvn.bean.TabEntity;
import com.b446055391.app.utils.ScreenUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AwardTabFragment extends BaseLazyFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AwardFragmentAdapter pagerAdapter;
    /**
     * The titles set the page count, the tab labels and the number of badge views.
     */
    private final String[] titles = {"经纪人","合伙人"};
    /**
     * Starting tab, read from the "index" argument with a default of 0; it must be below
     * titles.length, since getTabAt returns null for an out-of-range index.
     */
    private int index = 0;
    /**
     * One badge per title, in title order, filled by initTabPoints.
     */
    private List<TextView> tabRedPoints = new ArrayList<>();
    private LinearLayout tabPointsLayout;
    private SlidingTabLayout slidingTabLayout;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    @Override
    public void onLazyLoad() {
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_award_tab, container, false);
            if (getArguments() != null) {
                index = getArguments().getInt("index");
            }
            EventBus.getDefault().register(this);
            initView();
        }
        return rootView;
    }

    private void initView() {
        // Above API 22 the tab bar gets the status bar height as its top margin.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) { // 顶部留出状态栏高度
            final View searchView = findView(R.id.rl_tabs);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
            params.setMargins(params.leftMargin, ScreenUtils.getStatusBarHeight(activity), params.rightMargin, params.bottomMargin);
        }
        slidingTabLayout = findView(R.id.tl_7);
        viewPager = findView(R.id.viewpager);
        tabLayout = findView(R.id.pagertab);
        pagerAdapter = new AwardFragmentAdapter(getChildFragmentManager(),titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(index).select();
        initTabPoints();
        for (String title:titles){
            tabEntities.add(new TabEntity(title,0,0));
        }

        slidingTabLayout.setViewPager(viewPager,titles);
    }

    /**
     * Each title gets a tab_redpoint view with weight 1, so the views split the row's width
     * equally.
     */
    private void initTabPoints() {
        tabPointsLayout = rootView.findViewById(R.id.ll_tabPoints);
        View view;
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        for (int i = 0; i < titles.length; i++) {
            view = inflater.inflate(R.layout.tab_redpoint, null, false);
            ((TextView) view.findViewById(R.id.tab_title)).setText(titles[i]);
            tabRedPoints.add((TextView) view.findViewById(R.id.tab_red));
            tabPointsLayout.addView(view, params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(IndexBean bean) {
        tabLayout.getTabAt(bean.getPosition()).select();
    }


    /**
     * @param data wait_pay_count=3&wait_consume_count=10
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String data) {
        // For "wait_pay_count=3&wait_consume_count=10" the split gives two pairs; "3" goes to
        // badge 1 and "10" goes to badge 2. Values are matched by pair order, not by key.
        if (data != null && data.contains("wait_pay_count") && data.contains("wait_consume_count")) {
            String[] array = data.split("&");
            if (array.length > 1) {
                String[] sub1 = array[0].split("=");
                String[] sub2 = array[1].split("=");
                if (sub1.length > 1) {
                    setRedPointText(1, sub1[1]);
                }
                if (sub2.length > 1) {
                    setRedPointText(2, sub2[1]);
                }
            }
        }
    }

    /**
     * Only indexes below the badge count are used; with two titles that means 0 or 1, and other
     * indexes are ignored. An empty or "0" value hides the badge with INVISIBLE, which keeps its
     * layout space.
     */
    private void setRedPointText(int index, String content) {
        if (index < tabRedPoints.size()) {
            tabRedPoints.get(index).setText(content);
            tabRedPoints.get(index).setVisibility(TextUtils.isEmpty(content) || "0".equals(content) ? View.INVISIBLE : View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
