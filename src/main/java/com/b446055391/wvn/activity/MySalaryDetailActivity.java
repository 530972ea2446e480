/*
 * Shows one salary record passed in the intent as "ety". bindSalary parses the record's payroll
 * text as a JSON object, puts the net pay (实发工资) in the headline, shows the pay period, and adds
 * one left/right text row for each payroll key. The feedback button opens FeedbackActivity in
 * salary mode. The load tip and load-more send a JsonObjectCallback request for a fixed first page
 * and parse its "list" into ClockBean objects.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.ClockBean;
import com.b446055391.wvn.bean.MySalaryBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.DateUtil;
import com.b446055391.app.utils.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的工资详情
 */
public class MySalaryDetailActivity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener{
    private TextView timeView;
    private TextView feedbackView;
    private TextView salaryNumView;
    private MySalaryBean salaryBean;
    private LinearLayout itemsContainer;
    /**
     * Gathers every payroll key and its value as text while bindSalary renders rows. A later bind
     * adds to the same map.
     */
    Map<String,String> map = new HashMap<>();
    private JsonObjectCallback listRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_salary_detail);
        initActionbar();
        setTitleText("工资详情");

        initView();
        initData();
    }

    private void initData() {
        // Binds only when the extra is a MySalaryBean. Otherwise the screen keeps its layout
        // defaults.
        if (getIntent().getSerializableExtra("ety") != null &&
                getIntent().getSerializableExtra("ety") instanceof MySalaryBean) {
            salaryBean = (MySalaryBean) getIntent().getSerializableExtra("ety");
            bindSalary(salaryBean);
        }
    }

    private void bindSalary(MySalaryBean bean) {
        // Old rows are cleared before the null check, so a null bean leaves the row list empty.
        itemsContainer.removeAllViews();
        if(bean == null){
            return;
        }
        try {
            // Reads the salaryBean field, which initData sets to the same object passed in.
            // Payroll text that does not parse throws here, is caught below, and adds no rows.
            JSONObject obj = new JSONObject(salaryBean.getPayroll());
            // The net pay key is optional. Without it the headline number keeps its previous text.
            if (obj.has("实发工资")) {
                logMessage(obj.get("实发工资").toString());
                salaryNumView.setText(obj.get("实发工资").toString());
            }
            // The period is the start date part, then 至, then the end date part.
            timeView.setText(DateUtil.toDatePart(salaryBean.getStartPayDay()) +
                    "至" + DateUtil.toDatePart(salaryBean.getEndPayDay()));
            // Rows follow the JSONObject's key order, one row per key. The net pay key, already
            // shown above, also gets a row.
            Iterator<String> it =  obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                map.put(key, obj.get(key).toString());
                View view = inflateView(R.layout.layout_text_left_right, itemsContainer);
                TextView leftTextView = findView(R.id.tv_left, view);
                TextView rightTextView = findView(R.id.tv_right, view);
                itemsContainer.addView(view);
                leftTextView.setText(key);
                rightTextView.setText(obj.get(key).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        feedbackView = findView(R.id.tv_salary_feedback);
        itemsContainer = findView(R.id.ll_items);
        salaryNumView = findView(R.id.tv_salary_num);
        timeView = findView(R.id.tv_time);
        setOnClickListener(findView(R.id.img_left_view));
        setOnClickListener(feedbackView);
        // A seven-column vertical grid manager is built but not attached to any view in this
        // method.
        GridLayoutManager gm = new GridLayoutManager(this.activity, 7);
        gm.setOrientation(GridLayoutManager.VERTICAL);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_salary_feedback:
                startActivity2(FeedbackActivity.class, "type","salary","title","反馈问题","btn","反馈");
                break;
            // The load tip shows the loading state and requests with mode 1.
            case R.id.img_load_tip:
                showLoading();
                loadSalary(1);
                break;
        }

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Starts a load only when no load is marked as running. Any existing footer is cleared
        // first, so exactly one load-more footer is shown.
        if (!loading) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            loadSalary(3);
        }
        super.onLoadMore();

    }

    private void loadSalary(int mode) {
        if (listRequest == null) {
            listRequest = new JsonObjectCallback(this, true);
        }
        listRequest.request(0, mode);
    }

    @Override
    public String getRequestUrl(int requestId) {
        return ApiUrls.frontClockUserListUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestId, int mode, Bundle bundle) {
        // The local map hides the field of the same name. It always asks for page 1 with size 62,
        // whatever the mode.
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex","1");
        map.put("pageSize","62");
        return map;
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
        if(status){
            // On success the array under "list" is parsed into ClockBean objects, and an empty
            // result returns at once. On failure the message is only logged.
            List<ClockBean> list = JsonUtils.parseList(json, ClockBean.class,"list");
            if(isEmpty(list)){
                return;
            }
        }else{
            logMessage(message);
        }
    }

}
