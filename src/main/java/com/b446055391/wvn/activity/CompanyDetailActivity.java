/*
 * Shows a detail screen for the id passed in the intent: a WebView that loads ApiUrls.webJobUrl
 * followed by the id is added as the list header, while a JobDetailRequest fetches the detail
 * bean. A separate JsonObjectCallback uses request code favoriteType (5) to toggle collection, and
 * the two callbacks share getRequestUrl and getRequestParams; parameters differ only by the
 * request code. The collected flag flips only after a toggle succeeds and decides the wording of
 * the toast. Tapping a row opens another instance of this screen, and a row's job button opens
 * ResumeActivity, each keyed by the row's rec_id.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.JobsAdapter;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.HomeBean;
import com.b446055391.wvn.bean.JobDetailBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.wvn.request.JobDetailRequest;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公司详情
 */
public class CompanyDetailActivity extends BaseActivity implements BaseAdapter.OnItemClickListener, JsonObjectCallback.JsonObjectListener, JobDetailRequest.JobDetailCallback {

    private View recyclerLayout;
    private RelativeLayout backLayout;
    private View rightContainer;
    private TextView priceView;
    private TextView countView;
    private TextView addressView;
    private RelativeLayout photoLayout;
    private TextView commitView;
    private ImageView rightIcon1;
    private ImageView rightIcon2;
    private TextView shareView;

    /**
     * Starts as false and is inverted only when a toggle request succeeds; it sets whether the
     * message says "收藏" or "取消收藏".
     */
    private boolean collected;
    /**
     * Marks the collect toggle; the detail request uses code 0, so getRequestParams and
     * onJsonObjectLoaded both use this value to tell the two apart.
     */
    private final int favoriteType = 5;

    private JobDetailBean jobDetail;
    /**
     * Defaults to 0 when the intent has no "id" extra, and is then used for the web URL, rec_id
     * and job_id.
     */
    private int id;

