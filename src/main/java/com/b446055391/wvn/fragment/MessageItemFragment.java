/*
 * Shows one type of push message as a paged list, loaded 20 at a time through MessageListRequest,
 * and routes a tapped message to the screen named by its subType and the JSON in its pushResult.
 * The request helpers call back into this fragment for the URL, parameters and results, so
 * currentPage, hasMore, position and list are state shared between the callers and those
 * callbacks. First lazy load, resume and pull refresh use load mode 2, the retry tap uses mode 1
 * and paging uses mode 3, and only mode 3 appends instead of replacing the list. EventBus brings
 * in the read-all signal, and a notice is posted after each successful load.
 */
package com.b446055391.wvn.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.EnrollDetailActivity;
import com.b446055391.wvn.activity.MainActivity;
import com.b446055391.wvn.activity.ShareWebDetailActivity;
import com.b446055391.wvn.activity.TopicDetailActivity;
import com.b446055391.wvn.activity.WalletActivity;
import com.b446055391.wvn.adapter.MessageAdapter;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.MessageBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.request.MessageListRequest;
import com.b446055391.wvn.request.StatusRequest;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.wvn.view.dialogs.DatePickerDialog;
import com.b446055391.app.utils.DateUtil;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MessageItemFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, JsonObjectCallback.JsonObjectListener,
        StatusRequest.StatusCallback, MessageListRequest.MessageListCallback, DatePickerDialog.DateSelectListener {
    private MessageAdapter messageAdapter;
    /**
     * Sent as the msgType parameter of every page request and used to match the read-all event; it
     * stays 0 if setMsgType is never called.
     */
    private int msgType;
    private List<MessageBean> list;
    /**
     * Request type for which onRequestStart opens the loading dialog.
     */
    private final int LOADING_TYPE = 4;
    private final int DATE_TYPE = 3;
    private JsonObjectCallback markReadRequest;
    /**
     * Request type of the mark-read call; getRequestUrl and getRequestParams branch on it.
     */
    private final int DETAIL_TYPE = 6;
    /**
     * Index of the last tapped message; the mark-read request takes its id from here, and its
     * success response marks this entry read.
     */
    private int position;
    private String dateText;
    private StatusRequest unreadCountRequest;
    private MessageListRequest messageListRequest;
    private StatusRequest dateRequest;
    private String phone = "";

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public void onLazyLoad() {
        // The first lazy load always starts from page 1 in load mode 2.
        currentPage = 1;
        requestMessages(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the layout is built and the EventBus
        // subscription made only once per fragment instance; onDestroy removes that subscription.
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
        if (checkLogin(false)) {
            emptyText = "暂时没有数据...";
            // Reloads only when nothing is shown and hasMore is false, so returning to a filled
            // list does not fetch it again.
            if (isEmpty(list) && !hasMore) {
                currentPage = 1;
                requestMessages(1, 2);
            }
        } else {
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
        list = new ArrayList<>();
        messageAdapter = new MessageAdapter(activity, list);
        LinearLayoutManager orderLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(orderLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(messageAdapter);
        initRecyclerView(recyclerView);
        messageAdapter.setItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                if (checkLogin(true)) {
                    currentPage = 1;
                    showLoadingState();
                    requestMessages(1, 1);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        currentPage = 1;
        requestMessages(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Pages are fetched only while hasMore is false, which is how onMessageListLoaded marks
        // that more pages remain; the footer is swapped for the loading view before the mode 3
        // request.
        if (!hasMore) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            requestMessages(1, 3);
        }
        super.onLoadMore();
    }

    /**
     * Builds the list request once and reuses it; nothing is sent when requireLogin fails, and
     * type 1 selects the paged message URL and parameters.
     */
    private void requestMessages(int type, int loadMode) {
        if (requireLogin()) {
            if (messageListRequest == null) {
                messageListRequest = new MessageListRequest(this, true);
            }
            messageListRequest.request(type, loadMode);
        }
    }

    /**
     * Uses request type 0, which getRequestUrl and getRequestParams map to the base API URL and an
     * empty map.
     */
    private void requestUnreadCount() {
        if (unreadCountRequest == null) {
            unreadCountRequest = new StatusRequest(this, true);
        }
        unreadCountRequest.request(0, 0);
    }

    /**
     * 已读
     */
    private void markMessageRead(int index) {
        if (markReadRequest == null) {
            markReadRequest = new JsonObjectCallback(this, true);
        }
        // getRequestParams reads the message id through the position field, which onItemClick sets
        // before calling this.
        markReadRequest.request(DETAIL_TYPE, 0, true);
    }

    @Override
    public String getRequestUrl(int type) {
        // Type 1 is the message page, DETAIL_TYPE the mark-read call, and any other type, such as
        // the unread-count and date requests, gets the base API URL.
        return type == 1 ? ApiUrls.pushMessagePageUrl :
                type == DETAIL_TYPE ? ApiUrls.pushReadMessageUrl
                        : ApiUrls.apiBaseUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int type, int loadMode, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // Paging sends currentPage as both pageIndex and pageNumber with a fixed page size of 20;
        // onMessageListLoaded compares against the same 20 to decide whether more pages exist.
        if (type == 1) {
            map.put("msgType", "" + msgType);
            map.put("pageSize", "20");
            map.put("pageIndex", "" + currentPage);
            map.put("pageNumber", "" + currentPage);
            map.put("account", LLApplication.getUser_2().getAccount());
        } else if (type == DETAIL_TYPE) {
            // Uses the entry at position, so position must still index the tapped message when the
            // request is built.
            map.put("id", "" + list.get(position).getId());
            map.put("account", "" + LLApplication.getUser_2().getAccount());
        }
        return map;
    }

    @Override
    public JSONObject getRequestBody(int type, int loadMode, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int type, int loadMode) {
        // Mode 2 shows the pull spinner instead, so the dialog opens only in other modes and only
        // for LOADING_TYPE.
        if (loadMode != 2) {
            if (type == LOADING_TYPE) {//显示加载框
                showLoadingDialog("正在加载...");
            }
        }
    }

    @Override
    public void onRequestEnd(int type, int loadMode, boolean isSuccess) {
        // Ends whichever indicator the mode used: the pull spinner for mode 2, the dialog
        // otherwise.
        if (loadMode == 2) {
            recyclerView.setRefreshing(false);
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onError(int type, int loadMode, String error) {
        logWithTag("eeeeeeeeeeeeeeerrror");
        if (loadMode == 2) {
            recyclerView.setRefreshing(false);
        } else {
            dismissDialog();
        }
        super.onError(type, loadMode, error);
    }

    @Override
    public void onItemClick(View v, int position, int... param) {
        if (list.get(position) != null) {
            logWithTag(list.get(position).getPushResult());
            this.position = position;
            //hasRead 0 - 未读，1 已读
            if (list.get(position).getMsgType() == 2 || list.get(position).getMsgType() == 3) {
                if (list.get(position).getHasRead() == 0) {
                    markMessageRead(position);
                }
            }
            // subType picks the target screen, and for 21, 22, 24 and 31 the target id comes from
            // the JSON in pushResult; a parse failure is caught and printed, and then no screen
            // opens.
            switch (list.get(position).getSubType()) {
                case 21://职位详情
                    try {
                        com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(list.get(position).getPushResult());
                        if (object.containsKey("recruitId")) {
                            String id = object.getString("recruitId");
                            // Opens the web detail with the job id and a URL made of webJobUrl
                            // followed by that id.
                            openActivity(ShareWebDetailActivity.class, "id", id, "url", ApiUrls.webJobUrl + id);
                        }
                        logWithTag(object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 22://报名详情
                // 22 and 24 share one branch; no screen opens when interviewId is missing and id
                // stays empty.
                case 24:
                    try {
                        com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(list.get(position).getPushResult());
                        String id = "";
                        if (object.containsKey("interviewId")) {
                            id = object.getString("interviewId");
                        }
                        if (!isEmpty(id)) {
                            openActivity(EnrollDetailActivity.class, "id", id);
                        }
                        logWithTag(object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 23:
                    openActivity(WalletActivity.class);
                    break;
                case 25:
                    // Opens MainActivity with tab 4 selected.
                    openActivity(MainActivity.class, "tab", 4);
                    break;
                case 31://话题详情
                    try {
                        com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(list.get(position).getPushResult());
                        if (object.containsKey("topicId")) {
                            // The topic id is passed as an int through getIntValue, unlike the
                            // string ids of the other branches.
                            openActivity(TopicDetailActivity.class, "id", object.getIntValue("topicId"));
                        }
                        logWithTag(object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    showToast("消息已查看");

                    break;
            }
        }
    }

    /**
     * Every status result, from the unread-count or the date request and whether it succeeded or
     * not, is shown as a toast and followed by a reload of page 1.
     */
    @Override
    public void onStatusResult(int type, int loadMode, boolean isSuccess, String message) {
        showToast(message);
        currentPage = 1;
        requestMessages(1, 2);
    }


    @Override
    public void onDialogCancel(int whichDialog) {
        super.onDialogCancel(whichDialog);
        // Dialog id 1 triggers the unread-count request and id 7 a phone call; other ids get only
        // the base handling.
        if (whichDialog == 1) {
            requestUnreadCount();
        }
        if (whichDialog == 7) {
            callPhone();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String msg) {//接收到更新消息
        logWithTag(msg, "MessageItemFragment===" + msg);
        // Matches only the signal for this fragment's type, for example "readAllMess2" when
        // msgType is 2, and then marks every loaded message read locally without a server call.
        if (("readAllMess" + msgType).equals(msg)) {
            if (!isEmpty(list)) {
                for (MessageBean k : list) {
                    if (k.getHasRead() == 0) {
                        k.setHasRead(1);
                    }
                }
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        String permissions[] = new String[]{Manifest.permission.CALL_PHONE};
        // Before Android M the permission is granted at install, so the call is placed at once;
        // from M on it is placed here only when requestPermissionsIfNeeded reports nothing to ask,
        // otherwise onRequestPermissionsResult continues it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!requestPermissionsIfNeeded(permissions, callPhoneRequestCode)) {
                CommonUtils.callPhone(activity, phone);
            }
        } else {
            CommonUtils.callPhone(activity, phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == callPhoneRequestCode) {
            // Only the first result is checked, matching the single CALL_PHONE permission that was
            // asked for.
            if (!isEmpty(grantResults) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CommonUtils.callPhone(activity, phone);
            } else {
                showToast("缺少主要权限");
            }
        }
    }

    @Override
    public void onDateSelected(Date date) {
        // The date is formatted to minute precision, turned into a timestamp string by DateUtil
        // and kept in dateText before the DATE_TYPE request is sent.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateText = "" + DateUtil.parseTimestamp(sdf.format(date) + "");
        requestDate(DATE_TYPE);
    }

    /**
     * 发送日期
     */
    private void requestDate(int type) {
        if (dateRequest == null) {
            dateRequest = new StatusRequest(this, true);
        }
        dateRequest.request(type, 0);
    }

    @Override
    public void onMessageListLoaded(int type, int loadMode, boolean isSuccess, String message, List<MessageBean> list, int totalCount) {
        if (!isSuccess) {
            //加载失败
            showToast(message);
        }
        if (isSuccess && !isEmpty(list)) {
            // Only load-more mode 3 appends; refresh and retry replace the shown list.
            if (loadMode != 3) {
                this.list.clear();
            }
            this.list.addAll(list);
            // A full page of 20 with currentPage below totalCount means more remain, so hasMore is
            // cleared and currentPage moves on; for example 20 items on page 1 with totalCount 3
            // lead to page 2 next, while 12 items, or page 3 with totalCount 3, set hasMore and
            // show the no-more footer.
            if (list.size() >= 20 && currentPage < totalCount) {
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
            // Tells other subscribers that messages were loaded.
            EventBus.getDefault().post("loadMessed");
        } else {
            // A failed or empty first page clears the list and shows the retry tip; on later pages
            // the loaded messages stay and the no-more footer is shown.
            if (currentPage == 1) {
                this.list.clear();
                showRetryTip();
            } else {
                if (recyclerView.getFooterViewCount() > 0) {
                    recyclerView.getFooterContainer().removeAllViews();
                }
                recyclerView.addFooterView(footView);
                setFootText("没有更多数据");
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onJsonObjectLoaded(int type, int loadMode, boolean isSuccess, String message, JSONObject response) {
        if (type == DETAIL_TYPE) {
            logWithTag(message);
            if (isSuccess) {
                // Marks the entry at position read once the server confirms, so the adapter
                // redraws it as read.
                list.get(position).setHasRead(1);
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the ids of unread loaded messages joined by commas with the trailing comma removed,
     * for example "5,9" for unread ids 5 and 9, or an empty string when none are unread or the
     * list is empty.
     */
    public String getUnreadIds() {
        StringBuffer buffer = new StringBuffer();
        if (!isEmpty(list)) {
            for (MessageBean k : list) {
                if (k.getHasRead() == 0) {
                    buffer.append(k.getId() + ",");
                }
            }
            if (buffer.length() > 0) {
                buffer.delete(buffer.length() - 1, buffer.length());
            }
        }
        return buffer.toString();
    }
}
