/*
 * Shows the detail screen of one job sign-up: a header with the job and company, a timeline of
 * status rows, and a bottom dialog with interview or offer details. The sign-up id and an optional
 * EnrollBean come from the intent. The bean fills the header and timeline at once, before any
 * response arrives. Four requests share this activity as their listener. The type codes 5 to 8
 * choose the URL and the parameters, and every result comes back through onJsonObjectLoaded, which
 * refreshes the shared fields, rebinds the header and rebuilds the timeline. When the apply info
 * has not loaded yet, a tap on an interview or offer row is held in a pending flag until it
 * arrives.
 */
package com.b446055391.wvn.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.EnrollDetailAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.ApplyDetailItemBean;
import com.b446055391.wvn.bean.ApplyInfo;
import com.b446055391.wvn.bean.CompanyDetailBean;
import com.b446055391.wvn.bean.EnrollBean;
import com.b446055391.wvn.bean.EnterpriseInterviewBean;
import com.b446055391.wvn.bean.EnterpriseInterviewInfoBean;
import com.b446055391.wvn.bean.JobItemBean;
import com.b446055391.wvn.bean.PersonWorkersSignUpBean;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.view.CustomRoundAngleImageView;
import com.b446055391.wvn.view.dialog.BottomDialog;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;
import com.bellerio.wvn.config.ApiUrls;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

