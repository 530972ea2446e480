/*
 * Lists the user's job applications page by page and can open a bottom dialog with the latest
 * interview invitation for one of them. Both the list (mType 1) and the detail (TYPE_DETAIL) go
 * through JsonObjectCallback loaders. These loaders call back into getRequestUrl, getRequestParams
 * and onJsonObjectLoaded, and each of those branches on mType. Every load first has to pass
 * requireLogin, and onResume reloads when a logged-in user has an empty list. The state argument
 * picks the mode: 2 is pull-to-refresh, 3 appends the next page, and other values replace the
 * list.
 */
package com.b446055391.wvn.fragment;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.EnrollDetailActivity;
import com.b446055391.wvn.adapter.ClockUpDownItemAdapter;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.b446055391.wvn.bean.ApplyInfo;
import com.b446055391.wvn.bean.ClockBean;
import com.b446055391.wvn.bean.EnterpriseInterviewBean;
import com.b446055391.wvn.bean.EnterpriseInterviewInfoBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.dialog.BottomDialog;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @description：报名记录
 */
public class ClockUpDownFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, JsonObjectCallback.JsonObjectListener {

    private ClockUpDownItemAdapter adapter;
    private List<ClockBean> list;

    /**
     * Separate loaders for the list and for detail lookups, each created lazily on first use.
     */
    private JsonObjectCallback dataLoader;
    private JsonObjectCallback detailLoader;
    private Dialog interviewDialog;
    private View cancelIcon;
    private TextView tvJob, tvInviteTime, tvTime, tvDate, tvAddress, tvCompany, tvContact, tvPhone, tvRemarks;
    /**
     * The request type for which onRequestStart shows a loading dialog. The list and detail
     * requests use types 1 and 7.
     */
    private final int TYPE_LOADING = 4;//弹框加载
    private final int TYPE_DETAIL = 7;//查询详情
    /**
     * Application status filter. applyStatus is sent only when this is non-zero.
     */
    private int state;

    /**
     * Index into list of the row whose interview details were requested. getRequestParams reads
     * it, so it is set before requestDetail.
     */
    private int selectedIndex;//报名详情选中的item
    /**
     * Number last tapped in the dialog, kept so that onRequestPermissionsResult can dial it.
     */
    private String phone = "";

