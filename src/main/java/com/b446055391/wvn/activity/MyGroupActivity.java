/*
 * Shows the user's team summary: level, expiry, subordinate count against its limit, and today's
 * counts and money figures. loadData sends a single JsonObjectCallback request to the team
 * endpoint with no parameters. onJsonObjectLoaded parses the reply into a TeamBean, and bindTeam
 * writes it into the views. bindTeam also stores the profile and total dispatch count that onClick
 * later passes on when a stat row opens the work, wallet or friend list screens. A pull-to-refresh
 * or a tap on the load tip repeats the request.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.FinanceBean;
import com.b446055391.wvn.bean.ProfileBean;
import com.b446055391.wvn.bean.TeamBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的团队
 */
public class MyGroupActivity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener {
    private TextView todayRecommendView;
    private TextView levelNameView;
    private TextView registerCountView;
    private TextView todayRegisterView;
    private TextView todayRecommendMoneyView;
    private TextView todayLaborView;
    private TextView todayManagerView;
    private TextView expireView;
    private ImageView levelImageView;
    private TextView subNumView;
    private View actionbarContentView;
    private View workStatusView;
    private TextView workCountView;
    private TextView todayWorkView;
    private FinanceBean financeBean;
    /**
     * Starts as an empty bean, so a tap before data arrives still passes a non-null profile.
     * bindTeam replaces it with the server's profile.
     */
    private ProfileBean profile = new ProfileBean();
    private JsonObjectCallback teamRequest;
    /**
     * Total dispatch count from the last bound team, forwarded to FriendWorkActivity as
     * "totalDispatch".
     */
    private int totalDispatch;
    /**
     * A subordinate limit at or above this value is shown as 不限 (no limit) instead of a number.
     */
    private int max = 999999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mygroup);
        initActionbar();
        setTitleText("我的团队");

        initView();


        // Keeps the intent extra only when it is a FinanceBean. Any other type or a missing extra
        // leaves financeBean null.
        if (getIntent().getSerializableExtra("ety") != null &&
                getIntent().getSerializableExtra("ety") instanceof FinanceBean) {
            financeBean = (FinanceBean) getIntent().getSerializableExtra("ety");
        }
        // Loads with page 1 and mode 2, the same call onRefresh makes.
        loadData(1, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        levelNameView = findView(R.id.tv_level_name);
        levelImageView = findView(R.id.img_user_level);
        workStatusView = findView(R.id.ll_work_status);
        expireView = findView(R.id.tv_expire);
        subNumView = findView(R.id.tv_sub_num);

        registerCountView = findView(R.id.tv_register);
        todayRecommendView = findView(R.id.tv_today_recommend);
        todayRegisterView = findView(R.id.tv_today_register);
        todayRecommendMoneyView = findView(R.id.tv_today_recommend_money);
        todayLaborView = findView(R.id.tv_today_larbor);
        todayManagerView = findView(R.id.tv_today_manager);
        actionbarContentView = findView(R.id.actionbar_content);
        workCountView = findView(R.id.tv_work);
        todayWorkView = findView(R.id.tv_today_work);

        setBarMarginAndTransparent(actionbarContentView);
        actionbarContentView.refreshDrawableState();

        setOnClickListener(subNumView);
        setOnClickListener(registerCountView);
        setOnClickListener(todayRecommendView);
        setOnClickListener(todayRegisterView);
        setOnClickListener(todayRecommendMoneyView);
        setOnClickListener(todayLaborView);
        setOnClickListener(todayManagerView);

        // Whole row containers are made clickable as well as the number texts, so a tap anywhere
        // on a row reaches onClick. rl_count_deduct and tv_sub_num have no case there, so they
        // only run super.onClick.
        setOnClickListener(findView(R.id.rl_count_deduct));
        setOnClickListener(findView(R.id.rl_count_register));
        setOnClickListener(findView(R.id.rl_count_work));
        setOnClickListener(findView(R.id.ll_today_invite));
        setOnClickListener(findView(R.id.ll_today_register));
        setOnClickListener(findView(R.id.ll_today_work));

    }

    private void bindTeam(TeamBean team) {
        // Returns without touching any view when the team or its profile is missing. The earlier
        // profile and counts stay in place.
        if (team == null || team.getProfile() == null)
            return;
        profile = team.getProfile();
        totalDispatch = team.getTotalDispatch();
        ProfileBean profileBean = team.getProfile();
        loadImage(levelImageView, profileBean.getGradeAvatar());
        setText2(levelNameView, profileBean.getGradeName());
        // An expiry of 0 shows as 永久 (permanent); any other value n shows as n followed by 月, e.g.
        // 3 becomes 3月.
        setText2(expireView, profileBean.getExpire() == 0 ? "永久" : profileBean.getExpire() + "月");
        expireView.setVisibility(View.VISIBLE);
        // Shows used/limit. For example, 5 of 999999 shows as 5/不限, and 5 of 20 shows as 5/20.
        setText2(registerCountView, profileBean.getSubordinate() + "/"
                + (profileBean.getTotalSubordinate() >= max ? "不限" : profileBean.getTotalSubordinate()));
        // The today-register view is filled from getTodayLabour, and todayLaborView below is
        // filled from getTodayLabourMoney.
        setText2(todayRegisterView, team.getTodayLabour() + "");
        setText2(todayRecommendView, team.getTodayRecommend() + "");
        setText2(todayRecommendMoneyView, team.getTodayRecommendMoney() + "");
        setText2(todayLaborView, team.getTodayLabourMoney() + "");
        setText2(todayManagerView, team.getTodayManageMoney() + "");
        setText2(todayWorkView, team.getTodayDispatch() + "");
        setText2(workCountView, team.getTotalDispatch() + "");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // When profile is null, every click except the load tip shows a failure toast and reloads
        // instead of navigating.
        if (profile == null && view.getId() != R.id.img_load_tip) {
            showToast("查询数据失败");
            loadData(1, 2);
            return;
        }
        switch (view.getId()) {
            case R.id.rl_count_work:
            case R.id.ll_today_work:
                // Both work rows open the work list with type 3, the profile and the stored total
                // dispatch count.
                startActivity2(FriendWorkActivity.class, "type", 3, "ety", profile, "totalDispatch", totalDispatch);
                break;
            case R.id.tv_today_recommend_money:
            case R.id.tv_today_manager:
            case R.id.tv_today_larbor:
                // All three money figures open the wallet with type 1.
                startActivity2(WalletActivity.class, "type", 1, "ety", profile);
                break;
            case R.id.ll_today_register:
            case R.id.tv_today_register:
            case R.id.rl_count_register:
            case R.id.tv_register:
                startActivity2(FriendActivity.class, "type", 2, "ety", profile);
                break;
            // The load tip resets paging, shows the loading state and reloads with mode 1 instead
            // of 2.
            case R.id.img_load_tip:
                pageIndex = 1;
                showLoading();
                loadData(1, 1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resets the inherited page index before reloading with mode 2.
        pageIndex = 1;
        loadData(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();

    }

    /**
     * The callback is created once and reused for later loads; page and mode are forwarded
     * unchanged.
     */
    private void loadData(int page, int mode) {
        if (teamRequest == null) {
            teamRequest = new JsonObjectCallback(this, true);
        }
        teamRequest.request(page, mode, true);
    }

    @Override
    public String getRequestUrl(int requestId) {
        return ApiUrls.agentTeamUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestId, int mode, Bundle bundle) {
        // The endpoint gets an empty parameter map.
        return new HashMap<>();
    }

    @Override
    public JSONObject getRequestBody(int requestId, int mode, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int requestId, int mode) {

    }

    @Override
    public void onRequestEnd(int requestId, int mode, boolean status) {

    }

    @Override
    public void onJsonObjectLoaded(int requestId, int mode, boolean status, String message, JSONObject json) {
        // On success the whole JSON object is parsed as a TeamBean and bound. On failure only the
        // message is shown, and the views keep their earlier values.
        if (status) {
            TeamBean team = JsonUtils.parseObject(json, TeamBean.class);
            bindTeam(team);
        } else {
            showToast(message);
        }
    }
}
