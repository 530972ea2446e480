/*
 * Shows a refreshable list of award grades fetched from the server and lets the user act on one
 * entry through the adapter's count listener. When type is 1 a bottom dialog buys the grade by
 * Alipay or WeChat; for any other type a form collects name, phone and an area and submits them.
 * Every request goes through a lazily created callback object with a code (1 list, 8 and 9 pay, 10
 * submit, 11 ad), and getRequestUrl and getRequestParams branch on that code. Results return
 * through the listener methods, and the position saved when a dialog opens picks the list entry
 * they use.
 */
package com.b446055391.wvn.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.LinkActivity;
import com.b446055391.wvn.activity.SearchCityActivity;
import com.b446055391.wvn.adapter.AwardItemAdapter;
import com.b446055391.wvn.listener.CountListener;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.AdBean;
import com.b446055391.wvn.bean.AreaSaveBean;
import com.b446055391.wvn.bean.AwardItemBean;
import com.b446055391.wvn.bean.PayAlipayResult;
import com.b446055391.wvn.bean.PayBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.PayCallback;
import com.b446055391.wvn.request.StringDataCallback;
import com.b446055391.wvn.request.AwardListCallback;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.ImageLoaderUtils;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.share.PayHelper;
import com.b446055391.wvn.view.dialog.BottomDialog;
import com.b446055391.wvn.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AwardItemFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, PayCallback.PayListener,StringDataCallback.StringDataListener,AwardListCallback.AwardListListener,JsonObjectCallback.JsonObjectListener {
    /**
     * Mode switch: 1 means the payment flow plus a header ad, any other value means the
     * application form; it is also sent as the "type" parameter of the list request.
     */
    private int type = 0;
    /**
     * Request codes, kept distinct from the list code 1 so the shared callback hooks can tell the
     * requests apart.
     */
    private final int alipayPayCode = 8;
    private final int weChatPayCode = 9;
    private final int awardSubmitCode = 10;
    private final int adCode = 11;

    private View dialogCloseView;
    private AwardItemAdapter adapter;
    private List<AwardItemBean> list;

    //ad
    private AdBean ad;
    private ImageView adImage;

    //pay dialog
    private Dialog payDialog;
    private View zhifubaoLayout;
    private View weixinLayout;
    private IWXAPI wxApi;
    private Button payOkButton;
    private View cancelView;
    private ImageView zhifubaoIcon;
    private ImageView weixinIcon;
    /**
     * 1 selects Alipay and 2 selects WeChat; it decides which callback submitPay uses and is sent
     * as "payType". It starts at 1 to match the Alipay icon marked selected when the pay dialog is
     * first built.
     */
    private int payType = 1;

    //award dialog
    private Dialog awardDialog;

    private TextView awardOkButton;
    private TextView nameEdit;
    private TextView phoneEdit;
    private TextView areaEdit;
    /**
     * Id of the area picked in SearchCityActivity; it stays 0 until a pick succeeds, and
     * checkAwardForm refuses values of 0 or less.
     */
    private int selectedId;
    /**
     * Index into list of the entry whose dialog was opened last; submitPay and getRequestParams
     * read it later to get the money and the gradeId.
     */
    private int position;

    // request Callback
    private AwardListCallback awardListCallback;
    /**
     * Each callback is created on first use and reused for later requests of its kind.
     */
    private StringDataCallback alipayCallback;
    private PayCallback weChatPayCallback;
    private JsonObjectCallback submitCallback;
    private JsonObjectCallback adCallback;

    // callback
    private final int areaCode=14;
    private int callPhoneRequestCode = 69;
    /**
     * Number dialed by callPhone and by the permission result handler; it starts empty.
     */
    private String phone = "";

    /**
     * Must be called before the view is inflated, because initView hands type to the adapter only
     * once.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Load mode 2 makes onRequestStart and onRequestEnd drive the pull-to-refresh indicator
     * instead of a loading dialog.
     */
    @Override
    public void onLazyLoad() {
        loadList(1,2);
        // The ad header only applies to the payment mode.
        if (type == 1) {
            if (adImage!=null) {
                adImage.setVisibility(View.VISIBLE);
            }
            loadAd();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * rootView is built once per instance, so EventBus registration sits inside the null check and
     * happens once, matching the unregister in onDestroy.
     */
    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            EventBus.getDefault().register(this);
            rootView = inflater.inflate(R.layout.fragment_all_order, container, false);
            AutoUtils.auto(rootView);
            initView();
            // showPayDialog creates and registers another WeChat API object when it first builds
            // the dialog.
            wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return rootView;
    }

    /**
     * onPayLoaded clears this static flag before starting a WeChat payment, so a true value here
     * means a result arrived since then; the flag is reset and the pay dialog closed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (WXPayEntryActivity.payResultReceived) {
            WXPayEntryActivity.payResultReceived = false;
            dismissPayDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The list is handed to the adapter and later refilled in place by onAwardListLoaded before
     * notifyDataSetChanged.
     */
    private void initView() {
        initLoadViews();
        showLoadingState();
        recyclerView = findView(R.id.recyclerview);
        list = new ArrayList<>();
        adapter = new AwardItemAdapter(activity, list);
        // The listener receives the index of the entry; nothing happens unless requireLogin
        // returns true, and then type picks the dialog.
        adapter.setItemLongClickListener(new CountListener() {
            @Override
            public void onCount(int number) {
                if (!requireLogin()) return;
                if (type == 1) {
                    showPayDialog(number);
                } else {
                    showAwardDialog(number);
                }
            }
        });
        adapter.setType(type);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(adapter);
        initRecyclerView(recyclerView);
        adapter.setItemClickListener(this);
        // The ad image lives in a header row, so adImage exists as soon as initView runs.
        final View headView = inflateView(R.layout.head_img_wm_hc, (ViewGroup) rootView);
        adImage = findView(R.id.iv_award_ads, headView);
        recyclerView.addHeaderView(headView);
    }

    /**
     * Returns early when there is no ad or its image is empty; otherwise it loads the image and
     * makes a tap open LinkActivity with the ad's url as the "url" extra.
     */
    private void showAd(AdBean ad) {
        if (ad == null || isEmpty(ad.getImage())) return;
        List<String> result = new ArrayList<>();
        result.add(ad.getImage());
        ImageLoaderUtils.loadImageDirect(adImage, ad.getImage());
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(LinkActivity.class, "url", ad.getUrl());
            }
        });
    }

    /**
     * The dialog is built once and reused, so Alipay is preselected only on the first opening;
     * later openings keep the last choice together with payType. The button label shows the money
     * of the entry at number, so number must be a valid list index.
     */
    private void showPayDialog(int number) {
        position = number; // save position to use at callback
        if (isEmpty(payDialog)) {
            View dialogView = inflateView(R.layout.dialog_pay_type);
            payOkButton = findView(R.id.bt_dialog_ok, dialogView);
            cancelView = findView(R.id.img_cancle, dialogView);
            zhifubaoIcon = findView(R.id.img_zhifubao, dialogView);
            weixinIcon = findView(R.id.img_weixin, dialogView);
            setOnClickListener(cancelView);
            setOnClickListener(payOkButton);
            weixinLayout = findView(R.id.rl_weixin, dialogView);
            zhifubaoLayout = findView(R.id.rl_zhifubao, dialogView);
            payDialog = BottomDialog.initDialog(activity, dialogView);
            wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            resetPayTypeViews();
            setViewSelect(zhifubaoIcon, true);
        }
        setOnClickListener(weixinLayout);
        setOnClickListener(zhifubaoLayout);
        payOkButton.setText("确认支付￥" + list.get(number).getMoney());
        payDialog.show();
    }

    /**
     * Built once and reused, so the form fields keep earlier input between openings.
     */
    private void showAwardDialog(int number) {
        position = number;
        if (isEmpty(awardDialog)) {
            View dialogView = inflateView(R.layout.dialog_input_award);
            AutoUtils.auto(dialogView);
            awardOkButton = findView(R.id.bt_award_ok, dialogView);
            nameEdit = findView(R.id.et_user_name, dialogView);
            phoneEdit = findView(R.id.et_user_phone, dialogView);
            areaEdit = findView(R.id.et_user_area, dialogView);
            dialogCloseView = findView(R.id.tv_dialog_close, dialogView);
            setOnClickListener(dialogCloseView);
            setOnClickListener(awardOkButton);
            setOnClickListener(areaEdit);
            awardDialog = BottomDialog.initDialog(activity, dialogView);
        }
        awardDialog.show();
    }

    private void resetPayTypeViews() {
        setViewSelect(zhifubaoIcon);
        setViewSelect(weixinIcon);
    }

    /**
     * One handler serves both dialogs, the area field and the load tip; super runs first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_zhifubao:
                resetPayTypeViews();
                setViewSelect(zhifubaoIcon, true);
                zhifubaoIcon.refreshDrawableState();
                payType = 1; // ali
                break;
            case R.id.rl_weixin:
                resetPayTypeViews();
                setViewSelect(weixinIcon, true);
                weixinIcon.refreshDrawableState();
                payType = 2; // wechat
                // These checks only warn; payType stays 2, so the user can still confirm a WeChat
                // payment.
                if (!wxApi.isWXAppInstalled()) {
                    showToast("尚未安装微信客户端，不支付微支付");
                } else if (wxApi.getWXAppSupportAPI() < 570425345) {
                    showToast("微信客户端当前版本不支付微支付");
                }
                break;
            // Uses the position stored by showPayDialog.
            case R.id.bt_dialog_ok:
                submitPay(position);
                break;
            case R.id.img_cancle:
                payDialog.dismiss();
                break;
            // The picked area comes back in onActivityResult under areaCode.
            case R.id.et_user_area:
                Intent intentCity = new Intent();
                intentCity.setClass(activity, SearchCityActivity.class);
                intentCity.putExtra("title", "选择代理地区");
                intentCity.putExtra("key", "代理");
                startActivityForResult(intentCity, areaCode);
                break;
            case R.id.bt_award_ok:
                checkAwardForm();
                break;
            case R.id.tv_dialog_close:
                awardDialog.dismiss();
                break;
            // Retry after a failed list load.
            case R.id.img_load_tip:
                showLoadingState();
                loadList(1,2);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order name, phone, area, and the first failure shows a toast; only when all
     * pass does submitAward run, and getRequestParams reads the fields again. The local phone
     * holds the typed value and is separate from the phone field used for calls.
     */
    private void checkAwardForm() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
        } else if (selectedId <= 0) {
            showToast("请选择区域");
        } else {
            submitAward();
        }
    }

    /**
     * Only RESULT_OK is handled, and the most specific id wins: with areaId 0 and cityId 25,
     * selectedId becomes 25 and the field shows province plus city. If all three ids are 0 or
     * less, nothing changes. A null data intent throws inside the try and is caught, so it is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode) {
                case areaCode:
                    try {
                        AreaSaveBean entity = (AreaSaveBean) data.getSerializableExtra("ety");
                        if (entity != null) {
                            if (entity.getAreaId() > 0) {
                                selectedId = entity.getAreaId();
                                areaEdit.setText(entity.getProvince() + entity.getCity() + entity.getArea());
                            } else if (entity.getCityId() > 0) {
                                selectedId = entity.getCityId();
                                areaEdit.setText(entity.getProvince() + entity.getCity());
                            } else if (entity.getProvinceId() > 0) {
                                selectedId = entity.getProvinceId();
                                areaEdit.setText(entity.getProvince());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Resets paging and reloads the list, plus the ad in payment mode, the same way as the first
     * lazy load.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        currentPage = 1;
        loadList(1,2);
        if (type == 1) {
            if (adImage!=null) {
                adImage.setVisibility(View.VISIBLE);
            }
            loadAd();
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        super.onLoadMore();
    }

    /**
     * Mode 1 means neither refresh nor form, so onRequestStart shows the loading dialog and
     * onRequestEnd dismisses it. The pay parameters come from payType and position in
     * getRequestParams.
     */
    private void submitPay(int position) {
        logWithTag("position==" + list.get(position).getMoney());
        if (payType == 1) {
            if (alipayCallback == null) {
                alipayCallback = new StringDataCallback(this, true);
            }
            alipayCallback.request(alipayPayCode, 1, true);
        } else {
            if (weChatPayCallback == null) {
                weChatPayCallback = new PayCallback(this, true);
            }
            weChatPayCallback.request(weChatPayCode, 1, true);
        }
    }

   private void loadList(int callBackCode, int loadMode) {
       if (awardListCallback == null) {
           awardListCallback = new AwardListCallback(this, true);
       }
       awardListCallback.request(callBackCode, loadMode, true);
    }

    /**
     * Mode 0 shows no indicator at start, but onRequestEnd still calls dismissDialog.
     */
    private void submitAward() {
        if (submitCallback == null) {
            submitCallback = new JsonObjectCallback(this,true);
        }
        submitCallback.request(awardSubmitCode,0,true);
    }

    /**
     * Uses a separate callback from the form submit; both answer in onJsonObjectLoaded, told apart
     * by code.
     */
    private void loadAd() {
        if (adCallback == null) {
            adCallback = new JsonObjectCallback(this,true);
        }
        adCallback.request(adCode,0,true);
    }

    /**
     * Both pay codes share one URL, and the payType parameter tells them apart; any unknown code
     * gets the base URL.
     */
    @Override
    public String getRequestUrl(int callBackCode) {
        return callBackCode == 1 ? ApiUrls.agentListUrl
                : callBackCode == alipayPayCode ? ApiUrls.agentBuyDirectUrl
                : callBackCode == weChatPayCode ? ApiUrls.agentBuyDirectUrl
                : callBackCode == awardSubmitCode ? ApiUrls.agentApplyPartnerDirectUrl
                : callBackCode == adCode ? ApiUrls.agentAdvertUrl
                : ApiUrls.apiBaseUrl;
    }

    /**
     * Pay and submit requests call list.get(position), so position must still be a valid index
     * when they are sent; a list cleared by the "reload" event in between would make this throw.
     * The ad code gets an empty map.
     */
    @Override
    public Map<String, String> getRequestParams(int callBackCode, int loadMode, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        if (callBackCode == 1) {
            params.put("type", type + "");
        } else if (callBackCode == alipayPayCode || callBackCode == weChatPayCode) {
            params.put("payType", payType + "");
            params.put("gradeId", list.get(position).getId() + "");
            params.put("token", LLApplication.getInstance().getUserToken());
        } else if (callBackCode == awardSubmitCode) {
            params.put("userName", nameEdit.getText().toString());
            params.put("userPhone", phoneEdit.getText().toString());
            params.put("areaId", selectedId + "");
            params.put("gradeId", list.get(position).getId() + "");
            params.put("token", LLApplication.getInstance().getUserToken());
        }
        return params;
    }

    /**
     * Every request sends only query parameters, with no JSON body.
     */
    @Override
    public JSONObject getRequestBody(int callBackCode, int loadMode, Bundle bundle) {
        return null;
    }

    /**
     * Mode 2 shows the refresh indicator; among other requests only the pay codes show a loading
     * dialog, so the submit and ad requests start with no indicator.
     */
    @Override
    public void onRequestStart(int callBackCode, int loadMode) {
        if (loadMode == 2) {
            recyclerView.setRefreshing(true);
        } else if (callBackCode == weChatPayCode || callBackCode == alipayPayCode) {
            showLoadingDialog("正在加载...");
        }
    }

    /**
     * Any mode other than 2 ends with dismissDialog, whether or not a dialog was shown.
     */
    @Override
    public void onRequestEnd(int callBackCode, int loadMode, boolean success) {
        if (loadMode == 2) {
            recyclerView.setRefreshing(false);
        } else {
            dismissDialog();
        }
    }

    /**
     * Plain taps do nothing; actions arrive through the count listener set in initView.
     */
    @Override
    public void onItemClick(View view, int position, int... params) {

    }

    /**
     * Only dialog number 7 leads to a phone call.
     */
    @Override
    public void onDialogCancel(int dialogNumber) {
        super.onDialogCancel(dialogNumber);
        if (dialogNumber == 7) {
            callPhone();
        }
    }

    /**
     * Runs on the main thread for every posted String. "reload" empties the list and refetches it.
     * "startRadarTab2" passes the base class's load-tip view to onClick, so the case matching that
     * view's id runs; it then posts "closeRadarTab2" after 1200 ms, which this method ignores.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String event) {
        logWithTag(event,"AllorderFrag");
        if (event.equals("reload")) {
            list.clear();
            adapter.notifyDataSetChanged();
            currentPage = 1;
            loadList(1,2);
        }else if ("startRadarTab2".equals(event)){
            onClick(loadTipImage);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post("closeRadarTab2");
                }
            },1200);
        }
    }

    /**
     * Pairs with the one-time registration in inflateContentView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * From API 23, dialing happens here only when requestPermissionsIfNeeded returns false;
     * otherwise it waits for onRequestPermissionsResult. Older versions grant the permission at
     * install, so they dial directly.
     */
    private void callPhone() {
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!requestPermissionsIfNeeded(permissions, callPhoneRequestCode)) {
                CommonUtils.callPhone(activity, phone);
            }
        }else {
            CommonUtils.callPhone(activity, phone);
        }
    }

    /**
     * Only the first grant result is checked, which matches the single permission requested in
     * callPhone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == callPhoneRequestCode) {
            if(!isEmpty(grantResults) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CommonUtils.callPhone(activity, phone);
            }else {
                showToast("缺少主要权限");
            }
        }
    }

    /**
     * A successful but empty result keeps the old entries. Footer views are cleared on success,
     * failure shows the message and a retry tip, and the adapter is refreshed in both cases.
     */
    @Override
    public void onAwardListLoaded(int code,int loadMode, boolean b, String msg,List<AwardItemBean> items) {
        if (b) {
            if (!isEmpty(items)) {
                list.clear();
                list.addAll(items);
            }
            setViewVisible(loadLayout);
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
        } else {
            showToast(msg);
            showRetryTip();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * A successful Alipay order string is handed to PayHelper with mHandler, which receives the
     * outcome. The pay dialog is dismissed whatever the result, and an exception from a missing
     * dialog is swallowed.
     */
    @Override
    public void onDataLoaded(int code, int loadMode, boolean b, String msg, String orderStr) {
        if(b) {
            PayHelper ph = new PayHelper();
            ph.payByAlipay(activity, mHandler, orderStr);
        }else {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
       }
        try {
            payDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles message what 1, whose obj is the raw Alipay result string parsed by PayAlipayResult.
     * Success and "pending" close the pay dialog; any other status leaves it open so the user can
     * try again.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 支付宝支付结果
                case 1: {
                    try {
                        PayAlipayResult payResult = new PayAlipayResult((String) msg.obj);

                        String resultStatus = payResult.getResultStatus();


                        // 判断resultStatus 为9000则代表支付成功
                        logWithTag(resultStatus);
                        if (TextUtils.equals(resultStatus, "9000")) {
                            showToast("支付成功");
                            logWithTag("支付成功");
                            dismissPayDialog();
                        } else {
                            // "8000"代表支付结果确认中
                            if (TextUtils.equals(resultStatus, "8000")) {
                                showToast("支付结果确认中");
                                dismissPayDialog();
                            } else {
                                // 其他值判断为支付失败
                                showToast("支付失败");

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * onResume can call this before any pay dialog exists; the exception from the null dialog is
     * caught and only printed.
     */
    private void dismissPayDialog() {
        try {
            payDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog stays open here; it closes in onResume once the static flag cleared at this point
     * is set again. Exceptions thrown while starting the WeChat payment are printed and not shown.
     */
    @Override
    public void onPayLoaded(int code, int loadMode, boolean b, String msg, PayBean bean) {
        if(b){
            WXPayEntryActivity.payResultReceived = false;
            PayHelper ph = new PayHelper();
            try {
                ph.payByWeChat(wxApi, bean);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else {
            showToast(msg);
        }
    }

    /**
     * The server message is shown for both codes, success or not. A successful submit closes the
     * form, and a successful ad response is parsed into AdBean and shown only in payment mode.
     */
    @Override
    public void onJsonObjectLoaded(int code, int loadMode, boolean b, String msg, JSONObject json) {
        showToast(msg);
        if(code == awardSubmitCode) {
            if(b) {
                try {
                    awardDialog.dismiss();
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (code == adCode) {
            if (b) {
                ad = JsonUtils.parseObject(json, AdBean.class);
                if (ad != null && type == 1 && adImage != null) {
                    adImage.setVisibility(View.VISIBLE);
                }
                showAd(ad);
            }
        }
    }
}