    private JobsAdapter jobsAdapter;
    /**
     * initView replaces this with a new list before creating the adapter, so the adapter,
     * setJobDetail and the click handlers all share that later instance.
     */
    private List<HomeBean> list = new ArrayList<>();
    private List<String> photos;
    private int position;
    private JobDetailRequest jobDetailRequest;
    private JsonObjectCallback collectRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
        // Read before initView because the header URL built there needs the id.
        id = getIntent().getIntExtra("id", 0);
        initView();
        loadDetail();
    }

    private void initView() {
        initLoadViews();
        showLoading();
        recyclerLayout = findView(R.id.ll_recyclerview);

        backLayout = findView(R.id.actionbar_back_rl);
        rightContainer = findView(R.id.ll_actionbar_right);

        // The right container and the first icon are made visible, and the first icon starts the
        // collect toggle.
        rightContainer.setVisibility(View.VISIBLE);
        rightIcon1 = findView(R.id.iv_actionbar_right_1);
        rightIcon1.setVisibility(View.VISIBLE);
        rightIcon2 = findView(R.id.iv_actionbar_right_2);

        addressView = findView(R.id.tv_address);
        priceView = findView(R.id.tv_price);
        commitView = findView(R.id.tv_commit);
        countView = findView(R.id.tv_count);
        photoLayout = findView(R.id.rl_photo);

        setOnClickListener(rightIcon1);
        setOnClickListener(rightIcon2);
        setOnClickListener(shareView);
        setOnClickListener(photoLayout);
        setOnClickListener(addressView);
        setOnClickListener(backLayout);
        setOnClickListener(commitView);
        setOnClickListener(addressView);

        // The WebView is created in code, not taken from the layout, and loads the base URL with
        // the id appended; for id 12 that is webJobUrl + "12". It goes in as the recycler header
        // below.
        WebView webView = new WebView(activity);
        webView.loadUrl(ApiUrls.webJobUrl + id);

        recyclerView = findView(R.id.recyclerview);
        // Must come before the adapter is built so that the adapter and the field refer to the
        // same list.
        list = new ArrayList<>();
        jobsAdapter = new JobsAdapter(activity, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(jobsAdapter);
        recyclerView.addHeaderView(webView);
        initRecyclerView(recyclerView);
        jobsAdapter.setItemClickListener(this);

        jobsAdapter.setOnJobClickListener(new ResultCallback() {
            @Override
            public void onResultCancel(int position) {
            }

            @Override
            public void onResult(int position) {
                // Opens the resume screen with the rec_id of the row whose job button was tapped.
                openResume(list.get(position).getRec_id());
            }
        });
        // Load-more is disabled, so the list shows a single batch.
        recyclerView.setLoadMoreEnabled(false);
    }


    /**
     * Keeps the loaded bean and empties the related list.
     */
    private void setJobDetail(JobDetailBean jobDetail) {
        this.jobDetail = jobDetail;
        list.clear();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadDetail();
    }

    @Override
    public void onDialogCancel(int requestCode) {
        super.onDialogCancel(requestCode);
        // Only the dialog with request code 2 closes the screen when it is cancelled.
        if (requestCode == 2) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_actionbar_right_1:
                toggleCollect();
                break;
            case R.id.tv_address:
                if (jobDetail != null) {
                }
                break;
            case R.id.rl_photo:
                // PhotoActivity opens only when photos is non-null and non-empty, and it receives
                // the detail bean and the position.
                if (photos != null && photos.size() > 0)
                    startActivity2(PhotoActivity.class, "bean", jobDetail, "position", position);
                break;
            case R.id.actionbar_back_rl:
                finish();
                break;
            case R.id.img_load_tip:
                showLoading();
                loadDetail();
                break;
            default:
                break;
        }
    }

    private void openResume(int id) {
        startActivity2(ResumeActivity.class, "id", id);
    }

    private void loadDetail() {
        if (jobDetailRequest == null)
            jobDetailRequest = new JobDetailRequest(this, true);
        // Code 0 and load type 0, so getRequestParams sends only rec_id.
        jobDetailRequest.request(0, 0);
    }

    /**
     * 收藏/取消收藏
     */
    private void toggleCollect() {
        if (collectRequest == null)
            collectRequest = new JsonObjectCallback(this, true);
        // Sending favoriteType adds job_id to the parameters and routes the reply into the
        // favoriteType branch of onJsonObjectLoaded.
        collectRequest.request(favoriteType, 0);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        jobDetail = null;
    }

    @Override
    public void onJobDetailLoaded(int requestCode, int loadType, boolean success, String msg, JobDetailBean json) {
        // A success that carries an empty bean is handled like a failure: the message is shown as
        // a toast and then the empty view.
        if (success && !isEmpty(json)) {
            setJobDetail(json);
            setVisible(loadLayout);
        } else {
            showToast(msg);
            showEmpty();
        }
    }

    @Override
    public String getRequestUrl(int requestCode) {
        return ApiUrls.webJobUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int loadType, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        params.put("rec_id", id + "");
        // A toggle request (code 5) for id 12 sends rec_id=12 and job_id=12, while the detail
        // request (code 0) sends only rec_id=12.
        if (favoriteType == requestCode) {
            params.put("job_id", id + "");
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int loadType, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int loadType) {
    }

    @Override
    public void onRequestEnd(int requestCode, int loadType, boolean success) {
    }

    @Override
    public void onJsonObjectLoaded(int requestCode, int loadType, boolean success, String message, JSONObject json) {
        if (requestCode == favoriteType) {
            // A non-empty server message is shown as it is; otherwise the text is built here from
            // the state before the flip.
            if (TextUtils.isEmpty(message)) {
                if (success) {
                    // The text is built before collected flips, so it names the action just done;
                    // from false, a success gives "收藏成功！" and sets collected to true.
                    message = (collected ? "取消" : "") + "收藏成功！";
                    collected = !collected;
                } else {
                    message = (collected ? "取消" : "") + "收藏失败，请稍后再试";
                }
            }
            showToast(message);
            refreshCollect();
        }
    }

    private void refreshCollect() {
    }

    @Override
    public void onItemClick(View view, int position, int... states) {
        // Reopens this same activity and passes the row's rec_id as the new id.
        startActivity2(CompanyDetailActivity.class, "id", list.get(position).getRec_id());
    }
}
