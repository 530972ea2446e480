/*
 * Shows a job page in the base web view and manages the user's favorite for that job through three
 * requests that share one listener. After initialization the job id is read from the "id" extra,
 * either as an int or as a numeric string, and a check request fetches whether the job is
 * favorited and its favorite record id. After login, tapping the favorite icon adds a favorite
 * when status is 0, or otherwise flips the existing record between 1 and 2. Sharing builds its
 * message from the page title. id, status and favoriteId are the state shared between
 * onJsonObjectLoaded and getRequestParams.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.share.ShareDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JobWebDetailActivity extends BaseX5WebActivity implements JsonObjectCallback.JsonObjectListener{
    /**
     * Stays 0 when no usable id is given, and then no check request is made.
     */
    private int id;//接收唯一吗
    /**
     * Favorite record id from the check response, sent when toggling.
     */
    private int favoriteId;
    private View actionbarRight;
    private ImageView collectIcon,shareIcon;
    private boolean isExist = false;
    private JsonObjectCallback favoriteAddLoader,favoriteToggleLoader,detailLoader;// 数据加载
    private final int collectActionCode = 11;// 添加收藏
    private final int detailActionCode = 12;// 查看是否收藏
    private final int toggleActionCode = 13;// 收藏状态
    /**
     * While 0, no favorite record is known, so a tap adds one instead of toggling.
     */
    private int status = 0;//0为初始化状态，1为收藏，2为取消收藏

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        if (getIntent().hasExtra("title")){
            title = getIntent().getStringExtra("title");
        }
        setTitleText(title);
        actionbarRight = findView(R.id.ll_actionbar_right);
        actionbarRight.setVisibility(View.VISIBLE);//显示按钮
        collectIcon =findView(R.id.iv_actionbar_right_1);
        collectIcon.setVisibility(View.VISIBLE);
        shareIcon =findView(R.id.iv_actionbar_right_2);
        setOnClickListener(shareIcon);
        setOnClickListener(collectIcon);
        // getIntExtra returns the default, 0 here, when the extra is missing or stored as a
        // String, which is why the string form is tried next.
        id = getIntent().getIntExtra("id",id);
        if(id>0){
            loadDetail(detailActionCode,1);//详情
        } else if(!isEmpty(getIntent().getStringExtra("id"))){
            try {
                // For example "42" becomes 42; a non-numeric string throws, is printed, and leaves
                // id 0 with no check request.
                id = Integer.valueOf(getIntent().getStringExtra("id"));
                loadDetail(detailActionCode,1);//详情
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    //设置主标题
    private String title = "岗位详情";

    private String shareDefaultText = "加入优职汇，找工无忧，送工有奖，优职汇让天下蓝领生活得更美好！";
    private String shareText = "我在优职汇发现一个很不错的工作，推荐给你哦~";

    /**
     * 分享
     */
    @Override
    public void onActionClick() {
        super.onActionClick();
        // The page title is used only when it is neither of the two generic titles; otherwise the
        // current shareText is kept.
        if(webView.getTitle() != null){
            if(!"优职汇".equals(webView.getTitle()) && !"企业详情".equals(webView.getTitle())){
                shareText = "我在优职汇发现" + webView.getTitle() + "的工作很不错，推荐给你哦~";
            }
        }
        new ShareDialog(this,url,shareDefaultText,shareText);
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onDialogCancel(int dialogId) {
        super.onDialogCancel(dialogId);
        // Cancelling dialog 2 closes the screen.
        if (dialogId == 2) {
            finish();
        }
    }

    /**
     * 收藏状态
     */
    private void toggleFavorite() {
        if (favoriteToggleLoader == null) {
            favoriteToggleLoader = new JsonObjectCallback(this, true);
        }
        // Sent with code 13; getRequestParams then adds the target status and favoriteId.
        favoriteToggleLoader.request(toggleActionCode, 0, true);
    }

    /**
     * 获取详细内容
     */
    private void loadDetail(int actionCode,int requestMode) {
        if (detailLoader == null) {
            detailLoader = new JsonObjectCallback(this, false);
        }
        detailLoader.request(actionCode, requestMode);
    }

    /**
     * 添加收藏
     */
    private void addFavorite() {
        if (favoriteAddLoader == null) {
            favoriteAddLoader = new JsonObjectCallback(this, true);
        }
        favoriteAddLoader.request(collectActionCode, 0);
    }


    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.actionbar_back_rl){//返回键
            finish();
        }else  if(v.getId()==R.id.iv_actionbar_right_1){//收藏
            if (checkLogin()) {
               // With no known record, a new favorite is added; otherwise the existing one is
               // toggled.
               if(status == 0){
                   addFavorite();
                }else {
                   toggleFavorite();
               }
            }
        }else  if(v.getId()==R.id.iv_actionbar_right_2 || v.getId()==R.id.tv_share){//分享
            onActionClick();
        }
        else if(v.getId() == R.id.img_load_tip){//重新加载
            showLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 网络请求成功
     */
    @Override
    public void onJsonObjectLoaded(int actionCode, int requestMode,
                                   boolean success, String errorMsg, JSONObject result) {
        try {
            if (actionCode == collectActionCode) {
                if (success) {
                    status = 1;
                    collectIcon.setSelected(true);
                    // Checks again after adding so favoriteId is filled in before any later
                    // toggle.
                    loadDetail(detailActionCode,1);//详情
                    showToast("收藏成功");
                } else {
                    showToast(errorMsg);
                }
            }else if (actionCode == detailActionCode) {
                if (success) {
                    // status is updated before id is read, so a response that has status but no id
                    // keeps the new status and ends in the catch below.
                    if (result.has("status")){
                        status = result.getInt("status");
                        collectIcon.setSelected( status != 1? false:true);
                        favoriteId = result.getInt("id");
                    }
                } else {
                    collectIcon.setSelected(false);
                    logMessage(errorMsg);
                }
            } else if (actionCode == toggleActionCode) {
                if (success) {
                    // Flips 1 to 2 or 2 to 1, mirroring the target status sent in
                    // getRequestParams.
                    status = status == 1 ? 2: 1;
                    collectIcon.setSelected(status == 1? true:false);
                    showToast((status == 1 ? "收藏成功" : "取消收藏"));
                } else {
                    showToast(errorMsg);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getRequestUrl(int requestCode) {
        String url =null;
        switch (requestCode) {
            case toggleActionCode:
                url = ApiUrls.collectUpdateUrl;
                break;
            case detailActionCode:
                url = ApiUrls.collectCheckUrl;
                break;
            case collectActionCode:
                url = ApiUrls.collectAddUrl;
                break;
            default:
                break;
        }
        return url;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int requestMode, Bundle args) {
        Map<String,String> params =new HashMap<>();
        if(requestCode  == toggleActionCode){
            // Sends the opposite of the current status: 1 sends "2" to cancel, and 2 (or 0) sends
            // "1".
            params.put("status",status == 1? "2":"1");
            params.put("id",""+favoriteId);
        }else if(requestCode == collectActionCode){
            params.put("relationId",""+id);
            params.put("type","1");//1为职位
        }else if(requestCode == detailActionCode){
            params.put("relationId",""+id);
            params.put("type","1");//1为职位
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int requestMode, Bundle args) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int requestMode) {
        // The progress dialog is shown only for the two user-triggered submits; onRequestEnd
        // dismisses it for every code.
        if(requestCode == toggleActionCode || requestCode == collectActionCode){
            showLoadingDialog("正在提交...");
        }
    }

    @Override
    public void onRequestEnd(int requestCode, int requestMode, boolean success) {
        dismissLoadingDialog();
    }
}
