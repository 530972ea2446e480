/*
 * Shows a job's detail page as a WebView header above a list of jobs. onCreate reads the job id
 * from the intent extra "id", builds the views and starts the JobDetailRequest load. A successful
 * load stores the detail and clears the list; a failure shows the message and the empty state.
 * Favorite toggles go through a JsonObjectCallback as request type 5, which getRequestParams and
 * onJsonObjectLoaded tell apart by that type. Tapping a row opens its share page, and tapping its
 * job action opens a resume.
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
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.adapter.JobsAdapter;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.HomeBean;
import com.b446055391.wvn.bean.JobDetailBean;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.request.JobDetailRequest;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//职位详情
public class JobDetailActivity extends BaseActivity implements BaseAdapter.OnItemClickListener, JsonObjectCallback.JsonObjectListener, JobDetailRequest.JobDetailCallback {
    private JobsAdapter jobsAdapter;
    private JobDetailRequest jobDetailRequest;
    private JobDetailBean jobDetail;
    private int id;
    private JsonObjectCallback favoriteRequest;
    private final int pageSize = 5;

    private TextView addressText, priceText, unusedText, commitText;
    private TextView countText;
    private List<String>photoUrls;
    /**
     * Local favorite state, flipped only when a toggle succeeds; it decides whether toasts are
     * worded as adding or removing (the 取消 prefix).
     */
    private boolean favorited = false;
    private View recyclerContainer;
    private RelativeLayout backLayout,photoLayout;
    private View rightActionLayout;
    private ImageView rightIconFirst;
    private ImageView  rightIconSecond;
    /**
     * Start index handed to PhotoActivity; nothing in this class assigns it, so it stays 0.
     */
    private int position;

    /**
     * List shared with jobsAdapter; initView replaces it before the adapter is built, and
     * setJobDetail clears it in place, so the adapter keeps the same instance.
     */
    private List<HomeBean> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
        id = getIntent().getIntExtra("id", 0);
        initView();
        loadJobDetail();
    }

    private void initView() {
        initLoadViews();
        // The loading state stays until onJobDetailLoaded shows the content or the empty view.
        showLoading();
        recyclerContainer = findView(R.id.ll_recyclerview);
        backLayout = findView(R.id.actionbar_back_rl);
        rightActionLayout = findView(R.id.ll_actionbar_right);
        rightActionLayout.setVisibility(View.VISIBLE);
        rightIconFirst = findView(R.id.iv_actionbar_right_1);
        rightIconFirst.setVisibility(View.VISIBLE);
        rightIconSecond = findView(R.id.iv_actionbar_right_2);
        addressText = findView(R.id.tv_address);
        priceText = findView(R.id.tv_price);
        commitText = findView(R.id.tv_commit);
        countText = findView(R.id.tv_count);
        photoLayout= findView(R.id.rl_photo);


        setOnClickListener(rightIconFirst);
        setOnClickListener(rightIconSecond);
        setOnClickListener(unusedText);
        setOnClickListener(photoLayout);
        setOnClickListener(addressText);
        setOnClickListener(backLayout);
        setOnClickListener(commitText);
        setOnClickListener(addressText);

        // The job page is loaded into a WebView added as the list header, e.g. id 12 loads
        // webJobUrl + "12".
        WebView webView = new WebView(activity);
        webView.loadUrl(ApiUrls.webJobUrl +id);

        recyclerView = findView(R.id.recyclerview);
        list = new ArrayList<>();
        jobsAdapter = new JobsAdapter(activity, list);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(jobsAdapter);
        recyclerView.addHeaderView(webView);
        initRecyclerView(recyclerView);
        jobsAdapter.setItemClickListener(this);
        // A job action tap opens the resume for that row's rec_id.
        jobsAdapter.setOnJobClickListener(new ResultCallback() {
            @Override
            public void onResult(int index) {
                openResume(list.get(index).getRec_id());
            }

            @Override
            public void onResultCancel(int which) {

            }
        });
        recyclerView.setLoadMoreEnabled(false);
    }

    /**
     * Stores the detail and empties the shared list in place.
     */
    private void setJobDetail(JobDetailBean jobDetail) {
        this.jobDetail = jobDetail;
        list.clear();
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        loadJobDetail();
    }

    @Override
    public void onDialogCancel(int requestType) {
        super.onDialogCancel(requestType);
        // Cancelling the dialog for request type 2 closes the screen.
        if (requestType == 2) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                finish();
                break;
            case R.id.iv_actionbar_right_1://收藏
                toggleFavorite();
                break;
            case R.id.rl_photo:
                // Photos open only when photoUrls holds at least one entry.
                if (photoUrls != null && photoUrls.size()>0){
                    startActivity2(PhotoActivity.class, "bean",jobDetail,"position",position);
                }
                break;
            // The load tip image works as a retry button.
            case R.id.img_load_tip:
                showLoading();
                loadJobDetail();
                break;
        }
    }

    private void openResume(int id) {
        startActivity2(ResumeActivity.class, "id",id);
    }

    private void loadJobDetail() {
        // The request helper is created once and reused for refreshes and retries.
        if (jobDetailRequest == null) {
            jobDetailRequest = new JobDetailRequest(this, true);
        }
        jobDetailRequest.request(0, 0);
    }

    private void toggleFavorite() {
        if (favoriteRequest == null) {
            favoriteRequest = new JsonObjectCallback(this, true);
        }
        // Type 5 marks the favorite toggle and is matched in getRequestParams and
        // onJsonObjectLoaded.
        favoriteRequest.request(5, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        jobDetail = null;

    }


    @Override
    public void onJobDetailLoaded(int requestType, int page, boolean success, String result, JobDetailBean jobDetail) {
        // A null or empty detail is treated as a failure.
        if (success && !isEmpty(jobDetail)) {
            setJobDetail(jobDetail);
            setVisible(loadLayout);
        } else {
            showToast(result);
            showEmpty();
        }
    }

    @Override
    public String getRequestUrl(int requestType) {
        return ApiUrls.webJobUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestType, int page, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        params.put("rec_id", id+"");
        // Favorite requests also send the same id as job_id, e.g. id 12 sends rec_id=12 and
        // job_id=12.
        if (5 == requestType) {
            params.put("job_id", id + "");
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int requestType, int page, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int requestType, int page) {

    }

    @Override
    public void onRequestEnd(int requestType, int page, boolean success) {

    }

    @Override
    public void onJsonObjectLoaded(int requestType, int page, boolean success, String result, JSONObject jsonObject) {
        if (requestType == 5) {
            // A server message is shown unchanged; only an empty one is replaced by local text
            // built from the state before the flip, e.g. favorited true plus success gives 取消收藏成功！
            // and sets favorited to false.
            if (TextUtils.isEmpty(result)) {
                if (success) {
                    result = (favorited ? "取消" : "") + "收藏成功！";
                    favorited = !favorited;
                } else {
                    result = (favorited ? "取消" : "") + "收藏失败，请稍后再试";
                }
            }
            showToast(result);
            refreshFavoriteState();
        }
    }

    private void refreshFavoriteState() {
    }

    @Override
    public void onItemClick(View view, int position, int... attar) {
                // Opens the tapped row's share page, passing its rec_id and the job URL built from
                // it.
                startActivity2(ShareWebDetailActivity.class,"id",list.get(position).getRec_id(),"url",ApiUrls.webJobUrl+list.get(position).getRec_id());

    }
}
