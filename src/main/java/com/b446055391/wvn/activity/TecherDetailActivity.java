/*
 * Shows one technician's profile, fetched by the technician_uid taken from the launching intent.
 * onCreate sets up the loading state and the image grid, then requests the detail.
 * onTechDetailLoaded either fills the views and keeps the bean and share URL, or shows the error
 * and the empty state. The grid's adapter shares the imageUrls list, so binding appends images to
 * that list and notifies the adapter. The share button and image taps rely on trueName, infoUrl
 * and techDetail, which only a successful load sets.
 */
package com.b446055391.wvn.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.ImageAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.InfoUrlBean;
import com.b446055391.wvn.bean.TechDetailBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.TechDetailRequest;
import com.b446055391.wvn.share.ShareDialog;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TecherDetailActivity extends BaseActionbarActivity implements TechDetailRequest.TechDetailCallback {

    private UserInfoBean user;
    private String technician_uid;
    private ImageView headImage;
    private TextView nameText, phoneText, gradeText, honorText, hobbyText, individualText, goodText, addTimeText;
    private TextView commitButton;
    /**
     * Backing list shared with imageAdapter; the code only appends to it and never clears it.
     */
    private ArrayList<TechDetailBean.ImgsUrlBean> imageUrls = new ArrayList<>();
    private TechDetailRequest detailRequest;
    private TechDetailBean techDetail;
    private GridLayoutManager gridLayoutManager;
    private TextView workingAgeText;
    private ImageAdapter imageAdapter;
    /**
     * spanCount is both the grid's column count and every item's span size, so each image fills a
     * whole row.
     */
    private final int spanCount = 3;
    /**
     * Zero, so the item decoration adds no right or bottom spacing.
     */
    private final int spanOffset = 0;
    private String infoUrl, trueName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_techer_detail);
        initActionbar();
        setTitleText("详情");
        loadIntentData();
        initView();
        requestDetail();
    }

    private void loadIntentData() {
        user = LLApplication.getUser_2();
        // Read once in onCreate, so every retry sends the same uid.
        technician_uid = getIntent().getStringExtra("technician_uid");
    }

    private void initView() {
        initLoadViews();
        showLoading();
        commitButton = findView(R.id.tv_commit);
        headImage = findView(R.id.img_user);
        nameText = findView(R.id.tv_name);
        phoneText = findView(R.id.tv_phone);
        gradeText = findView(R.id.tv_grade);
        workingAgeText = findView(R.id.tv_working_age);
        goodText = findView(R.id.tv_good);
        addTimeText = findView(R.id.tv_add_time);
        honorText = findView(R.id.tv_honor);
        hobbyText = findView(R.id.tv_hobby);
        individualText = findView(R.id.tv_individual);

        // setupGrid must run before the layout manager is set, because it creates
        // gridLayoutManager and adds the decoration to recyclerView.
        recyclerView = findView(R.id.recyclerview);
        setupGrid();
        imageAdapter = new ImageAdapter(this, imageUrls);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(imageAdapter);
        setOnClickListener(commitButton);
        imageAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, int... idx) {
                // Every image opens the same banner screen with the whole detail bean; the tapped
                // position is not passed.
                startActivity2(PhotoActivityBanner.class, "bean", techDetail);
            }
        });
    }

    private void setupGrid() {
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanCount;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                outRect.right = spanOffset;
                outRect.bottom = spanOffset;
            }
        });
    }


    private void bindDetail(TechDetailBean bean) {
        loadImage(headImage, bean.getHead_img());
        setText(nameText, bean.getTrue_name());
        trueName = bean.getTrue_name();
        String s = bean.getPhone();
        // Masks the phone number, keeping the first three and last four characters: "12345678901"
        // becomes "123****8901".
        setText(phoneText, s.substring(0, 3) + "****" + s.substring(s.length() - 4, s.length()));
        setText(gradeText, bean.getLevel_name());
        setText(honorText, bean.getHonor());
        setText(hobbyText, bean.getInterest());
        setText(individualText, bean.getIntroduce());
        setText(goodText, bean.getGood_knowledge());
        setText(addTimeText, bean.getAdd_time());
        // Appends the year unit, so an age of 5 shows as "5年".
        setText(workingAgeText, bean.getEmployee_age() + "年");
        // An empty or missing image list leaves the grid unchanged.
        if (!isEmpty(bean.getImgs_url())) {
            imageUrls.addAll(bean.getImgs_url());
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_commit:
                // infoUrl and trueName are filled only after a successful load and are null before
                // that.
                new ShareDialog(this, infoUrl, "我在云工坊发现了一个很不错的工作，推荐给你哦~", "云工坊" + trueName);

                break;
            // Tapping the load tip retries the request, showing the loading state again first.
            case R.id.img_load_tip:
                showLoading();
                requestDetail();
                break;
        }

    }

    private void requestDetail() {
        if (detailRequest == null) {
            detailRequest = new TechDetailRequest(this, true);
        }
        detailRequest.request(0, 0);
    }

    @Override
    public void onTechDetailLoaded(int tag, int page, boolean success, String errorMsg, TechDetailBean bean, InfoUrlBean infoUrlBean) {
        // A call reported as successful still takes the error branch when the bean is empty.
        if (success && !isEmpty(bean)) {
            techDetail = bean;
            bindDetail(bean);
            // infoUrlBean is read only on success, after the views are bound.
            infoUrl = infoUrlBean.getInfo_url();
            setVisible(loadLayout);
        } else {
            // Shows the request's error message and switches to the empty state, from which
            // img_load_tip retries.
            showToast(errorMsg);
            showEmpty();
        }
    }

    @Override
    public String getRequestUrl(int tag) {
        return ApiUrls.apiBaseUrl;
    }

    @Override
    public JSONObject getRequestBody(int tag, int page, Bundle extras) {
        return null;
    }

    @Override
    public Map<String, String> getRequestParams(int tag, int page, Bundle extras) {
        Map<String, String> params = new HashMap<>();
        // Prefixing "" turns a missing uid extra into the string "null".
        params.put("technician_uid", "" + technician_uid);
        return params;
    }

    @Override
    public void onRequestStart(int tag, int page) {

    }

    @Override
    public void onRequestEnd(int tag, int page, boolean success) {

    }
}
