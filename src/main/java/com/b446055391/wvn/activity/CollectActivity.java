/*
 * Shows saved jobs and saved companies as two tabs over one ViewPager, opening on the tab given by
 * the "index" extra. A request to the sign-up message count URL is sent on each resume and
 * whenever the EventBus posts the string "followMess". These requests are throttled to at most one
 * per 1200 ms, and their results are only logged on failure. The EventBus registration made in
 * onCreate is released in onDestroy.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.adapter.FollowFragmentAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseFragmentPagerAdapter;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CollectActivity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener {

    private TabLayout tabLayout;
    private final String[] tabTitles = {"收藏的职位", "收藏的企业"};
    private ViewPager viewPager;
    private BaseFragmentPagerAdapter pagerAdapter;

    private SlidingTabLayout slidingTabLayout;

    private int index = 0;
    private JsonObjectCallback requestTask;
    /**
     * The time of the last request sent, in milliseconds; starting at 0 lets the first request
     * through.
     */
    private long lastRequestTime = 0;
    /**
     * Passed as the request type; getRequestUrl returns the same URL for every type.
     */
    private int requestType = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // Registered before any event can arrive; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initActionbar();
        setTitleText("我的收藏");

        readIndex();
        initView();

    }



    private void readIndex() {
        // Defaults to the first tab; it must be 0 or 1, because getTabAt returns null for a
        // position with no tab.
        index = getIntent().getIntExtra("index", 0);
    }

    private void initView() {
        viewPager = findView(R.id.viewpager);
        tabLayout = findView(R.id.pagertab);
        slidingTabLayout = findView(R.id.tl_7);
        pagerAdapter = new FollowFragmentAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Both tab strips are attached to the same pager, so either one switches pages.
        slidingTabLayout.setViewPager(viewPager, tabTitles);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(index).select();
    }

    @Override
    protected void onResume() {

        loadData(requestType, 2);

        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String msg) {
        if ("followMess".equals(msg)) {
            // pageIndex is reset to 1 before the reload requested by the "followMess" event.
            pageIndex = 1;
            loadData(requestType, 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadData(int requestType, int httpType) {

        // A request resumed at t is followed by an event at t+500 ms: the second call is dropped,
        // while one at t+1300 ms is sent.
        if (System.currentTimeMillis() - lastRequestTime > 1200) {
            if (requestTask == null) {
                requestTask = new JsonObjectCallback(this, true);
            }
            requestTask.request(requestType, httpType, true);

            // The timestamp is taken after the request is issued, so the 1200 ms gap counts from
            // the send.
            lastRequestTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onJsonObjectLoaded(int requestType, int index, boolean success, String msg, JSONObject json) {

        // Successful responses are not used; only failure messages are logged.
        if (!success) {
            logMessage(msg);
        }
    }

    @Override
    public String getRequestUrl(int requestType) {
        return ApiUrls.signUpMessageNumUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestType, int index, Bundle args) {
        // The request sends no parameters and no body.
        return new HashMap<>();
    }

    @Override
    public JSONObject getRequestBody(int requestType, int index, Bundle args) {
        return null;
    }

    @Override
    public void onRequestStart(int requestType, int index) {

    }

    @Override
    public void onRequestEnd(int requestType, int index, boolean success) {

    }
}
