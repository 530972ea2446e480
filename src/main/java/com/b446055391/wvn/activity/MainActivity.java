/*
 * Hosts the bottom tabs. Tabs 0 and 1 are fragments, tab 2 is the sign-up pager, tab 3 is the
 * personal center built from rows in the layout, and tab 4 is its message pager. handleIntent runs
 * on creation and on each new intent: it picks the tab, the sign-up page and any web page to open
 * on top. currentTab is shared by showTab, onResume (which refreshes the user head on tab 3) and
 * onClick (where tapping home again posts an event). The user head is filled with defaults at
 * once, then updated when the UserResumeCallback answers.
 */
package com.b446055391.wvn.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.b446055391.app.utils.AdClickHandler;
import com.b446055391.app.utils.FragmentSwitcher;
import com.b446055391.app.utils.ImageLoaderUtils;
import com.b446055391.app.utils.PrefsHelper;
import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.EnrollFragmentAdapter;
import com.b446055391.wvn.adapter.MessageFragmentAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.AdCommonBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.bean.UserResumeBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.fragment.HomeFragment;
import com.b446055391.wvn.fragment.JobFragment;
import com.b446055391.wvn.listener.Marker2;
import com.b446055391.wvn.request.UserResumeCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 主界面: four tabs, opened with the extra "tab" (0 home, 1 job list, 2 sign-ups, 3 the personal
 * center, 4 its messages), "index" for the page inside the sign-ups tab, and "url" for a web page
 * to open over it.
 */
public class MainActivity extends BaseActionbarActivity implements Marker2, UserResumeCallback.UserResumeListener {

    /**
     * There are only four buttons. Tab 4 has no button and highlights the tab 3 button.
     */
    private final TextView[] tabViews = new TextView[4];
    /**
     * Only tabs 0 and 1 use fragments. They are created on their first show and kept afterwards.
     */
    private final Fragment[] fragments = new Fragment[2];
    private View fragmentLayout;
    private View enrollLayout;
    private View messageLayout;
    private View mineLayout;
    private ViewPager enrollPager;
    private ViewPager messagePager;
    /**
     * -1 until the first showTab, so handleIntent defaults to tab 0 on creation.
     */
    private int currentTab = -1;
    private Dialog adDialog;
    private UserResumeCallback profileLoader;

