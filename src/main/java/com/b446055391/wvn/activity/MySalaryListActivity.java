/*
 * Lists the logged-in account's salary records for the six months up to now. loadSalaries sends a
 * JsonArrayCallback request with id 1, so getRequestParams adds the account and date range.
 * onJsonArrayLoaded then fills the shared list and fills the header from the first record. Each
 * record's money is copied from its payroll JSON on the way, and tapping an item opens the detail
 * screen for it. A JsonObjectCallback with id 0 serves the load tip and load-more, and
 * getRequestUrl routes ids 9 and 10 to the add and edit URLs. The screen closes itself when a load
 * fails or leaves no records.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.SalaryItemAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.MySalaryBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.DateUtil;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的工资列表
 */
public class MySalaryListActivity extends BaseActionbarActivity implements JsonArrayCallback.JsonArrayListener, JsonObjectCallback.JsonObjectListener{
    private TextView yearMonthView;
    private TextView jobNumView;
    private TextView companyView;
    private TextView jobTagView;
    private TextView userNameView;
    private JsonObjectCallback listRequest;
    private View headView;
    private SalaryItemAdapter salaryAdapter;
    /**
     * Backing list shared with the adapter. onJsonArrayLoaded clears or extends it in place, so
     * the adapter sees the change after notifyDataSetChanged.
     */
    private List<MySalaryBean> list = new ArrayList<>();
    private JsonArrayCallback salaryRequest;
    /**
     * Request ids 9 and 10 select the add and edit URLs in getRequestUrl; id 9 also gets its own
     * branch in onJsonObjectLoaded.
     */
    private final int typeCodeFirst = 9;
    private final int typeCodeSecond = 10;
    /**
     * Overwritten by initData with a six-month range ending now, before loadSalaries first runs.
     */
    private String startTime = "2020-01-01";
    private String endTime = "2020-05-01";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary);
        initActionbar();
        setTitleText("我的工资");

        // initView must run first, because initHeader adds the header to recyclerView and sets the
        // item listener on salaryAdapter, both created there. initData must come before
        // loadSalaries so the request carries the computed range.
        initView();
        initHeader();
        actionView.getPaint().setFakeBoldText(true);
        actionView.postInvalidate();
        initData();
        loadSalaries(1);
        // Marked as loading after the first request starts, so onLoadMore does not start a second
        // load in the meantime.
        this.loading = true;
    }


    private void initHeader() {
        headView = inflateView(R.layout.salary_head);
        companyView = findView(R.id.tv_company, headView);
        userNameView = findView(R.id.tv_user_name, headView);
        jobTagView = findView(R.id.tv_job_tag, headView);
        jobNumView = findView(R.id.tv_job_num, headView);
        setOnClickListener(loadTipImage);
        showLoading();
        recyclerView.addHeaderView(headView);
        headView.refreshDrawableState();
        recyclerView.refreshDrawableState();
        initRecyclerView(recyclerView);
        salaryAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int... subPosition) {
                // The tapped position indexes list directly to pick the record for the detail
                // screen.
                startActivity2(MySalaryDetailActivity.class, "ety", list.get(position));
            }
        });
    }

    private void initData() {
        //默认查询半年的工资记录
        Calendar c = Calendar.getInstance();
        // The end is now and the start is the same moment six months earlier, e.g. an end in July
        // gives a start in January. Calendar clamps the day, so an end on the 31st of August gives
        // a start on the last day of February.
        endTime = DateUtil.formatDate(c.getTimeInMillis());
        c.add(Calendar.MONTH, -6);
        startTime = DateUtil.formatDate(c.getTimeInMillis());
    }

    private void initView() {
        recyclerView = findView(R.id.recyclerview);
        yearMonthView = findView(R.id.tv_year_month_view);
        setOnClickListener(findView(R.id.img_left_view));
        setOnClickListener(findView(R.id.img_right_view));
        LinearLayoutManager lm = new LinearLayoutManager(activity);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        salaryAdapter = new SalaryItemAdapter(activity, list);

        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(salaryAdapter);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.img_load_tip:
                showLoading();
                // The load tip reloads through loadList (id 0), not through loadSalaries.
                loadList(1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh reloads salaries with mode 2, which also drives the refresh spinner in
        // onRequestStart and onRequestEnd.
        pageIndex = 1;
        loadSalaries(2);

    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();

        // Loads only when nothing is marked loading, replacing any old footer with the load-more
        // view.
        if (!loading) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            loadList(3);
        }
        super.onLoadMore();

    }

    private void loadList(int mode) {
        if (listRequest == null) {
            listRequest = new JsonObjectCallback(this, true);
        }
        // Id 0 matches neither 9 nor 10, so it goes to the salary URL with empty parameters. Its
        // reply reaches onJsonObjectLoaded's else branch, which only logs a failure message.
        listRequest.request(0, mode);
    }
    private void loadSalaries(int mode) {
        if (salaryRequest == null) {
            salaryRequest = new JsonArrayCallback(this, true);
        }
        // Id 1 is the one request that getRequestParams fills with account and dates.
        salaryRequest.request(1, mode);
    }

    @Override
    public String getRequestUrl(int requestId) {
        // Id 9 selects the add URL, id 10 the edit URL, and any other id, including the 0 and 1
        // used here, selects the salary URL.
        return requestId == typeCodeFirst ? ApiUrls.frontClockAddUrl :requestId == typeCodeSecond ? ApiUrls.frontClockEditUrl : ApiUrls.financeSalaryUrl;

    }

    @Override
    public Map<String, String> getRequestParams(int requestId, int mode, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // Only requestId 1 gets account and date range; the login token stands for the user.
        // Every other request sends an empty map.
        if(requestId == 1) {
            UserInfoBean user = LLApplication.getUser_2();
            map.put("account",user.getAccount());
            map.put("endTime",endTime);
            map.put("startTime",startTime);
        }
        return map;
    }

    @Override
    public JSONObject getRequestBody(int requestId, int mode, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int requestId, int mode) {
        // Only mode 2 (refresh) turns the swipe indicator on and off; modes 1 and 3 leave it
        // alone.
        if(mode == 2){
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onRequestEnd(int requestId, int mode, boolean status) {
        if(mode == 2){
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onJsonObjectLoaded(int requestId, int mode, boolean status, String message, JSONObject json) {
        // Id 9 shows the server message either way. A failure whose message contains 已存在该打卡类型 also
        // reloads through loadList.
        if(typeCodeFirst == requestId){
            if(status){
                showToast(message);
            }else{
                showToast(message);
                if(message != null && message.contains("已存在该打卡类型")) {
                    loadList(1);
                }
            }
            return;
        }else {
            if (status) {

            } else {
                logMessage(message);
            }
        }
    }

    @Override
    public void onJsonArrayLoaded(int requestId, int mode, boolean status, String message, JSONArray json) {

        if(status){
            // This local list hides the field; this.list is the one the adapter shows.
            List<MySalaryBean> list = JsonUtils.parseArray(json, MySalaryBean.class);
            if(!isEmpty(list)){
                bindHeader(list);
                // Mode 3 (load-more) appends, and any other mode replaces. For example, a refresh
                // that returns 4 records after 6 were shown leaves 4.
                if (mode != 3) {
                    this.list.clear();
                }
                this.list.addAll(list);
                salaryAdapter.notifyDataSetChanged();
            }else {
                showToast("查询不到数据");
            }
            
            // If no records are shown after this reply, the screen closes through
            // finishDelayed(1000).
            if(isEmpty(this.list)){
                finishDelayed(1000);
            }
        }else{
            // On failure the message is shown and the screen closes the same way.
            showToast(message);
            finishDelayed(1000);
        }
    }

    private void bindHeader(List<MySalaryBean> list) {
        if(isEmpty(list)){
            return;
        }
        // The header is filled from the first record only.
        MySalaryBean mySalaryBean = list.get(0);
        if(mySalaryBean != null){
            companyView.setText(mySalaryBean.getEntName());
            jobNumView.setText("工号:"+mySalaryBean.getJobNum());
            jobTagView.setText(mySalaryBean.getDep()+  "   " + mySalaryBean.getJob());
            userNameView.setText(mySalaryBean.getName());
        }
        if(mySalaryBean.getPayroll() != null){
            try {
                JSONObject obj = new JSONObject(mySalaryBean.getPayroll());
                if (obj.has("账号")) {
                    logMessage(obj.get("账号").toString());
                }
                // The company name from the payroll JSON is used only when the record's own
                // company name is empty and the payroll has a 公司 key.
                if (isEmpty(mySalaryBean.getEntName()) && obj.has("公司")) {
                    logMessage(obj.get("公司").toString());
                    companyView.setText(obj.get("公司").toString());
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each record's money is set from its payroll's 实发工资 key. A record whose payroll fails to
        // parse is skipped by the catch and keeps its previous money.
        for(MySalaryBean salary : list){
            try {
                JSONObject obj = new JSONObject(salary.getPayroll());
                if (obj.has("实发工资")) {
                    logMessage(obj.get("实发工资").toString());
                    salary.setMoney(obj.get("实发工资").toString());
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
