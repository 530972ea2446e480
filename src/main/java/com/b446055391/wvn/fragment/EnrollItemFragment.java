/*
 * Shows a paged list of EnrollBean records for one applyStatus filter and, on request, an
 * interview-invitation dialog for a chosen record. List requests use type 1 and detail requests
 * use detailType 7. Both go through JsonObjectCallback objects, which call back into
 * getRequestUrl, getRequestParams and onJsonObjectLoaded on this fragment. The inherited
 * currentPage and hasMore fields drive paging: lazy load, refresh and retry reset currentPage to
 * 1, while load-more keeps it and appends. selectedPosition, set by the adapter callback, is
 * shared by the detail request parameters and the dialog's address click.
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
import com.b446055391.wvn.activity.MapActivity;
import com.b446055391.wvn.adapter.EnrollTabItemAdapter;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.b446055391.wvn.bean.ApplyInfo;
import com.b446055391.wvn.bean.EnrollBean;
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
 * Desc : 面试邀约
 */
public class EnrollItemFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener,
        JsonObjectCallback.JsonObjectListener {
    /**
     * Request type for which onRequestStart shows the loading dialog, and only when loadType is
     * not 2.
     */
    private final int loadingType = 4;
    /**
     * Request type of the detail lookup; getRequestUrl sends every type other than 1 to
     * signUpInfoUrl, so this selects that endpoint.
     */
    private final int detailType = 7;
    /**
     * applyStatus filter added to list requests, where 0 adds no filter. It must be set through
     * setState before initView runs, because initView hands it to the adapter only once.
     */
    private int state;
    private List<EnrollBean> list;
    /**
     * Index into list of the row whose detail was last requested. getRequestParams and the tv_addr
     * click both read it, so it must be set before requestDetail is called.
     */
    private int selectedPosition;

    /**
     * Each request kind gets its own callback, created on first use and reused afterwards.
     */
    private JsonObjectCallback pageRequest;
    private JsonObjectCallback detailRequest;

    private EnrollTabItemAdapter adapter;
    /**
     * Built on the first showInterviewDialog call and reused; its text views are refilled on every
     * show.
     */
    private Dialog interviewDialog;
    private View cancelView;//面试邀约取消
    private TextView tvJob;
    private TextView tvContentTag;
    private TextView tvTime;
    private TextView tvCompany;
    private TextView tvDate;
    private TextView tvAddr;
    private TextView tvPerson;
    private TextView tvCall;
    private TextView tvDesc;

    /**
     * Number last tapped in the dialog, kept so onRequestPermissionsResult can dial it once the
     * call permission is granted.
     */
    private String phone = "";

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void onLazyLoad() {
        // First load asks for page 1 with loadType 2, so onRequestEnd stops the refresh indicator
        // rather than dismissing a dialog.
        currentPage = 1;
        requestList(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater,
                                      ViewGroup container,
                                      Bundle bundle) {
        // rootView is kept across view recreation, so EventBus registration and initView run once
        // per fragment; onDestroy unregisters.
        if (rootView == null) {
            EventBus.getDefault().register(this);
            rootView = inflater.inflate(R.layout.fragment_all_order,
                    container,
                    false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkLogin(false)) {
            emptyText = "暂时没有数据...";
            // Refetches only when nothing is loaded and hasMore is false, so returning to a screen
            // that already shows rows does not reload it.
            if (isEmpty(list) && !hasMore) {
                currentPage = 1;
                requestList(1, 2);
            }
        } else {
            // Not logged in: the retry tip shows this prompt, and tapping it goes through
            // checkLogin(true) in onClick.
            emptyText = "请先尝试登录";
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
        // The adapter holds this same list, so clear and addAll followed by notifyDataSetChanged
        // are what change the rows on screen.
        list = new ArrayList<>();
        adapter = new EnrollTabItemAdapter(activity, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(adapter);
        initRecyclerView(recyclerView);
        adapter.setItemClickListener(this);
        adapter.setState(state);
        // Both adapter callbacks do the same thing: remember the row and fetch its detail, and a
        // successful detail response opens the invitation dialog.
        adapter.setListener(new ResultCallback() {
            @Override
            public void onResult(int position) {
                selectedPosition = position;
                requestDetail(detailType, 0);
            }

            @Override
            public void onResultCancel(int position) {
                selectedPosition = position;
                requestDetail(detailType, 0);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Retry tip tapped: reloads page 1 with loadType 1, which ends by dismissing a dialog
            // instead of stopping the refresh indicator.
            case R.id.img_load_tip:
                if (checkLogin(true)) {
                    currentPage = 1;
                    showLoadingState();
                    requestList(1, 1);
                }
                break;
            case R.id.tv_addr:
                // Address in the invitation dialog tapped: opens the map with the company name and
                // address of the row whose detail was last fetched.
                if (list.get(selectedPosition) != null)
                    openActivity(MapActivity.class,
                            "company",
                            list.get(selectedPosition).getEntName(),
                            "address",
                            list.get(selectedPosition).getAddress());
                break;
            case R.id.img_clock_cancle:
                if (interviewDialog != null)
                    interviewDialog.dismiss();
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        currentPage = 1;
        requestList(1,
                2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // hasMore false means another page may follow. Once the last page has loaded,
        // onJsonObjectLoaded sets it true and this does nothing. Otherwise the footer is swapped
        // for the load-more view and currentPage is requested with loadType 3, which appends.
        if (!hasMore) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            requestList(1, 3);
        }
        super.onLoadMore();
    }

    /**
     * 请求列表
     */
    private void requestList(int requestType, int loadType) {
        // requireLogin gates every network call here; when it fails no request is sent.
        if (requireLogin()) {
            if (pageRequest == null) {
                pageRequest = new JsonObjectCallback(this, true);
            }
            pageRequest.request(requestType, loadType);
        }
    }

    /**
     * 按id请求报名详情
     */
    private void requestDetail(int requestType, int loadType) {
        if (requireLogin()) {
            if (detailRequest == null) {
                detailRequest = new JsonObjectCallback(this, true);
            }
            detailRequest.request(requestType, loadType, true);
        }
    }

    /**
     * 邀请弹窗
     */
    private void showInterviewDialog(ApplyInfo info) {
        // Dialog views are inflated and looked up only once; later calls just refill them.
        if (isEmpty(interviewDialog)) {
            View rootView = inflateView(R.layout.dialog_interview);
            AutoUtils.auto(rootView);
            cancelView = findView(R.id.img_clock_cancle, rootView);
            tvJob = findView(R.id.tv_job, rootView);
            tvContentTag= findView(R.id.tv_content_tag, rootView);
            tvTime = findView(R.id.tv_time, rootView);
            tvDate = findView(R.id.tv_data, rootView);
            tvAddr = findView(R.id.tv_addr, rootView);
            tvCompany = findView(R.id.tv_company, rootView);
            tvPerson = findView(R.id.tv_person, rootView);
            tvCall = findView(R.id.tv_call, rootView);
            tvDesc = findView(R.id.tv_desc, rootView);
            // Cancel and address taps are routed to this fragment's onClick.
            setOnClickListener(cancelView);
            setOnClickListener(tvAddr);
            interviewDialog = BottomDialog.initDialog(activity, rootView);
        }
        if (info != null) {
            EnterpriseInterviewBean interview = info.getEnterpriseInterview();
            // The dialog appears only when the record has an interview and at least one
            // interview-info entry; otherwise the call does nothing visible.
            if (interview != null && !isEmpty(info.getEnterpriseInterviewInfo())) {
                // Uses the last entry of the info list; with three entries that is index 2.
                EnterpriseInterviewInfoBean enterpriseInterviewInfo = info.getEnterpriseInterviewInfo().get(info.getEnterpriseInterviewInfo().size() - 1);

                tvContentTag.setText("收到邀请时间："+ enterpriseInterviewInfo.getUpdateTime());
                tvJob.setText(interview.getRecTitle());
                tvTime.setText(enterpriseInterviewInfo.getInterviewTime());
                tvCompany.setText(enterpriseInterviewInfo.getInterviewCompany());
                tvDate.setText(enterpriseInterviewInfo.getInterviewData());
                tvAddr.setText(enterpriseInterviewInfo.getInterviewAddress());
                tvPerson.setText(enterpriseInterviewInfo.getInterviewContacts());
                tvCall.setText(enterpriseInterviewInfo.getInterviewPhone());
                // The listener is reset on every show, so a record without a phone does not keep
                // the previous record's dial action.
                if (!isEmpty(enterpriseInterviewInfo.getInterviewPhone())) {
                    tvCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            phone = enterpriseInterviewInfo.getInterviewPhone();
                            callPhone(phone);
                        }
                    });
                } else {
                    tvCall.setOnClickListener(null);
                }
                tvDesc.setText(enterpriseInterviewInfo.getRemarks());
                // The dialog is shown only when interview data is present.
                interviewDialog.show();
            }
        }
    }

    @Override
    public String getRequestUrl(int type) {
        // Type 1 is the applicant list; every other type, detailType 7 included, goes to
        // signUpInfoUrl.
        return type == 1 ? ApiUrls.ssoRecruitApplicantListUrl : ApiUrls.signUpInfoUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int type, int loadType, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        // Page size 20 pairs with the rList.size() < 20 end-of-data check in onJsonObjectLoaded;
        // the same currentPage is sent as both pageIndex and pageNumber.
        if (type == 1) {
            params.put("pageSize", "20");
            params.put("pageIndex", currentPage + "");
            params.put("pageNumber", currentPage + "");
            params.put("notifyStatus", "0");
            if (state != 0)
                params.put("applyStatus", state + "");
        } else if (type == detailType) {
            // The selected row's id is sent under two keys.
            params.put("signUpId", list.get(selectedPosition).getId() + "");
            params.put("id", list.get(selectedPosition).getId() + "");
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int type, int loadType, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int type, int loadType) {
        if (loadType != 2 && type == loadingType) {
            showLoadingDialog("正在加载...");
        }
    }

    @Override
    public void onRequestEnd(int type, int loadType, boolean hasError) {
        // loadType 2 is the refresh style and ends by stopping the spinner; every other load type
        // ends by dismissing the loading dialog.
        if (loadType == 2) {
            recyclerView.setRefreshing(false);
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onError(int type, int loadType, String error) {
        logWithTag("eeeeeeeeeeeeeeerrror");
        // Clears the same indicators as onRequestEnd before passing the error to the base class.
        if (loadType == 2) {
            recyclerView.setRefreshing(false);
        } else {
            dismissDialog();
        }
        super.onError(type, loadType, error);
    }

    @Override
    public void onItemClick(View view, int position, int... viewType) {
        // Opens the detail screen with the row's id as an Integer and the bean itself, then sets
        // the row's message state to 1 and redraws. A non-numeric id makes Integer.valueOf throw;
        // the catch logs it and the row is left unmarked.
        if (list.get(position) == null)
            return;
        try {
            openActivity(EnrollDetailActivity.class, "id", Integer.valueOf(list.get(position).getId()), "ety", list.get(position));
            list.get(position).setMessageState(1);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogCancel(int type) {
        super.onDialogCancel(type);
    }

    /**
     * 接收事件，MainThread回调，在主线程执行
     *
     * @param msg 事件内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String msg) {
        // Logs every String event posted on the default EventBus; nothing else reacts to it.
        logWithTag(msg, "EnrollItemFragment" + msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time register in inflateContentView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);
        // Only the call-phone request is handled here, and it dials the number that the dialog's
        // call tap stored in phone.
        if (requestCode == callPhoneRequestCode) {
            // An empty result array is treated as denied.
            if (isEmpty(grantResults) ||
                    grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("缺少主要权限");
                return;
            }
            CommonUtils.callPhone(activity, phone);
        }
    }

    /**
     * JSON对象监听
     */
    @Override
    public void onJsonObjectLoaded(int type,
                                   int loadType,
                                   boolean error,
                                   String msg,
                                   JSONObject json) {
        // A list response whose error flag is false only shows msg as a toast. Records are merged
        // only when the flag is true and the parsed "list" is non-empty.
        if (type == 1) {
            if (!error) {
                showToast(msg);
            }
            List<EnrollBean> rList = JsonUtils.parseList(json,
                    EnrollBean.class,
                    "list");
            if (error && !isEmpty(rList)) {
                // Load-more (loadType 3) appends; every other load type replaces the list.
                if (loadType != 3) {
                    list.clear();
                }
                int pageIndex = JsonUtils.optInt2(json,
                        "pages");
                list.addAll(rList);
                // The last page is reached when fewer than 20 rows arrive or currentPage is at
                // least the server's "pages". For example, with pages 3 and currentPage 3, hasMore
                // becomes true and the end footer shows. With currentPage 2, it advances to 3 for
                // the next load-more.
                if (rList.size() < 20 || currentPage >= pageIndex) {
                    hasMore = true;
                    if (recyclerView.getFooterViewCount() > 0) {
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                } else {
                    hasMore = false;
                    currentPage++;
                }
                setViewVisible(loadLayout);
            } else {
                // Nothing usable came back. On page 1 the list is emptied and the retry tip shown;
                // on a later page the loaded rows stay and the end footer appears.
                if (currentPage == 1) {
                    list.clear();
                    showRetryTip();
                } else {
                    if (recyclerView.getFooterViewCount() > 0) {
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                }
            }
            adapter.notifyDataSetChanged();

        } else if (type == detailType) {
            // A detail response with the flag true opens the dialog with the parsed ApplyInfo;
            // otherwise msg is shown as a toast.
            if (error) {
                showInterviewDialog(JsonUtils.parseObject(json, ApplyInfo.class));
            } else {
                showToast(msg);
            }
        }
    }
}