//报名详情
public class EnrollDetailActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener,
        JsonObjectCallback.JsonObjectListener {

    private RelativeLayout rlActionbarBack;

    /**
     * Renders list as the status timeline, and its go-button callback opens the dialog for that
     * row.
     */
    private EnrollDetailAdapter adapter;

    /**
     * Comes from the intent extra "ety", or is built from the apply-info response when absent;
     * addStatusItems reads most of its timestamps from it.
     */
    private EnrollBean enrollBean;

    /**
     * Starts as a partial copy of enrollBean fields, then is replaced by the parsed job response.
     */
    private JobItemBean jobItem;

    private CompanyDetailBean companyDetail;

    /**
     * Stays null until the apply-info request succeeds; onItemClicked tests it to decide whether
     * the dialog must wait for a load.
     */
    private ApplyInfo applyInfo;

    /**
     * Sign-up id; getRequestParams sends it to the apply-info and message requests.
     */
    private int id;

    /**
     * Job id; both onCreate and the apply-info response request job info only when it is above
     * zero.
     */
    private int recId;

    /**
     * Row whose dialog is shown; showInterviewDialog prefers that row's own interview entry over
     * the latest one.
     */
    private int selectedIndex;

    private TextView tvCompanyName, tvJobName, tvReward, tvJobNeed, tvArea, tvMoney, tvMoneyTag,
            tvJobTime;

    private CustomRoundAngleImageView imgCompany;

    private View rlProject, ivCompanyVip;

    private LinearLayout llJobTags;

    /**
     * Timeline rows, cleared and refilled by refreshRecordList in newest-first order.
     */
    private List<ApplyDetailItemBean> list = new ArrayList();

    /**
     * Request type codes 5 to 8; getRequestUrl, getRequestParams and onJsonObjectLoaded all branch
     * on them, so the values must stay distinct.
     */
    private final int jobInfoType = 5;

    private final int applyInfoType = 6;

    private final int companyInfoType = 7;

    private final int messageType = 8;

    /**
     * Each callback is created on first use and reused for later requests of the same type.
     */
    private JsonObjectCallback jobRequest, applyRequest, companyRequest, messageRequest;

    // interview dialog views
    private TextView tvJob, tvTime, tvCompany, tvAddr, tvPerson,
            tvData, tvCall, tvDesc, tvTitle, tvJobTag, tvTimeTag, tvCompanyTag, tvAddrTag,
            tvDescTag, tvInviteTime;

    /**
     * Company id; the company request is made only when it is above zero.
     */
    private int entId;

    /**
     * Built once on the first dialog request, then reused with its fields rewritten on each show.
     */
    private Dialog interviewDialog;

    private View imgClockCancel, btnEnrollRecord;

    private View llData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_detail);

        // The id may arrive as an int or as a string extra; 0 means no int was found, so the
        // string is parsed as well. For example "42" becomes 42, while a non-numeric string leaves
        // 0 and only prints the exception.
        id = getIntent().getIntExtra("id", 0);
        if (id == 0 && getIntent().getStringExtra("id") != null) {
            try {
                id = Integer.valueOf(getIntent().getStringExtra("id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The instanceof test also rejects null, so only a real EnrollBean supplies entId and
        // recId here.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof EnrollBean) {
            enrollBean = (EnrollBean) getIntent().getSerializableExtra("ety");
            if (enrollBean != null) {
                entId = enrollBean.getEntId();
                recId = enrollBean.getRecId();
            }
        }

        // Views and the adapter must exist before any request or refreshRecordList, because those
        // paths touch the adapter and header views.
        initView();
        // Apply info is always requested. Job and company info are requested here only when the
        // intent bean supplied their ids; otherwise the apply-info response starts them.
        loadApplyInfo();

        if (recId > 0) {
            loadJobInfo();
        }
        if (entId > 0) {
            loadCompanyInfo();
        }
        initActionbar();


        // Pre-fills the header from the intent bean so it shows before the network replies. The
        // province is blank and the county holds the address, so the area line can show the
        // address.
        if (enrollBean != null) {
            jobItem = new JobItemBean();
            jobItem.setAddress(enrollBean.getAddress());
            jobItem.setRecTitle(enrollBean.getRecTitle());
            jobItem.setWages(enrollBean.getWages());
            jobItem.setWagesMin(enrollBean.getWagesMin());
            jobItem.setWagesMax(enrollBean.getWagesMax());
            jobItem.setEndDate(enrollBean.getEndDate());

            companyDetail = new CompanyDetailBean();
            companyDetail.setEntName(enrollBean.getEntName());
            companyDetail.setProvinceName("");
            companyDetail.setCountyName(enrollBean.getAddress());

            bindJobInfo();
        }


        setTitleText("报名详情");
        // Builds the first timeline from intent data; with no bean the list is only cleared and
        // refreshed.
        refreshRecordList(enrollBean);
    }

    /**
     * Binds the job first and the company second. Where both are set, the company's name, badge,
     * area, logo and logo-click target replace the job's.
     */
    private void bindJobInfo() {
        if (jobItem != null) {
            setText2(tvCompanyName, jobItem.getEntName());
            ivCompanyVip.setVisibility(jobItem.getConfirm() == 1 ? View.VISIBLE : View.INVISIBLE);
            setText2(tvJobName, jobItem.getRecTitle());
            // When the city equals the fixed district label, the province name stands in. For
            // example, that label with province P and county C gives "PC"; an empty city gives
            // just C.
            String city = "市辖区".equals(jobItem.getCityName()) ? jobItem.getProvinceName() : jobItem.getCityName();
            if (CommonUtils.isEmpty2(city)) {
                setText2(tvArea, jobItem.getCountyName());
            } else if (CommonUtils.isEmpty2(jobItem.getCountyName())) {
                setText2(tvArea, city);
            } else {
                setText2(tvArea, city + jobItem.getCountyName());
            }
            // A wage text is shown as is, with the money tag hidden only for the negotiable-salary
            // label. Otherwise min and max are joined, e.g. 3000 and 5000 give "3000-5000".
            if (!isEmpty(jobItem.getWages())) {
                setVisible(tvMoneyTag, !"薪资面议".equals(jobItem.getWages()));
                setText2(tvMoney, jobItem.getWages());
            } else {
                setText2(tvMoney, jobItem.getWagesMin() + "-" + jobItem.getWagesMax());
                tvMoneyTag.setVisibility(View.VISIBLE);
            }
            // With no end date the long-term hiring label is shown instead of a deadline.
            tvJobTime.setText(isEmpty(jobItem.getEndDate()) ? "长期招聘" : "截止日期：" + CommonUtils.trimOrEmpty(jobItem
                    .getEndDate()));
            // Joins gender, optional age and experience into one line, with the "不限" value on
            // gender or experience replaced by its own fixed wording.
            setText2(tvJobNeed, ("不限".equals(jobItem.getGender()) ? "男女不限" : CommonUtils.trimOrEmpty(jobItem
                    .getGender())) + (isEmpty(jobItem.getAge()) ? "" : " " + jobItem.getAge()) +
                    "  " + ("不限".equals(jobItem.getJobExp()) ? "经验不限" : CommonUtils.trimOrEmpty(jobItem.getJobExp())) + "  ");
            tvReward.setVisibility(View.GONE);
            // Old tags are removed first, so rebinding after each response does not stack
            // duplicates.
            llJobTags.removeAllViews();
            if (jobItem.getWelfare() != null) {
                String[] welfares = jobItem.getWelfare().split(",");
                // At most five welfare tags are shown; "a,b,c,d,e,f" yields tags a to e.
                for (int i = 0, size = welfares.length; i < size && i < 5; i++) {
                    View view = inflateView(R.layout.layout_text_tag);
                    TextView textView = view.findViewById(R.id.text);
                    textView.setText(welfares[i]);
                    llJobTags.addView(view);
                }
            }
            loadImageCircle(imgCompany, jobItem.getLogo());
            imgCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the company web page for the job's enterprise id.
                    startActivity2(ShareWebDetailActivity.class, "id", jobItem.getEntId(), "url", ApiUrls.webCompanyUrl + jobItem.getEntId());
                }
            });
        }
        if (companyDetail != null) {
            setText2(tvCompanyName, companyDetail.getEntName());
            ivCompanyVip.setVisibility(companyDetail.getConfirm() == 1 ?
                    View.VISIBLE : View.INVISIBLE);
            String city = "市辖区".equals(companyDetail.getCityName()) ? companyDetail
                    .getProvinceName() : companyDetail.getCityName();
            if (CommonUtils.isEmpty2(city)) {
                setText2(tvArea, companyDetail.getCountyName());
            } else if (CommonUtils.isEmpty2(companyDetail.getCountyName())) {
                setText2(tvArea, city);
            } else {
                setText2(tvArea, city + companyDetail.getCountyName());
            }
            loadImageCircle(imgCompany, companyDetail.getLogoId());
            imgCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity2(ShareWebDetailActivity.class, "id", companyDetail.getId(), "url", ApiUrls.webCompanyUrl + companyDetail.getId());
                }
            });
        }
    }

    private void initView() {
        initLoadViews();

        // The loading state stays up until some response succeeds, when onJsonObjectLoaded calls
        // setVisible on loadLayout.
        showLoading();

        rlActionbarBack = findView(R.id.actionbar_back_rl);
        setOnClickListener(rlActionbarBack);

        rlProject = findView(R.id.rl_project);
        tvCompanyName = findView(R.id.tv_company);
        ivCompanyVip = findView(R.id.iv_company_vip);
        tvJobName = findView(R.id.tv_job_name);
        tvMoney = findView(R.id.tv_money);
        tvMoneyTag = findView(R.id.tv_money_tag);
        tvJobTime = findView(R.id.tv_job_time);
        tvArea = findView(R.id.tv_area);
        tvReward = findView(R.id.tv_reward);
        tvJobNeed = findView(R.id.tv_job_need);
        tvArea = findView(R.id.tv_area);
        llJobTags = findView(R.id.ll_job_tags);
        imgCompany = findView(R.id.img_company);
        setAppFont(tvMoney);
        setOnClickListener(rlProject);

        // recyclerView is declared in the base class; only its setup happens here.
        recyclerView = findView(R.id.recyclerview);
        adapter = new EnrollDetailAdapter(activity, list);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(adapter);
        adapter.setItemClickListener(this);
        // The row's go button opens the dialog of that row.
        adapter.setListener(new ResultCallback() {
            @Override
            public void onResult(int position) {
                onItemClicked(position);
            }

            @Override
            public void onResultCancel(int position) {

            }
        });

        // Every row is built locally from one response, so there is no further page to load.
        recyclerView.setLoadMoreEnabled(false);
    }

    private void onItemClicked(int position) {
        // Guards against stale positions after the list has been rebuilt.
        if (position < 0 || position >= list.size()) {
            return;
        }
        ApplyDetailItemBean item = list.get(position);
        // Only interview-invite rows (4) and offer rows (8) have a dialog; taps on other statuses
        // are ignored.
        if (item.getCheckStatus() != 4 && item.getCheckStatus() != 8) {
            return;
        }
        selectedIndex = position;
        // With no apply info yet, the status is remembered and the info is requested again;
        // onJsonObjectLoaded shows the dialog when it arrives.
        if (applyInfo == null) {
            pendingDialog = true;
            pendingStatus = item.getCheckStatus();
            loadApplyInfo();
        } else {
            showInterviewDialog(applyInfo, item.getCheckStatus());
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reloads job info only; apply and company info are not requested again.
        super.onRefresh();
        loadJobInfo();
    }


    @Override
    public void onDialogCancel(int type) {
        super.onDialogCancel(type);
        // A dialog cancel of type 2 closes this screen.
        if (type == 2)
            this.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                this.finish();
                break;
            // This view lives in the interview dialog; it opens the map with the interview company
            // and the address text currently shown.
            case R.id.tv_addr://地图
                if (applyInfo != null && applyInfo.getEnterpriseInterview() != null)
                    startActivity2(MapActivity.class, "company", applyInfo.getEnterpriseInterview().getInterviewCompany(), "address", tvAddr.getText().toString());
                break;
            case R.id.rl_project:
                if (enrollBean != null)
                    startActivity2(ShareWebDetailActivity.class, "url", ApiUrls.webJobUrl + enrollBean.getRecId(), "id", enrollBean
                            .getRecId());
                break;
            // Close button inside the interview dialog.
            case R.id.img_clock_cancle:
                if (interviewDialog != null) {
                    interviewDialog.dismiss();
                }
                break;
            // Opens the record screen with the sign-up id and the current bean.
            case R.id.btn_enroll_record:
                startActivity2(EnrollRecordActivity.class, "id", id, "ety", enrollBean);
                break;
            // Retry from the load tip: shows loading again and requests job and apply info.
            case R.id.img_load_tip:
                showLoading();
                loadJobInfo();
                loadApplyInfo();
                break;
        }
    }

    private void loadJobInfo() {
        if (jobRequest == null) {
            jobRequest = new JsonObjectCallback(this, true);
        }
        // Page is always 0, since this screen has no paging.
        jobRequest.request(jobInfoType, 0, true);
    }

    private void loadCompanyInfo() {
        if (companyRequest == null) {
            companyRequest = new JsonObjectCallback(this, true);
        }
        companyRequest.request(companyInfoType, 0, true);
    }

    private void loadApplyInfo() {
        if (applyRequest == null) {
            applyRequest = new JsonObjectCallback(this, true);
        }
        applyRequest.request(applyInfoType, 0, true);
    }

    private void markMessageRead() {
        if (messageRequest == null) {
            messageRequest = new JsonObjectCallback(this, true);
        }
        // Tells the server this sign-up's message is read; a success posts an event in
        // onJsonObjectLoaded.
        messageRequest.request(messageType, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getRequestUrl(int type) {
        // Types 5, 6 and 8 have their own URLs; every other type, including the company type 7,
        // falls through to the enterprise URL.
        if (type == applyInfoType) return ApiUrls.signUpInfoUrl;
        if (type == jobInfoType) return ApiUrls.ssoEntRecruitInfoUrl;
        if (type == messageType) return ApiUrls.signUpEditStatusUrl;
        return ApiUrls.labourEnterpriseInfoUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int type, int page, Bundle bundle) {
        // Parameters are read from the current fields when the request is built, so recId, entId
        // or id must be set before the matching load call. An unset id is sent as "0".
        Map<String, String> params = new HashMap<String, String>();
        if (jobInfoType == type) {
            params.put("recId", recId + "");
        } else if (companyInfoType == type) {
            params.put("entId", entId + "");
            params.put("id", entId + "");
        } else if (messageType == type) {
            params.put("id", id + "");
            params.put("messageState", "1");
        } else if (applyInfoType == type) {
            params.put("signUpId", id + "");
            params.put("id", id + "");
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int type, int page, Bundle bundle) {
        // No request has a JSON body; every type sends parameters only.
        return null;
    }

    @Override
    public void onRequestStart(int type, int page) {

    }

    @Override
    public void onRequestEnd(int type, int page, boolean success) {
    }

    @Override
    public void onJsonObjectLoaded(int type, int page, boolean success, String result, JSONObject jsonObject) {
        // Apply info is handled first because it can supply ids and start the job and company
        // loads.
        if (type == applyInfoType) {
            if (success) {
                // The parsed object may be null; the pending dialog below then finds no data and
                // is not shown.
                applyInfo = JsonUtils.parseObject(jsonObject, ApplyInfo.class);
                // Completes a tap that arrived before apply info had loaded, then clears the flag
                // so the next response does not reopen the dialog.
                if (pendingDialog) {
                    showInterviewDialog(applyInfo, pendingStatus);
                    pendingDialog = false;
                }
                if (applyInfo != null) {
                    // Without an intent bean, a bean is built from the sign-up record. Its ids
                    // then start the job and company requests that onCreate could not make.
                    if (enrollBean == null) {
                        PersonWorkersSignUpBean workersSignUpBean = applyInfo
                                .getPersonWorkersSignUp();
                        enrollBean = new EnrollBean();
                        enrollBean.setCheckStatus(workersSignUpBean.getCheckStatus());
                        enrollBean.setInterviewPassTime(workersSignUpBean.getInterviewPassTime());
                        enrollBean.setOfferTime(workersSignUpBean.getOfferTime());
                        enrollBean.setInterviewTime(workersSignUpBean.getInterviewTime());
                        enrollBean.setCheckTime(workersSignUpBean.getCheckTime());
                        enrollBean.setApplyDate(workersSignUpBean.getApplyDate());
                        enrollBean.setEntId(workersSignUpBean.getEntId());
                        enrollBean.setRecId(workersSignUpBean.getRecId());

                        entId = enrollBean.getEntId();
                        recId = enrollBean.getRecId();
                        if (recId > 0) {
                            loadJobInfo();
                        }
                        if (entId > 0) {
                            loadCompanyInfo();
                        }

                    }
                    // Rebuilt on every apply-info response, because interview, result and entry
                    // rows read apply info, not only the bean.
                    refreshRecordList(enrollBean);
                }
            } else {
                showToast(result);
            }
        } else if (type == jobInfoType) {
            if (success) {
                // The job response replaces the pre-filled job item, then the header is bound
                // again.
                jobItem = JsonUtils.parseObject(jsonObject, JobItemBean.class);
                bindJobInfo();
                // The message is marked read only after a job response that parsed to an object.
                if (jobItem != null) {
                    markMessageRead();
                }
            } else {
                showToast(result);
            }
        } else if (type == companyInfoType) {
            if (success) {
                companyDetail = JsonUtils.parseObject(jsonObject, CompanyDetailBean.class);
                bindJobInfo();
            } else {
                // A company failure is only logged; job and apply failures are shown as toasts.
                logMessage(result);
            }
        } else if (type == messageType) {
            if (success) {
                // Posts the string event "enrollMess" on the default EventBus, for any subscriber
                // to that string.
                EventBus.getDefault().post("enrollMess");
            }
        }
        // Runs for every request type after its own branch.
        if (success) {
            setVisible(loadLayout);
        } else {
            logMessage(result);
        }
    }

    @Override
    public void onItemClick(View view, int position, int... groupPosition) {

    }

    /**
     * Set when a dialog tap waits on apply info; cleared once the dialog path has run.
     */
    private boolean pendingDialog = false;

    private int pendingStatus;

    private void showInterviewDialog(ApplyInfo applyInfo, final int checkStatus) {
        // The dialog view is inflated and its fields looked up only on the first call; later calls
        // reuse them.
        if (isEmpty(interviewDialog)) {
            View view = inflateView(R.layout.dialog_interview);
            AutoUtils.auto(view);

            imgClockCancel = findView(R.id.img_clock_cancle, view);
            tvJob = findView(R.id.tv_job, view);
            tvInviteTime = findView(R.id.tv_content_tag, view);//收到邀请时间
            tvTime = findView(R.id.tv_time, view);
            tvData = findView(R.id.tv_data, view);
            tvAddr = findView(R.id.tv_addr, view);
            tvCompany = findView(R.id.tv_company, view);
            tvPerson = findView(R.id.tv_person, view);
            tvCall = findView(R.id.tv_call, view);
            tvDesc = findView(R.id.tv_desc, view);
            tvTitle = findView(R.id.tv_title, view);
            tvJobTag = findView(R.id.tv_job_tag, view);
            tvTimeTag = findView(R.id.tv_time_tag, view);
            tvCompanyTag = findView(R.id.tv_company_tag, view);
            tvAddrTag = findView(R.id.tv_addr_tag, view);
            tvDescTag = findView(R.id.tv_desc_tag, view);
            btnEnrollRecord = findView(R.id.btn_enroll_record, view);

            llData = findView(R.id.ll_data, view);

            setOnClickListener(imgClockCancel);
            setOnClickListener(tvAddr);
            setOnClickListener(btnEnrollRecord);

            // The bottom dialog wraps the inflated view; clicks inside it route to onClick through
            // setOnClickListener.
            interviewDialog = BottomDialog.initDialog(activity, view);
        }
        if (applyInfo != null) {
            final EnterpriseInterviewBean bean = applyInfo.getEnterpriseInterview();
            // Both the interview record and a non-empty list of interview entries are needed.
            // Otherwise no field is filled, though the dialog is still shown.
            if (bean != null && !isEmpty(applyInfo.getEnterpriseInterviewInfo())) {
                // Defaults to the latest entry in the list.
                EnterpriseInterviewInfoBean interviewInfo = applyInfo.getEnterpriseInterviewInfo().get(applyInfo
                        .getEnterpriseInterviewInfo().size() - 1);
                //更多中选择
                if (list.size() > selectedIndex) {
                    ApplyDetailItemBean detailItemBean = list.get(selectedIndex);
                    if (!isEmpty(detailItemBean.getInfoBean())) {
                        interviewInfo = detailItemBean.getInfoBean();
                    }
                }

                // Interview invite: fields come from the chosen entry and the record button is
                // hidden.
                if (checkStatus == 4) {
                    tvTitle.setText("面试邀请");
                    tvJobTag.setText("面试岗位：");
                    tvTimeTag.setText("面试时间：");
                    tvCompanyTag.setText("面试公司：");
                    tvAddrTag.setText("公司地点：");
                    tvDescTag.setText("企业有话说：");


                    llData.setVisibility(View.VISIBLE);

                    tvInviteTime.setText("收到邀请时间：" + interviewInfo.getUpdateTime());
                    tvJob.setText(bean.getRecTitle());
                    tvTime.setText(interviewInfo.getInterviewTime());
                    tvCompany.setText(interviewInfo.getInterviewCompany());
                    tvData.setText(interviewInfo.getInterviewData());
                    tvAddr.setText(interviewInfo.getInterviewAddress());
                    tvPerson.setText(interviewInfo.getInterviewContacts());
                    tvCall.setText(interviewInfo.getInterviewPhone());
                    if (!isEmpty(interviewInfo.getInterviewPhone())) {
                        // Copied into a final local so the click listener can capture it.
                        final EnterpriseInterviewInfoBean tempInterviewInfo = interviewInfo;
                        tvCall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callPhone(tempInterviewInfo.getInterviewPhone());
                            }
                        });
                    } else {
                        // Clears any listener left from an earlier show, so an old number is not
                        // dialed.
                        tvCall.setOnClickListener(null);
                    }
                    tvDesc.setText(interviewInfo.getRemarks());

                    setVisible(btnEnrollRecord, false);
                } else if (checkStatus == 8) {//入职邀请
                    llData.setVisibility(View.GONE);

                    tvTitle.setText("入职通知");
                    tvJobTag.setText("入职岗位：");
                    tvTimeTag.setText("入职时间：");
                    tvCompanyTag.setText("入职公司：");
                    tvAddrTag.setText("公司地点：");
                    tvDescTag.setText("入职材料：");
                    final EnterpriseInterviewBean interviewBean = applyInfo.getEnterpriseInterview();
                    final PersonWorkersSignUpBean signUpBean = applyInfo.getPersonWorkersSignUp();
                    tvInviteTime.setText("收到邀请时间：" + signUpBean.getOfferTime());
                    tvJob.setText(interviewBean.getEntryPost());
                    tvTime.setText(signUpBean.getEntryTime());
                    // Falls back to the chosen entry's company when the interview record has none.
                    tvCompany.setText(isEmpty(interviewBean.getInterviewCompany()) ? interviewInfo
                            .getInterviewCompany() : interviewBean.getInterviewCompany());
                    tvAddr.setText(interviewBean.getEntryAddress());
                    tvPerson.setText(interviewBean.getEntryContacts());
                    tvCall.setText(interviewBean.getEntryPhone());
                    if (!isEmpty(interviewBean.getEntryPhone())) {
                        tvCall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callPhone(interviewBean.getEntryPhone());
                            }
                        });
                    } else {
                        tvCall.setOnClickListener(null);
                    }
                    tvDesc.setText(interviewBean.getEntryData());

                    setVisible(btnEnrollRecord, true);
                }
            }

            // Shown whenever apply info exists, even if neither status branch matched.
            interviewDialog.show();
        }
    }

    //根据报名状态处理
    private void refreshRecordList(EnrollBean enter) {
        list.clear();
        // Only statuses 1 to 10 produce rows; any other status leaves the timeline empty.
        if (enter != null && enter.getCheckStatus() > 0 && enter.getCheckStatus() < 11) {
            addStatusItems(enter.getCheckStatus(), list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the row for this status if its timestamp is valid, then recurses to the earlier stage,
     * so rows run newest first. The chains are 9 or 10 to 8, 6, 5, 4, 2, 1; 7 to 5 and on; 3 to 2,
     * 1. A timestamp counts only at exactly 19 characters ("yyyy-MM-dd HH:mm:ss"); the date is
     * characters 0 to 9 and the time runs from index 11.
     */
    private void addStatusItems(int status, List<ApplyDetailItemBean> list) {
        ApplyDetailItemBean itemBean = new ApplyDetailItemBean();
        itemBean.setCheckStatus(status);
        switch (status) {
            case 1:
                // Applied row; a missing or wrongly sized apply date just omits it.
                if (!isEmpty(enrollBean.getApplyDate()) && enrollBean.getApplyDate().length() == 19) {
                    itemBean.setDate(enrollBean.getApplyDate().substring(0, 10));
                    itemBean.setTime(enrollBean.getApplyDate().substring(11));
                    itemBean.setCheckStatusName("已报名");
                    itemBean.setStatusTag("您的简历已成功投递");
                    list.add(itemBean);
                }
                break;
            case 2:
                if (!isEmpty(enrollBean.getCheckTime()) && enrollBean.getCheckTime().length() == 19) {
                    itemBean.setDate(enrollBean.getCheckTime().substring(0, 10));
                    itemBean.setTime(enrollBean.getCheckTime().substring(11));
                    itemBean.setCheckStatusName("您的简历已被企业查看");
                    itemBean.setStatusTag("您的简历已被企业查看");
                    list.add(itemBean);
                }
                // Every later stage reaches this call, so the applied row always comes last.
                addStatusItems(1, list);
                break;
            case 3://不合适
                // Rejected row, dated by the improper time.
                if (enrollBean.getCheckStatus() == 3
                        && !isEmpty(enrollBean.getImproperTime()) && enrollBean.getImproperTime().length() == 19) {
                    itemBean.setDate(enrollBean.getImproperTime().substring(0, 10));
                    itemBean.setTime(enrollBean.getImproperTime().substring(11));
                    itemBean.setCheckStatusName("不合适");
                    itemBean.setStatusTag("您不合适岗位要求");
                    list.add(itemBean);
                }
                addStatusItems(2, list);
                break;
            case 4:
                // One row per interview entry, walking from the last entry to the first so the
                // newest comes first. Entry 0 is the first invitation; later ones name their
                // interview type. Each row keeps its entry for the dialog.
                if (applyInfo != null && !isEmpty(applyInfo.getEnterpriseInterviewInfo())) {
                    for (int i = applyInfo.getEnterpriseInterviewInfo().size() - 1; i >= 0; i--) {
                        EnterpriseInterviewInfoBean interviewInfo = applyInfo
                                .getEnterpriseInterviewInfo().get(i);
                        if (!isEmpty(interviewInfo.getCreateTime()) && interviewInfo.getCreateTime().length() == 19) {
                            itemBean.setDate(interviewInfo.getCreateTime().substring(0, 10));
                            itemBean.setTime(interviewInfo.getCreateTime().substring(11));
                            if (i == 0) {
                                itemBean.setCheckStatusName("收到面试邀请");
                                itemBean.setCheckStatus(4);
                                itemBean.setInfoBean(interviewInfo);
                            } else {
                                itemBean.setCheckStatusName("收到" + CommonUtils.trimOrEmpty(interviewInfo.getInterviewType()) + "邀请");
                                itemBean.setCheckStatus(4);
                                itemBean.setInfoBean(interviewInfo);
                            }
                            itemBean.setStatusTag("收到面试邀请函");
                            list.add(itemBean);
                            // A fresh bean after each added row stops later entries from
                            // overwriting rows already in the list.
                            itemBean = new ApplyDetailItemBean();
                        }
                    }
                } else if (!isEmpty(enrollBean.getInterviewTime()) && enrollBean.getInterviewTime().length() == 19) {
                    itemBean.setDate(enrollBean.getInterviewTime().substring(0, 10));
                    itemBean.setTime(enrollBean.getInterviewTime().substring(11));
                    itemBean.setCheckStatusName("收到面试邀请");
                    itemBean.setStatusTag("收到面试邀请函");
                    list.add(itemBean);
                }
                // Goes straight to the viewed stage, so a rejected row never follows an interview.
                addStatusItems(2, list);
                break;
            case 5:
                // Status 5 has no row of its own and only lists the invitations.
                addStatusItems(4, list);
                break;
            case 6://已面试
                // Interview passed, dated by the latest entry's interview date.
                if (applyInfo != null && !isEmpty(applyInfo.getEnterpriseInterviewInfo())) {
                    final int size = applyInfo.getEnterpriseInterviewInfo().size();
                    EnterpriseInterviewInfoBean info = applyInfo.getEnterpriseInterviewInfo().get(size - 1);
                    if (!isEmpty(info.getInterviewDate()) && info.getInterviewDate().length() == 19) {
                        itemBean.setDate(info.getInterviewDate().substring(0, 10));
                        itemBean.setTime(info.getInterviewDate().substring(11));
                        itemBean.setCheckStatusName("面试已通过");
                        itemBean.setStatusTag("收到面试结果");
                        list.add(itemBean);
                    }
                }
                addStatusItems(5, list);
                break;
            case 7://面试未通过
                // Interview failed. The date is taken from the first valid source in order: the
                // sign-up entry time, the latest entry's interview date, then the bean's pass
                // time.
                if (applyInfo != null && !isEmpty(applyInfo.getPersonWorkersSignUp())
                        && !isEmpty(applyInfo.getPersonWorkersSignUp().getEntryTime()) && applyInfo.getPersonWorkersSignUp().getEntryTime().length() == 19) {
                    PersonWorkersSignUpBean signUpBean = applyInfo.getPersonWorkersSignUp();
                    itemBean.setDate(signUpBean.getEntryTime().substring(0, 10));
                    itemBean.setTime(signUpBean.getEntryTime().substring(11));
                    itemBean.setCheckStatusName("面试未通过");
                    itemBean.setStatusTag("收到面试结果");
                    list.add(itemBean);
                } else if (applyInfo != null && !isEmpty(applyInfo.getEnterpriseInterviewInfo())
                        && !isEmpty(applyInfo.getEnterpriseInterviewInfo().get(applyInfo.getEnterpriseInterviewInfo().size() - 1).getInterviewDate()) && applyInfo.getEnterpriseInterviewInfo().get(applyInfo.getEnterpriseInterviewInfo().size() - 1).getInterviewDate().length() == 19) {
                    EnterpriseInterviewInfoBean info = applyInfo.getEnterpriseInterviewInfo().get(applyInfo.getEnterpriseInterviewInfo().size() - 1);
                    itemBean.setDate(info.getInterviewDate().substring(0, 10));
                    itemBean.setTime(info.getInterviewDate().substring(11));
                    itemBean.setCheckStatusName("面试未通过");
                    itemBean.setStatusTag("收到面试结果");
                    list.add(itemBean);
                } else if (enrollBean.getInterviewPassTime() != null && enrollBean.getInterviewPassTime().length() == 19) {
                    itemBean.setDate(enrollBean.getInterviewPassTime().substring(0, 10));
                    itemBean.setTime(enrollBean.getInterviewPassTime().substring(11));
                    itemBean.setCheckStatusName("面试未通过");
                    itemBean.setStatusTag("收到面试结果");
                    list.add(itemBean);
                }
                addStatusItems(5, list);
                break;
            case 8://已经offer
                // Offer row, followed by the interview-passed chain.
                if (!isEmpty(enrollBean.getOfferTime()) && enrollBean.getOfferTime().length() == 19) {
                    itemBean.setDate(enrollBean.getOfferTime().substring(0, 10));
                    itemBean.setTime(enrollBean.getOfferTime().substring(11));
                    itemBean.setCheckStatusName("收到offer");
                    itemBean.setStatusTag("收到入职通知");
                    list.add(itemBean);
                }
                addStatusItems(6, list);
                break;
            case 9:
            case 10://在职或者放弃在职
                // Joined or declined, dated by the sign-up entry time and labelled by status, then
                // the offer chain follows.
                if (applyInfo != null && applyInfo.getPersonWorkersSignUp() != null) {
                    String entryTime = applyInfo.getPersonWorkersSignUp().getEntryTime();
                    if (!isEmpty(entryTime) && entryTime.length() == 19) {
                        itemBean.setDate(entryTime.substring(0, 10));
                        itemBean.setTime(entryTime.substring(11));
                        itemBean.setCheckStatusName(status == 9 ? "入职" : "放弃入职");
                        itemBean.setStatusTag(status == 9 ? "正式入职该公司" : "放弃入职该公司");
                        list.add(itemBean);
                    }
                }
                addStatusItems(8, list);
                break;
        }
    }
}