    /** The personal center's rows and their screens; the first seven need a login, 消息 shows tab 4. */
    private final int[] mineRows = {R.id.tv_mine_resume, R.id.tv_mine_clock, R.id.tv_mine_salary, R.id.tv_mine_collect,
            R.id.tv_mine_team, R.id.tv_mine_wallet, R.id.tv_mine_invite, R.id.tv_mine_circle, R.id.tv_mine_message,
            R.id.tv_mine_help, R.id.tv_mine_setting};
    /**
     * Paired with mineRows by index, so both must keep the same length and order. The null entry
     * is the one that sends a tap to tab 4.
     */
    private final Class<?>[] mineScreens = {UserInfoActivity.class, ClockListActivity.class, MySalaryListActivity.class,
            CollectActivity.class, MyGroupActivity.class, WalletActivity.class, InviteCodeActivity.class,
            TopicListActivity.class, null, HelpActivity.class, SettingActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentLayout = findView(R.id.fl_main_fragments);
        enrollLayout = findView(R.id.ll_main_enroll);
        messageLayout = findView(R.id.ll_main_message);
        mineLayout = findView(R.id.sv_main_mine);
        enrollPager = findView(R.id.vp_main_enroll);
        messagePager = findView(R.id.vp_main_message);
        int[] ids = {R.id.tv_main_tab0, R.id.tv_main_tab1, R.id.tv_main_tab2, R.id.tv_main_tab3};
        for (int i = 0; i < ids.length; i++) {
            tabViews[i] = findView(ids[i]);
            setOnClickListener(tabViews[i]);
        }
        for (int id : mineRows) {
            setOnClickListener(findView(id));
        }
        // Runs after every view is bound, because showTab uses them all.
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the head when returning to the personal center, for example after logging in
        // or editing the profile.
        if (currentTab == 3) {
            showUser();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // With no "tab" extra, the current tab stays (tab 0 on creation). An intent carrying only
        // "url" does not switch tabs.
        showTab(intent.getIntExtra("tab", currentTab < 0 ? 0 : currentTab));
        if (intent.hasExtra("index")) {
            // Sets the page inside the sign-up pager. Its titles are 全部, 已报名, 已入职 and 面试, in that
            // order.
            enrollPager.setCurrentItem(intent.getIntExtra("index", 0));
        }
        String url = intent.getStringExtra("url");
        if (!isEmpty(url)) {
            // The web page opens over whichever tab is showing.
            startActivity2(WebviewActivity.class, "url", url);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        for (int i = 0; i < tabViews.length; i++) {
            if (v == tabViews[i]) {
                // Checked before showTab updates currentTab, so this is true only when home was
                // already showing.
                if (i == 0 && currentTab == 0) {
                    // 首页 tapped again: JobFragment's radar looks for new jobs
                    EventBus.getDefault().post("startRadarTab0");
                }
                showTab(i);
            }
        }
        for (int i = 0; i < mineRows.length; i++) {
            if (v.getId() == mineRows[i]) {
                // The 消息 row opens tab 4 inside this activity instead of starting a screen.
                if (mineScreens[i] == null) {
                    showTab(4);
                } else if (i > 6 || checkLogin(true)) {
                    startActivity2(mineScreens[i]);
                }
            }
        }
    }

    /**
     * The head of the personal center: blank for a guest; a user's phone is the kept account, and
     * the name, sex and avatar come from the profile that UserInfoActivity loads.
     */
    private void showUser() {
        boolean login = checkLogin(false);
        // Starts from a blank UserInfoBean, so the name and avatar of a previous user are cleared
        // at once. A guest gets an empty phone.
        showUser(new UserInfoBean(), login ? LLApplication.getUser_2().getAccount() : "");
        if (login) {
            if (profileLoader == null) {
                // One loader is created on first use and reused on later shows.
                profileLoader = new UserResumeCallback(this, false);
            }
            profileLoader.request(0, 0, true);
        }
    }

    private void showUser(UserInfoBean user, String phone) {
        setText2((TextView) findView(R.id.tv_main_name), user.getNickName());
        setText2((TextView) findView(R.id.tv_main_phone), phone);
        // Any sex other than "女", including none, gets the boy placeholder.
        loadImage((ImageView) findView(R.id.iv_main_avatar), user.getAvatar(),
                "女".equals(user.getSex()) ? R.drawable.head_girl : R.drawable.head_boy);
    }

    @Override
    public void onUserResumeLoaded(int id, int state, boolean status, String message, UserResumeBean result) {
        // Login is checked again, so a reply arriving after the user has logged out does not
        // refill the head.
        if (status && result != null && result.getUserInfo() != null && checkLogin(false)) {
            showUser(result.getUserInfo(), LLApplication.getUser_2().getAccount());
        }
    }

    @Override
    public String getRequestUrl(int id) {
        return ApiUrls.ssoResumeByTokenUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int id, int state, Bundle bundle) {
        // The resume request sends no query parameters and no body.
        return null;
    }

    @Override
    public JSONObject getRequestBody(int id, int state, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int id, int state) {
    }

    @Override
    public void onRequestEnd(int id, int state, boolean success) {
    }

    /**
     * Tabs 0 and 1 are fragments switched in place; tab 3 is the personal center; tabs 2 and 4 (the
     * center's messages, under the tab 3 button) are pagers built on first show.
     */
    public void showTab(int tab) {
        // Any tab outside 0-4, for example 7, falls back to 0.
        if (tab < 0 || tab > 4) {
            tab = 0;
        }
        currentTab = tab;
        for (int i = 0; i < tabViews.length; i++) {
            // Math.min(4, 3) is 3, so tab 4 selects the tab 3 button.
            tabViews[i].setSelected(i == Math.min(tab, 3));
        }
        // Exactly one of the four containers is visible: the fragment area for tabs 0 and 1, and
        // one layout for each of the others.
        fragmentLayout.setVisibility(tab < 2 ? View.VISIBLE : View.GONE);
        enrollLayout.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
        mineLayout.setVisibility(tab == 3 ? View.VISIBLE : View.GONE);
        messageLayout.setVisibility(tab == 4 ? View.VISIBLE : View.GONE);
        if (tab < 2) {
            // add is true only on a fragment's first show, and it is passed to switchFragment.
            boolean add = fragments[tab] == null;
            if (add) {
                fragments[tab] = tab == 0 ? new JobFragment() : new HomeFragment();
            }
            FragmentSwitcher.switchFragment(getSupportFragmentManager(), fragments[tab], R.id.fl_main_fragments, add);
        } else if (tab == 2 && enrollPager.getAdapter() == null) {
            enrollPager.setAdapter(new EnrollFragmentAdapter(getSupportFragmentManager(), new String[]{"全部", "已报名", "已入职", "面试"}));
            ((TabLayout) findView(R.id.tl_main_enroll)).setupWithViewPager(enrollPager);
        } else if (tab == 3) {
            // Tab 3 reloads the user on every show.
            showUser();
        } else if (tab == 4 && messagePager.getAdapter() == null) {
            messagePager.setAdapter(new MessageFragmentAdapter(getSupportFragmentManager(), new String[]{"通知", "聊天", "系统"}));
            ((TabLayout) findView(R.id.tl_main_message)).setupWithViewPager(messagePager);
        }
    }

    /**
     * Shows the first home dialog ad that JobFragment (or the splash) cached; a tap opens it.
     */
    public void showCachedHomeAd() {
        // The cache is a JSON array of AdCommonBean, and "" when nothing has been stored.
        String cached = PrefsHelper.getString(activity, Constants.HOME_PAGE_DIALOG_AD, "");
        // No dialog is built for a finishing activity.
        if (isEmpty(cached) || isFinishing()) {
            return;
        }
        List<AdCommonBean> ads;
        try {
            // Unparsable cache shows nothing.
            ads = JSON.parseArray(cached, AdCommonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (isEmpty(ads)) {
            return;
        }
        // Only the first cached ad is shown.
        final AdCommonBean ad = ads.get(0);
        // Dismissing the previous dialog keeps repeated calls from stacking dialogs.
        if (adDialog != null) {
            adDialog.dismiss();
        }
        View view = inflateView(R.layout.dialog_home_ad);
        adDialog = new Dialog(this, R.style.dialog_no_inventory);
        adDialog.setContentView(view);
        ImageView image = view.findViewById(R.id.iv_home_ad);
        // The ad's content is loaded as the image, with the launch drawable as its placeholder.
        ImageLoaderUtils.loadImageDirect(image, ad.getContent(), R.drawable.launch);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before AdClickHandler opens the ad.
                adDialog.dismiss();
                new AdClickHandler(MainActivity.this).openAd(ad);
            }
        });
        view.findViewById(R.id.tv_home_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDialog.dismiss();
            }
        });
        adDialog.show();
    }
}