    @Override
    public void onLazyLoad() {
        // The first display starts from page 1 as a refresh (state 2).
        currentPage = 1;
        requestData(1, 2);//请求列表数据

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration and view building happen only while rootView is null, so a repeated view
        // creation registers once.
        if (rootView == null) {
            EventBus.getDefault().register(this);
            rootView = inflater.inflate(R.layout.fragment_all_order, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a logged-in user reloads, and only when the list is empty and hasMore is false. A
        // logged-out user sees the retry tip.
        if (checkLogin(false)) {             //登录了的话

            if (isEmpty(list) && !hasMore) {
                currentPage = 1;
                requestData(1, 2);//请求列表数据
            }
        } else {
            showRetryTip();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {

        initLoadViews();
        showLoadingState();
        recyclerView = findView(R.id.recyclerview);
        list = new ArrayList<>();
        adapter = new ClockUpDownItemAdapter(activity, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(adapter);
        initRecyclerView(recyclerView);
        adapter.setItemClickListener(this);
        // Both edit callbacks behave the same: each remembers the row and fetches its interview
        // detail with TYPE_DETAIL.
        adapter.setEditListener(new ResultCallback() {
            @Override
            public void onResult(int postion) {//查看面试信息
                selectedIndex = postion;
                requestDetail(TYPE_DETAIL, 0);
            }

            @Override
            public void onResultCancel(int postion) {
                selectedIndex = postion;
                requestDetail(TYPE_DETAIL, 0);
            }
        });


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_clock_cancle:
                // Closes the interview dialog from its cancel icon.
                if (interviewDialog != null) interviewDialog.dismiss();
                break;
            case R.id.img_load_tip:
                // Retrying from the load tip restarts at page 1 with state 1, which replaces the
                // list.
                if (checkLogin(true)) {
                    currentPage = 1;
                    showLoadingState();
                    requestData(1, 1);//请求列表数据
                }
                break;
        }
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        currentPage = 1;
        requestData(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Loads the next page only when hasMore is false. Existing footers are removed before
        // loadMoreView is added, so only one footer shows.
        if (!hasMore) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            requestData(1, 3);
        }
        super.onLoadMore();
    }

    private void requestData(int type, int state) {
        if (requireLogin()) {
            if (dataLoader == null) {
                dataLoader = new JsonObjectCallback(this, true);
            }
            dataLoader.request(type, state);
        }
    }

    private void requestDetail(int type, int state) {
        if (requireLogin()) {
            if (detailLoader == null) {
                detailLoader = new JsonObjectCallback(this, true);
            }
            // Detail requests pass an extra true flag to request; list requests do not.
            detailLoader.request(type, state, true);
        }
    }

    private void showInterviewDialog(final ApplyInfo info) {
        // The dialog and its views are inflated once and reused; later calls only refill the
        // texts.
        if (isEmpty(interviewDialog)) {
            View contentView = inflateView(R.layout.dialog_interview);
            AutoUtils.auto(contentView);
            cancelIcon = findView(R.id.img_clock_cancle, contentView);
            tvJob = findView(R.id.tv_job, contentView);
            tvInviteTime = findView(R.id.tv_content_tag, contentView);
            tvTime = findView(R.id.tv_time, contentView);
            tvDate = findView(R.id.tv_data, contentView);
            tvAddress = findView(R.id.tv_addr, contentView);
            tvCompany = findView(R.id.tv_company, contentView);//面试企业名称
            tvContact = findView(R.id.tv_person, contentView);
            tvPhone = findView(R.id.tv_call, contentView);
            tvRemarks = findView(R.id.tv_desc, contentView);
            // The cancel icon and the address text both route clicks to this fragment's onClick,
            // which handles only the cancel icon.
            setOnClickListener(cancelIcon);
            setOnClickListener(tvAddress);
            interviewDialog = BottomDialog.initDialog(activity, contentView);
        }
        if (info != null) {
            final EnterpriseInterviewBean interviewBean = info.getEnterpriseInterview();
            if (interviewBean != null && !isEmpty(info.getEnterpriseInterviewInfo())) {
                // Uses the last entry of the interview info list; with three entries, it shows
                // index 2. If the interview or the info list is missing, the texts are left as
                // they were.
                final EnterpriseInterviewInfoBean infoBean = info.getEnterpriseInterviewInfo().get(info.getEnterpriseInterviewInfo().size() - 1);//list长度-1
                tvInviteTime.setText("收到邀请时间：" + infoBean.getUpdateTime());//更新时间
                tvJob.setText(interviewBean.getRecTitle());
                tvTime.setText(infoBean.getInterviewTime());
                tvCompany.setText(infoBean.getInterviewCompany());
                tvDate.setText(infoBean.getInterviewData());
                tvAddress.setText(infoBean.getInterviewAddress());
                tvContact.setText(infoBean.getInterviewContacts());
                tvPhone.setText(infoBean.getInterviewPhone());
                // The phone text is clickable only when a number exists. Otherwise the listener
                // from an earlier showing is cleared.
                if (!isEmpty(infoBean.getInterviewPhone())) tvPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phone = infoBean.getInterviewPhone();
                        callPhone(infoBean.getInterviewPhone());
                    }
                });
                else tvPhone.setOnClickListener(null);
                tvRemarks.setText(infoBean.getRemarks());
            }
            // The dialog is shown only for a non-null info.
            interviewDialog.show();
        }

    }

    @Override
    public String getRequestUrl(int mType) {
        // Type 1 is the application list. Any other type, including TYPE_DETAIL, maps to the
        // sign-up detail URL.
        if (mType == 1) {
            return ApiUrls.ssoRecruitApplicantListUrl;
        } else {
            return ApiUrls.signUpInfoUrl;//个人面试邀请信息详情
        }

    }

    @Override
    public Map<String, String> getRequestParams(int mType, int state, Bundle args) {
        Map<String, String> map = new HashMap<>();
        if (mType == 1) {
            // 20 items per page. The page number is sent as both pageIndex and pageNumber, and
            // notifyStatus is always 0.
            map.put("pageSize", "20");
            map.put("pageIndex", "" + currentPage);
            map.put("pageNumber", "" + currentPage);
            map.put("notifyStatus", "0");
            if (this.state != 0)
                map.put("applyStatus", this.state + "");

        } else if (mType == TYPE_DETAIL) {
            // The selected row's id is sent under both signUpId and id.
            map.put("signUpId", list.get(selectedIndex).getId() + "");
            map.put("id", list.get(selectedIndex).getId() + "");
        }
        return map;
    }


    @Override
    public JSONObject getRequestBody(int mType, int state, Bundle args) {
        return null;
    }

    @Override
    public void onRequestStart(int mType, int state) {
        // Only mType 4 outside a refresh shows the loading dialog.
        if ((state != 2) && mType == TYPE_LOADING)
            showLoadingDialog("正在加载...");
    }

    @Override
    public void onRequestEnd(int mType, int state, boolean success) {
        // A refresh stops the spinner; other states dismiss any dialog. onError below does the
        // same before delegating.
        if (state == 2) recyclerView.setRefreshing(false);
        else dismissDialog();
    }

    @Override
    public void onError(int mType, int state, String error) {
        logWithTag("eeeeeeeeeeeeeeerrror");
        if (state == 2) recyclerView.setRefreshing(false);
        else dismissDialog();
        super.onError(mType, state, error);
    }


    @Override
    public void onItemClick(View view, int position, int... subPos) {
        // Opens the detail screen with the row's id and the row itself as extras. Any exception is
        // caught and only printed.
        if (list.get(position) != null) {
            try {
                openActivity(EnrollDetailActivity.class, "id", list.get(position).getId(), "ety", list.get(position));
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onDialogCancel(int mType) {
        super.onDialogCancel(mType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String refreshWorks) {
        // String events are only logged here.
        logWithTag(refreshWorks, "EnrollItemFragment" + refreshWorks);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials the stored phone once the call permission is granted; any other result shows a
        // toast.
        if (requestCode == callPhoneRequestCode) {
            if (!isEmpty(grantResults) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CommonUtils.callPhone(activity, phone);
            } else
                showToast("缺少主要权限");
        }
    }

    @Override
    public void onJsonObjectLoaded(int mType, int state, boolean success, String message, JSONObject json) {

        // A failed list load shows the message as a toast. It still falls into the branches below
        // with whatever was parsed from "list".
        if (mType == 1) {
            // 处理列表数据
            if (!success) showToast(message);
            List<ClockBean> tmp = JsonUtils.parseList(json, ClockBean.class, "list");
            // A non-empty page replaces the list unless state is 3, which appends.
            if (success && !isEmpty(tmp)) {
                if (state != 3) this.list.clear();
                int pages = JsonUtils.optInt2(json, "pages");//页数
                this.list.addAll(tmp);

                // Another page exists only when the page is full and the server's page count is
                // larger. With pages 3 and currentPage 2, 20 items move paging to page 3. On page
                // 3 the no-more footer shows and hasMore becomes true, which stops onLoadMore.
                if (tmp.size() >= 20 && currentPage < pages) {//还有下一页
                    hasMore = false;
                    currentPage++;
                } else {
                    hasMore = true;
                    if (recyclerView.getFooterViewCount() > 0) {
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                }
                setViewVisible(loadLayout);
            } else if (currentPage == 1) {
                this.list.clear();
                showRetryTip();
            } else {
                if (recyclerView.getFooterViewCount() > 0)
                    recyclerView.getFooterContainer().removeAllViews();
                recyclerView.addFooterView(footView);
                setFootText("没有更多数据");
            }
            adapter.notifyDataSetChanged();
        } else if (mType == TYPE_DETAIL) {// 获取报名信息详情并打开对话框
            // A successful detail result opens the interview dialog built from the parsed
            // ApplyInfo.
            if (success) showInterviewDialog(JsonUtils.parseObject(json, ApplyInfo.class));
            else {
                showToast(message);
            }

        }

    }


}
