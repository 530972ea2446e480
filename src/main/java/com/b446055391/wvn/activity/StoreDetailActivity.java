/*
 * Shows one store's detail page: a scrolling list of the store's service items under a header that
 * holds an image banner and the store's details. onCreate builds the list, reads store_id from the
 * intent, attaches the header and starts the first load. StoreDetailRequest asks this activity for
 * the URL and parameters, then reports back through onSuccessStoreDetail. Load types are 1 for the
 * first load and retry, 2 for pull-to-refresh and 3 for load-more. The shared page field moves
 * forward after each non-empty page and goes back to 1 on refresh.
 */
package com.b446055391.wvn.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.StoreDetailAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.InfoUrlBean;
import com.b446055391.wvn.bean.StoreDetailBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.config.UrlApi;
import com.b446055391.wvn.interfaces.IOnSubscribeBtnListener;
import com.b446055391.wvn.request.StoreDetailRequest;
import com.b446055391.wvn.third.ShareUtil;
import com.b446055391.wvn.utils.CommonUtils;
import com.b446055391.wvn.view.banner.BannerViewPager;
import com.b446055391.wvn.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StoreDetailActivity extends BaseActionbarActivity implements StoreDetailRequest.IStoreDetailView,
        IOnSubscribeBtnListener, BaseAdapter.OnItemClickListener {
    /**
     * Created on first use in requst() and reused for every later load, so every load type goes
     * through one request object.
     */
    private StoreDetailRequest requst;
    private TextView tv_commit;
    private ShareUtil shareUtil;
    private UserInfoBean user;
    private StoreDetailAdapter adapter;
    /**
     * Shared with the adapter: the adapter is built over this same list, so it is only changed in
     * place (clear/addAll), followed by notifyDataSetChanged.
     */
    private List<StoreDetailBean.StoreServiceBean> list;
    private BannerViewPager banner;
    private StoreDetailBean detail;
    private ArrayList<String> data_banner;
    private TextView tv_title;
    private TextView tv_number;
    private TextView tv_percent;
    private TextView tv_reception;
    private ImageView img_phone;
    private ImageView img_location;
    private TextView tv_address;
    private TextView tv_content;
    private RelativeLayout actionbar_back_rl;
    private TextView tv_project_size;
    //店铺id
    private int store_id;
    /**
     * Taken from each successful response and handed to ShareUtil; it stays null until the first
     * load succeeds.
     */
    private String info_url;
    private String title;
    /**
     * Passed to the base permission check and matched again in onRequestPermissionsResult to pick
     * out the phone-call grant.
     */
    private final int CALL_PHONE_REQUEST_CODE = 0x42;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        initView();
        // Must run before requst(1, 1), because getParams reads store_id. initHeader must come
        // after initView, because it adds the header to the recyclerview that initView looks up.
        getData();
        initHeader();
        requst(1, 1);
    }

    private void getData() {
        user = LLApplication.getUser_2();
        // With no "store_id" extra this falls back to 0, which is sent to the server as "0".
        store_id = getIntent().getIntExtra("store_id", 0);
    }

    private void setData() {
        // A store whose is_work is "0" gets a type-2 dialog, and dialogOk finishes the activity
        // for that type. The header fields below are still filled in while the dialog shows.
        if (detail.getIs_work().equals("0")) {
            TipDialog tip_dialog = new TipDialog(context, inflateView(R.layout.dialog_tip_no_title), 2);
            tip_dialog.setListener(this);
            tip_dialog.setBtnData("返回");
            tip_dialog.setData("门店打烊中");
            tip_dialog.showDialog();
        }
        setText(tv_title, detail.getStore_name());
        setText(tv_address, detail.getAddress());
        setText(tv_number, detail.getSuccess_order());
        // The server value is shown with a percent sign added, e.g. "98" becomes "98%".
        setText(tv_percent, detail.getOrder_percent() + "%");
        setText(tv_reception, detail.getPraise_rate() + "%");
        setText(tv_content, detail.getStore_desc());
        setText(tv_project_size, "服务项目");
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Type 2 is the closed-store dialog that setData opens, so confirming it leaves this page.
        if (type == 2) {
            finish();
        }
    }

    private void initHeader() {
        View head = inflateView(R.layout.layout_store_detail_head);
        data_banner = new ArrayList<>();
        banner = fv(R.id.viewpager, head);
        tv_title = fv(R.id.tv_title, head);
        tv_number = fv(R.id.tv_number, head);
        tv_percent = fv(R.id.tv_percent, head);
        tv_reception = fv(R.id.tv_reception, head);
        tv_address = fv(R.id.tv_address, head);
        tv_content = fv(R.id.tv_content, head);
        img_phone = fv(R.id.img_phone, head);
        img_location = fv(R.id.img_location, head);
        tv_project_size = fv(R.id.tv_project_size, head);
        setOnClickListener(img_phone);
        setOnClickListener(img_location);
        banner.setBannerStyle(BannerViewPager.STYLE_DOTS);
        // The banner hands over each entry of data_banner as an Object, and it is turned back into
        // a URL string with toString.
        banner.setOnBannerImageListener(new BannerViewPager.OnBannerImageListener() {
            @Override
            public void displayImage(ImageView view, Object url) {
                loadImage(view, url.toString());
            }
        });
        banner.setOnBannerClickListener(new BannerViewPager.OnBannerClickListener() {
            @Override
            public void onBannerClick(View view, int position) {
                int index = position - 1;
            }
        });
        // Attached as a list header, so the banner and store info scroll together with the service
        // items.
        recyclerview.addHeaderView(head);
    }


    private void setBannerData(List<StoreDetailBean.StoreThumbBean> list) {
        // Cleared first because every successful response, including refresh and load-more, calls
        // this again; without it the images would pile up.
        data_banner.clear();
        for (int i = 0; i < list.size(); i++) {
            data_banner.add(list.get(i).getImg_url());
        }
        banner.setImages(data_banner);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                finish();
                break;
            case R.id.tv_commit:
                if (!isEmpty(user)) {

                }
                // Before the first successful load detail is null, so a fixed title is used in
                // place of the store name.
                shareUtil = new ShareUtil(this, info_url, "我在蓝领天下发现一个很不错的门店，推荐给你哦~", detail == null ? "蓝领天下门店" : detail.getStore_name());
                break;
            // Retry after a failed load: shows the loading view again and repeats the initial
            // type-1 load.
            case R.id.img_load_tip:
                LOADING();
                requst(1, 1);
                break;
            case R.id.img_location:

                String dest = detail.getAddress();

                break;
            case R.id.img_phone:
                // Dialling goes through the runtime-permission check below.
                checkPermission();
                break;
        }
    }

    private void initView() {
        initLoadingView();
        LOADING();
        actionbar_back_rl = fv(R.id.actionbar_back_rl);
        setOnClickListener(actionbar_back_rl);
        recyclerview = fv(R.id.recyclerview);
        tv_commit = fv(R.id.tv_commit);
        setOnClickListener(tv_commit);
        list = new ArrayList<>();
        adapter = new StoreDetailAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        // Registers this activity for the list's pull-to-refresh and load-more gestures, which
        // arrive in onRefresh and onLoadMore.
        setRefreshLister(recyclerview);
        adapter.setListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Going back to page 1 makes refresh fetch the first page. Load type 2 makes the loading
        // callbacks use the refresh spinner, and the success handler replaces the list rather than
        // appending.
        page = 1;
        requst(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // is_last_page is set by onSuccessStoreDetail, so no requests are made after an empty
        // page. The footer container is emptied first so the loading footer replaces any earlier
        // footer rather than stacking with it.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0) {
                recyclerview.getFooterContainer().removeAllViews();
            }
            recyclerview.addFooterView(loadmore);
            requst(1, 3);
        }
    }

    private void requst(int url_type, int load_type) {
        if (requst == null) {
            requst = new StoreDetailRequest(this, true);
        }
        requst.reqData(url_type, load_type);
    }

    @Override
    public String getUrl(int url_type) {
        // Every url_type uses the same base URL; the request is told apart only by the parameters.
        return UrlApi.BASE_2_0_URL;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // page is the next page to fetch. After the first page succeeds it is 2, so a load-more
        // asks for page 2 with 20 items.
        map.put("store_id", "" + store_id);
        map.put("page", "" + page);
        map.put("size", "20");
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        // Refresh (type 2) only stops its spinner; the other load types close the loading dialog.
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
    }

    @Override
    public void onSuccessStoreDetail(int url_type, int load_type, boolean success, String msg, final StoreDetailBean bean, int total,InfoUrlBean infoUrlBean) {
        if (success && !isEmpty(bean)) {

            // Load-more (type 3) appends; types 1 and 2 start from an empty list. For example, a
            // refresh returning 20 items shows 20, and a following load-more with 20 more shows
            // 40.
            if (load_type != 3) {
                list.clear();
            }
            // detail and the header are replaced on every success, load-more pages included, so
            // the closed-store check in setData runs again each time.
            detail = bean;
            setData();
            info_url=infoUrlBean.getInfo_url();
            if (!isEmpty(bean.getStore_thumb())) {
                setBannerData(bean.getStore_thumb());
            }
            // Any non-empty page counts as possibly not the last. With 25 services, page 1 returns
            // 20 and page 2 returns 5 (page becomes 3). A third request returns nothing, which
            // sets is_last_page and shows the end footer.
            if (!isEmpty(bean.getStore_service()) && bean.getStore_service() .size()> 0) {
                is_last_page = false;
                list.addAll(bean.getStore_service());
                page++;
            } else {
                is_last_page = true;
                if (recyclerview.getFooterViewCount() > 0) {
                    recyclerview.getFooterContainer().removeAllViews();
                }
                recyclerview.addFooterView(foot);
                setFoot_text("没有更多数据");
            }
            setViewVisible(rl_load);
        } else {
            // A failed call or an empty bean empties the list and switches to the no-data state.
            list.clear();
            DATA_NULL();
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onSubscribe(int position) {
        // list only gains items in the same branch that sets detail, so detail is non-null
        // whenever a position exists.
        // The flag true asks for a signed-in user first (booking needs one).
        if (checkLogin(true)) startActivity(SubscribeActivity1.class, "store_id", detail.getStore_id(), "goods_id",
                    list.get(position).getId(), "store", detail.getStore_name());
    }

    @Override
    public void onHearImgeviewClick(int position) {

    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        String[] PERMISSION = new String[]{
                Manifest.permission.CALL_PHONE
        };
        // From API 23 (M) the call permission must be granted at runtime. Older versions grant it
        // at install, so the number is dialled straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission(PERMISSION, CALL_PHONE_REQUEST_CODE)) {
                CommonUtils.callup(context, detail.getMobile());
            }
        } else {
            CommonUtils.callup(context, detail.getMobile());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CALL_PHONE_REQUEST_CODE) {
            // grantResults is empty when the permission request was interrupted, so both the
            // null/empty check and the first result are tested before dialling.
            if (!isEmpty(grantResults) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CommonUtils.callup(context, detail.getMobile());
            } else {
                toast("缺少主要权限");
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        // Opens the job detail screen for the tapped service item, passing its id as goods_id.
        startActivity(JobDetailActivity.class, "goods_id", list.get(position).getId());
    }
}
