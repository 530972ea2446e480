package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.CircleUserFragmentAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.CircleRecommendUser;

import java.io.Serializable;

/**
 * 用户中心: a circle user's page ("ety": the user),
 * with pages of their topics, their replies and the topics they follow (TopicListFragment, which
 * reads {@link #account} and reports each page's total through {@link #setCount}).
 */
public class UserCenterActivity extends BaseActionbarActivity {

    /** The user whose lists are shown. */
    public String account = "";
    private final String[] titles = {"提问", "回答", "关注"};
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        initActionbar();
        String name = "";
        String avatar = "";
        Serializable ety = getIntent().getSerializableExtra("ety");
        if (ety instanceof CircleRecommendUser) {
            CircleRecommendUser user = (CircleRecommendUser) ety;
            account = user.getAccount() == null ? "" : user.getAccount();
            name = user.getUserNickName();
            avatar = user.getUserAvatar();
        }
        setTitleText(isEmpty(name) ? "用户中心" : name);
        setText2((TextView) findView(R.id.tv_name), name);
        loadImage((ImageView) findView(R.id.img_head), avatar, R.drawable.head_boy);

        tabLayout = findView(R.id.tab_layout);
        viewPager = findView(R.id.viewpager);
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(new CircleUserFragmentAdapter(getSupportFragmentManager(), titles));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * A page's total, shown in its tab: type 0 topics, 1 replies, 2 followed topics.
     */
    public void setCount(int type, int total) {
        if (type < 0 || type >= titles.length) {
            return;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(type);
        if (tab != null) {
            tab.setText(titles[type] + "(" + total + ")");
        }
    }
}
