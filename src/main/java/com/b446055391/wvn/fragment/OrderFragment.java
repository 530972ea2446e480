/*
 * Hosts the order tabs: a ViewPager filled by OrderFragmentAdapter with five titles, linked to a
 * TabLayout whose starting tab comes from the "index" argument. A row of badge views, one per
 * title in the same order, is laid over the tabs, and EventBus drives both: an IndexBean selects a
 * tab, and a string of the form wait_pay_count=X&wait_consume_count=Y sets the badges of tabs 1
 * and 2.
 */
package com.b446055391.wvn.fragment;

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
import com.b446055391.wvn.adapter.OrderFragmentAdapter;
import com.b446055391.wvn.base.LazyLoadFragment;
import com.b446055391.wvn.bean.IndexBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends LazyLoadFragment {

    @Override
    public void onNetworkLazyLoad() {

    }

    /**
     * The title order also fixes the badge order: indexes 1 and 2 receive the pay and consume
     * counts.
     */
    private final String[] TITLES = {"全部", "待付款", "待消费", "已完成","已取消"};
    private OrderFragmentAdapter adapter;
    private ViewPager viewpager;

    private TabLayout pagertab;

    private int index=0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (main_layout == null) {
            main_layout = inflater.inflate(R.layout.fragment_order, container, false);
            // Needs arguments to be set; a missing "index" key yields 0, the first tab.
            index = getArguments().getInt("index");
            EventBus.getDefault().register(this);
            initView();

        }
        return main_layout;
    }

    private void initView() {
        viewpager = fv(R.id.viewpager);
        pagertab = fv(R.id.pagertab);
        adapter = new OrderFragmentAdapter(getChildFragmentManager(), TITLES);
        viewpager.setAdapter(adapter);
        pagertab.setupWithViewPager(viewpager);
        pagertab.getTabAt(index).select();
        setTabRedPoint();
    }
    private List<TextView> listReds=new ArrayList();

    private void setTabRedPoint() {
        ll_tabPoints = main_layout.findViewById(R.id.ll_tabPoints);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Weight 1 for each badge view splits the row evenly, one slot per tab.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < TITLES.length; i++) {
            View tempView = inflater.inflate(R.layout.tab_redpoint,null,false);
            TextView tab_title = tempView.findViewById(R.id.tab_title);
            tab_title.setText(TITLES[i]);
            listReds.add((TextView)tempView.findViewById(R.id.tab_red));
            ll_tabPoints.addView(tempView, lp);
        }
    }

    private LinearLayout ll_tabPoints;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(IndexBean position) {
        log(""+position.getPosition(),"OrderFragment");
        // The position must be a valid tab index, since getTabAt returns null outside the range.
        pagertab.getTabAt(position.getPosition()).select();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String date) {
        // Parsing goes by position, not key: "wait_pay_count=3&wait_consume_count=0" sets tab 1 to
        // "3" and tab 2 to "0", which hides that badge.
        if (date!=null&&date.contains("wait_pay_count")
                &&date.contains("wait_consume_count")){
            String[] strs = date.split("&");
            if(strs.length>1){
                String[] numPay = strs[0].split("=");
                String[] numConsume = strs[1].split("=");
                if(numPay.length>1){
                    setTabRedNum(1,numPay[1]);
                }
                if(numConsume.length>1){
                    setTabRedNum(2,numConsume[1]);
                }
            }
        }
    }

    private void setTabRedNum(int index, String s) {
        // Out-of-range indexes are ignored; empty or "0" counts use INVISIBLE, so the badge keeps
        // its space in the row.
        if (index<listReds.size()){
            listReds.get(index).setText(s);
            listReds.get(index).setVisibility(
                    (TextUtils.isEmpty(s)||"0".equals(s))?View.INVISIBLE:View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
