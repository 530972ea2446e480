/*
 * Lists the user's recruitment applications in a paged pull-to-refresh list and opens each one's
 * web page when tapped. loadPage sends a request whose flag marks its origin: 1 from the retry
 * tip, 2 from the first load or a refresh, 3 from load-more. The request carries pageIndex and a
 * page size of 20. onJsonObjectLoaded replaces or appends rows depending on that flag and uses the
 * server's page count to decide whether more pages remain, with the inherited loading field acting
 * as the stop flag.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.EnrollItemAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.EnrollBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EnrollListActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener,JsonObjectCallback.JsonObjectListener{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        initActionbar();
        setTitleText("报名列表");

        initView();
        loadPage(2);
    }

    private List<EnrollBean> list;
    private EnrollItemAdapter enrollAdapter;

    private void initView(){
        initLoadViews();
        showLoading();

        recyclerView = findView(R.id.recyclerview);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)recyclerView.getLayoutParams();
        // Layout-param margins are raw pixel values, so these do not scale with screen density.
        params.leftMargin = 15;params.rightMargin = 15;params.topMargin=12;params.bottomMargin=12;
        list = new ArrayList<>();
        enrollAdapter = new EnrollItemAdapter(activity,list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setHasFixedSize(true);               //方法增加子view的时候不会重新计算View的大小
        recyclerView.setIAdapter(enrollAdapter);
        initRecyclerView(recyclerView);

        enrollAdapter.setItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_load_tip:
                // Retry starts again from page 1 with flag 1, which replaces the list without
                // showing the refresh spinner.
                pageIndex = 1;
                showLoading();
                loadPage(1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        pageIndex = 1;
        loadPage(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Only loads further pages while loading is false; it becomes true once the last page has
        // arrived.
        if(!loading){

            if (recyclerView.getFooterViewCount() > 0)
            {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            loadPage(3);
        }
        super.onLoadMore();
    }

    private JsonObjectCallback listPresenter;

    private void loadPage(int flag){
        if(listPresenter == null){
            listPresenter = new JsonObjectCallback(this,true);
        }
        listPresenter.request(0,flag);
    }

    @Override
    public void onItemClick(View v, int position, int... flag) {
        // The application id is appended directly to the web apply URL that LinkActivity opens.
        startActivity2(LinkActivity.class,"url", ApiUrls.webApplyUrl + list.get(position).getId());
    }

    @Override
    public String getRequestUrl(int act) {
        return ApiUrls.ssoRecruitApplicantListUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int act, int flag, Bundle bundle) {
        Map<String,String> params = new HashMap<>();
        params.put("pageIndex","" + pageIndex);
        params.put("pageSize","20");
        return params;
    }

    @Override
    public JSONObject getRequestBody(int act, int flag, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int act, int flag) {
        if(flag==2)
            recyclerView.setRefreshing(true);
    }

    @Override
    public void onRequestEnd(int act, int flag, boolean success) {
        if(flag==2)
            recyclerView.setRefreshing(false);
    }

    /**
     * Unless flag is 3, the list is cleared before the empty check, so a refresh that returns
     * nothing shows the empty view. More pages are assumed only when the batch is full and
     * pageIndex is below pages: with pages 3, pages 1 and 2 each move pageIndex on, and page 3
     * shows "没有更多数据". A failure shows the message, plus the empty view only if no rows remain; the
     * adapter is refreshed only on success.
     */
    @Override
    public void onJsonObjectLoaded(int act, int flag, boolean success, String msg, JSONObject jsonObject) {
        if(success){
            List<EnrollBean> repairBeans = JsonUtils.parseList(jsonObject, EnrollBean.class, "list");
            int pages = JsonUtils.optInt2(jsonObject,"pages");

            if(flag!=3){
                this.list.clear();
            }
            if(isEmpty(repairBeans)){
                showEmptyIfNeeded();
            }else{
                this.list.addAll(repairBeans);
                if(repairBeans.size()>=20 && pageIndex < pages)
                {
                    loading = false;
                    pageIndex ++;

                }else{
                    loading = true;
                    if(recyclerView.getFooterViewCount()>0){
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                }
                setVisible(loadLayout);
            }
            enrollAdapter.notifyDataSetChanged();
        }else{
            showToast(msg);
            showEmptyIfNeeded();
        }
    }

    /**
     * Shows the empty view only when no rows are held, so earlier pages stay visible after a
     * failed or empty load-more.
     */
    private void showEmptyIfNeeded(){
        if(list.isEmpty()){
            showEmpty();
        }
    }
}
