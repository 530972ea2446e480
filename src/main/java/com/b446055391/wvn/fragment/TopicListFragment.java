/*
 * Lists the current user's topics, replies or followed topics inside UserCenterActivity, chosen by
 * the type set through setType before the view is created. Loads go through loadPage, which
 * creates one JsonObjectCallback on first use. The JsonObjectListener methods here supply the URL
 * and paging params, and onJsonObjectLoaded receives the JSON, parses the rows, reports the total
 * to the host activity and keeps the paging state. Loading starts from onResume whenever the list
 * is empty, and restarts on refresh, on retry or on a "reload" string posted on EventBus. Tapping
 * a row opens TopicDetailActivity for a result, and the returned counts are written back into that
 * row.
 */
package com.b446055391.wvn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.activity.TopicDetailActivity;
import com.b446055391.wvn.activity.UserCenterActivity;
import com.b446055391.wvn.adapter.TopicAdapter;
import com.b446055391.wvn.adapter.TopicReplyAdapter;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.b446055391.wvn.bean.TopicBean;
import com.b446055391.wvn.bean.TopicDetailBean;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TopicListFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, JsonObjectCallback.JsonObjectListener {

    private List<TopicBean> list;
    private BaseAdapter adapter;
    private final int pageSize = 4;
    private int type = 0;
    private final int requestCode = 0x12;
    /**
     * This is the row opened in TopicDetailActivity, or -1 when none is open; onActivityResult
     * checks it against the list bounds before use.
     */
    private int selectedPosition = -1;
    /**
     * Must be called before the view is inflated: initView picks the adapter from type once, while
     * getRequestUrl and onItemClick read it on every call.
     */
    public void setType(int type) {
        this.type = type;
    }

    private JsonObjectCallback topicPresenter;

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus registration happens once, together with the first inflate, and onDestroy
        // undoes it.
        if (null == rootView) {
            EventBus.getDefault().register(this);
            rootView = inflater.inflate(R.layout.fragment_all_order, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onLazyLoad does nothing, so the first load happens here; a non-empty list is kept as it
        // is when the fragment resumes.
        if (isEmpty(list)) {
            currentPage = 1;
            loadPage(1, 2);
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
        // Every type except 1 lists topics. Only type 1 uses the reply adapter.
        if (type != 1) {
            adapter = new TopicAdapter(activity, list);
            ((TopicAdapter) adapter).setShowInUserCenter(true);
        } else {
            adapter = new TopicReplyAdapter(activity, list);
            ((TopicReplyAdapter) adapter).setShowInUserCenter(true);
        }

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(adapter);
        initRecyclerView(recyclerView);

        adapter.setItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                currentPage = 1;
                showLoadingState();
                loadPage(1, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        currentPage = 1;
        loadPage(1, 2);
    }

    /**
     * Works only while hasMore is false: any existing footer is replaced with the load-more view,
     * and the next page is appended with sort 3.
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (!hasMore) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            loadPage(1, 3);
        }
        super.onLoadMore();
    }

    /**
     * The type parameter is the request type and shadows the field; every call in this class
     * passes 1.
     */
    private void loadPage(int type, int sort) {
        if (null == topicPresenter) {
            topicPresenter = new JsonObjectCallback(this, true);
        }
        topicPresenter.request(type, sort, true);
    }

    /**
     * Request type 1 picks the endpoint from the fragment's type: 0 gives own topics, 1 own
     * replies, and any other value followed topics; other request types use the base URL.
     */
    @Override
    public String getRequestUrl(int type) {
        String url = ApiUrls.apiBaseUrl;
        if (type == 1) {
            // the list shown depends on this fragment's own type
            if (this.type == 0) {
                url = ApiUrls.bbsListMineTopicUrl;
            } else if (this.type == 1) {
                url = ApiUrls.bbsListMineReplyUrl;
            } else {
                url = ApiUrls.listFocusTopicUrl;
            }
        }
        return url;
    }

    /**
     * Asks for pages of 20 by currentPage and takes the account from the host, so the host
     * activity must be a UserCenterActivity for the cast to succeed.
     */
    @Override
    public Map<String, String> getRequestParams(int type, int sort, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        if (type == 1) {
            params.put("pageNumber", currentPage + "");
            params.put("pageSize", 20 + "");
            params.put("account", ((UserCenterActivity)activity).account);
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int type, int sort, Bundle bundle) {
        return null;
    }

    /**
     * Refresh (sort 2) drives the recycler's refresh indicator; for other sorts a dialog appears
     * only when the request type is 4.
     */
    @Override
    public void onRequestStart(int type, int sort) {
        if (sort == 2) {
            recyclerView.setRefreshing(true);
        } else {
            if (type == 4) {
                showLoadingDialog("正在加载...");
            }
        }
    }

    @Override
    public void onRequestEnd(int type, int sort, boolean success) {
        if (sort == 2) {
            recyclerView.setRefreshing(false);
        } else {
            dismissDialog();
        }
    }

    /**
     * A "reload" string on the bus clears the shown rows at once and fetches page 1 again as a
     * refresh; any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String s) {
        if ("reload".equals(s)) {
            list.clear();
            adapter.notifyDataSetChanged();
            currentPage = 1;
            loadPage(1, 2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On success the parsed rows replace the list unless sort is 3, which appends them, and the
     * total is reported to UserCenterActivity under this fragment's type. The end is reached when
     * a page has under 20 rows or currentPage has reached pages; then hasMore is set true and the
     * footer shows the no-more text. Otherwise currentPage advances; for example, page 2 of 5 with
     * 20 rows moves it to 3. A failure shows the status as a toast, and in every case an empty
     * list brings up the retry tip.
     */
    @Override
    public void onJsonObjectLoaded(int type, int sort, boolean result, String status, JSONObject response) {
        if (!result) {
            showToast(status);
        }else {
            if (result) {
                List<TopicBean> datas = JsonUtils.parseList(response, TopicBean.class, "list");
                int pages = JsonUtils.optInt2(response, "pages");
                int total = JsonUtils.optInt2(response, "total");
                ((UserCenterActivity)activity).setCount(this.type, total);
                if (sort != 3) {
                    list.clear();
                }
                if (!isEmpty(datas)) {
                    list.addAll(datas);
                    if (datas.size() < 20 || currentPage >= pages) {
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
                }
                setViewVisible(loadLayout);
            } else {
                if (currentPage == 1) {
                    list.clear();
                } else {
                    if (recyclerView.getFooterViewCount() > 0) {
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                }
            }
        }
        if (isEmpty(list)) {
            showRetryTip();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the tapped id and the ids of all rows in list order, using getId for type 0 and
     * getTopicId otherwise, and stores the position so the result can be matched to the row.
     */
    @Override
    public void onItemClick(View itemView, int position, int... value) {
        this.selectedPosition = position;
        List<Integer> ids = new ArrayList<>();
        for (TopicBean bean : list) {
            ids.add(type == 0 ? bean.getId() : bean.getTopicId());
        }
        openActivityForResult(requestCode, TopicDetailActivity.class, "id", (type == 0 ? list.get(position).getId() : list.get(position).getTopicId()), "ids", ids);
    }

    /**
     * Acts only on a RESULT_OK reply to this fragment's request code while the stored row is still
     * in range. The TopicDetailBean returned under ety must carry the same id as that row, read
     * the same way as in onItemClick, before its reply and view counts are copied. Type 0 rows
     * take them as their own counts; other types take them as the topic counts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == this.requestCode && selectedPosition > -1 && selectedPosition < list.size()) {
            if (null != data.getSerializableExtra("ety") && data.getSerializableExtra("ety") instanceof TopicDetailBean) {
                TopicDetailBean detailBean = ((TopicDetailBean) data.getSerializableExtra("ety"));
                if (detailBean.getId() == (type == 0 ? list.get(selectedPosition).getId() : list.get(selectedPosition).getTopicId())) {
                    if (type == 0) {
                        list.get(selectedPosition).setReplyCount(detailBean.getReplyCount());
                        list.get(selectedPosition).setViewCount(detailBean.getViewCount());
                    } else {
                        list.get(selectedPosition).setTopicReplyCount(detailBean.getReplyCount());
                        list.get(selectedPosition).setTopicViewCount(detailBean.getViewCount());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
