/*
 * Hosts a two-page pager whose tabs and pages come from one shared title array, opening on the tab
 * given by the "index" extra. The activity stays registered with EventBus from onCreate to
 * onDestroy. Every resume, and every "followMess" event, sends a request to the message-count URL
 * through one reused JsonObjectCallback, but only if at least 1200 ms have passed since the last
 * request. The response is not used; a failure message is only logged.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.FollowFragmentAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseFragmentPagerAdapter;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 收藏的职位、收藏的企业tabLayout
 */
public class FollowCompanyActivity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The tab to select at start, read from the "index" extra; it must be 0 or 1, because select
     * is called directly on the result of getTabAt.
     */
    private int index = 0;
    private BaseFragmentPagerAdapter pagerAdapter;
    private SlidingTabLayout slidingTabLayout;
    private final String[] tabTitles = {"收藏的职位", "收藏的企业"};

    /**
     * Passed through loadList as the first argument of each request.
     */
    private int pageSize = 9;
    private JsonObjectCallback listLoader;

    /**
     * Time in milliseconds when loadList last sent a request, used to throttle further loads.
     */
    private long lastLoadTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        EventBus.getDefault().register(this);
        initActionbar();
        setTitleText("我的收藏");
        cu();
        initView();
    }

    private void cu() {
        index = getIntent().getIntExtra("index", 0);
    }


    private void initView() {
        viewPager = findView(R.id.viewpager);
        tabLayout = findView(R.id.pagertab);
        slidingTabLayout = findView(R.id.tl_7);

        // One tabTitles array feeds the adapter and both tab strips, so tab labels and pages stay
        // aligned.
        pagerAdapter = new FollowFragmentAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        slidingTabLayout.setViewPager(viewPager, tabTitles);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(index).select();

    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including the first display after onCreate.
        loadList(pageSize, 2);
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String str) {
        if ("followMess".equals(str)) {
            // Resets the inherited page counter to the first page before reloading.
            pageIndex = 1;
            loadList(pageSize, 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadList(int pageSize, int requestCode) {
        // Calls within 1200 ms of the last sent request are dropped. For example, an event
        // arriving 1000 ms after a resume-triggered load does nothing. lastLoadTime moves only
        // when a request is actually sent.
        if (System.currentTimeMillis() - lastLoadTime > 1200) {
            if (listLoader == null) {
                listLoader = new JsonObjectCallback(this, true);
            }
            listLoader.request(pageSize, requestCode, true);
            lastLoadTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onJsonObjectLoaded(int requestCode, int requestType, boolean success, String msg, JSONObject data) {
        // Loaded data is ignored; only a failure message is written to the log.
        if (!success) {
            logMessage(msg);
        }
    }

    @Override
    public String getRequestUrl(int requestCode) {
        return ApiUrls.signUpMessageNumUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int requestType, Bundle params) {
        return new HashMap<>();
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int requestType, Bundle params) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int requestType) {
    }

    @Override
    public void onRequestEnd(int requestCode, int requestType, boolean success) {

    }
}
