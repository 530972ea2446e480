/*
 * Shows one forum section's topics with a paged, searchable list, plus two header strips: a
 * horizontal auto-scrolling expert row and a five-column recommended-user grid. All three lists
 * load through JsonObjectCallback instances that call back into this activity. getRequestUrl and
 * getRequestParams choose the endpoint and paging from the request type: TYPE_EXPERT, TYPE_USER,
 * or 0 for topics. onJsonObjectLoaded then fills the matching list and toggles its header block. A
 * pull-to-refresh frame and a ScrollableLayout share scroll state, and a replaced scroll helper
 * points the layout at the topic RecyclerView.
 */
package com.b446055391.wvn.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.CircleExpertAdapter;
import com.b446055391.wvn.adapter.CircleUserAdapter;
import com.b446055391.wvn.adapter.TopicAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.CircleExpertBean;
import com.b446055391.wvn.bean.CircleRecommendUser;
import com.b446055391.wvn.bean.SectionBean;
import com.b446055391.wvn.bean.TopicBean;
import com.b446055391.wvn.bean.TopicDetailBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.listener.CountListener;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.ScreenUtils;
import com.b446055391.wvn.view.recyclerview.MyScrollableHelper;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主题列表页面
 */
public class TopicListActivity extends
        BaseActionbarActivity implements BaseAdapter.OnItemClickListener, JsonObjectCallback.JsonObjectListener,
        ScrollableHelper.ScrollableContainer, ScrollableLayout.OnScrollListener, PtrHandler {
    private View llUp;
    private CircleUserAdapter circleUserAdapter;
    private RecyclerViewWrap topUserRecycler;
    private View topUserLayout;
    private View head;
    private View expertLayout;
    private RecyclerView expertRecycler;
    private CircleExpertAdapter circleExpertAdapter;
    /**
     * Backing list owned by circleUserAdapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<CircleRecommendUser> recommendUsers = new ArrayList<CircleRecommendUser>();
    /**
     * Backing list owned by circleExpertAdapter; the auto-scroll and both click listeners index
     * into it, wrapping positions with modulo.
     */
    private List<CircleExpertBean> experts = new ArrayList<CircleExpertBean>();
    private JsonObjectCallback userLoader;
    private JsonObjectCallback expertLoader;
    private String title = "主题列表";
    private EditText searchEdit;
    private String searchKeyword = "";
    private String locationMark = "";
    private View mapLayout;
    private View actionbarTitleView;
    /**
     * Set in onResume and cleared in onPause and onDestroy; autoScrollRunnable only moves the
     * expert row while this is true.
     */
    private boolean isResumed;//界面是否可见
    private boolean isLoadingMore=false;//是否正在load更多
    /**
     * Request code used when opening TopicDetailActivity, checked in onActivityResult to apply the
     * returned counts.
     */
    private final int REQUEST_TOPIC_DETAIL = 18;
    /**
     * Index of the topic last opened, or -1 when none; onActivityResult uses it to find the row to
     * update.
     */
    private int selectedPosition = -1;
    /**
     * Stamped by every loadTopics call; the search key ignores presses within 500 ms of the last
     * topic request.
     */
    private long lastSearchTime;//上次搜索时间
    private PtrClassicFrameLayout ptrFrame;
    private boolean pendingScroll;
    private int pendingScrollPosition;
    /**
     * Request types for the two header lists; topic requests pass 0, so they fall to the else
     * branches in getRequestUrl and getRequestParams.
     */
    private final int TYPE_EXPERT = 9;
    private final int TYPE_USER = 10;
    private Handler handler = new Handler();
    /**
     * Self-rescheduling ticker: it always reposts itself after autoScrollDelay, but only advances
     * the expert row when the screen is visible, no load-more is running and there are more than
     * three experts.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResumed
                    && !isLoadingMore//是否正在load更多
                    && experts.size()>3) {
                // Targets one past the first visible item, so each tick moves the row by one card;
                // if no item is visible, -1 + 1 gives position 0.
                currentExpertItem = ((LinearLayoutManager)expertRecycler.getLayoutManager())
                        .findFirstVisibleItemPosition() + 1;
                logMessage("---------currentItem==="+currentExpertItem);
                // Wraps the target back to the start once it reaches Integer.MAX_VALUE.
                if (currentExpertItem>=Integer.MAX_VALUE) {//越界,重头
                    currentExpertItem = 0;
                }

                // Scrolls only when the target exists in the adapter, so the row never scrolls
                // past its last item.
                if (circleExpertAdapter.getItemCount() > currentExpertItem) {
                    scrollToItem(expertRecycler, currentExpertItem);
                }
            }
            // Reposting outside the if keeps the loop alive while paused, so it resumes on its
            // own; onDestroy removes it.
            handler.postDelayed(autoScrollRunnable, autoScrollDelay);
        }
    };
    /**
     * 两次轮播之间的延时间隔（毫秒）
     */
    private int autoScrollDelay = 2000;
    //当前显示的子项目的位置
    private int currentExpertItem = 0;

    private SectionBean section;
    private ScrollableLayout scrollableLayout;
    private int scrollY;
    private PtrFrameLayout refreshLayout;

    private int id;
    private List<TopicBean> list;
    private TopicAdapter topicAdapter;
    private JsonObjectCallback topicLoader;
    private View tagsLayout;
    private ImageView headImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_list);
        initActionbar();
        // 频道id
        id = getIntent().getIntExtra("id", 0);
        if (getIntent().getSerializableExtra("ety") != null
                && getIntent().getSerializableExtra("ety") instanceof SectionBean) {
            section = (SectionBean) getIntent().getSerializableExtra("ety");
        }

        // The section name replaces the default title only when present and non-empty.
        if (section != null && !isEmpty(section.getName())) {
            title = section.getName();
        }
        setTitleText(title);
        // Must run before the section block below, because mapLayout is only found inside
        // initView.
        initView();

        if (section != null) {
            // The map entry shows only when the section's isLocation flag is exactly 1.
            mapLayout.setVisibility(section.getIsLocation()==1 ? View.VISIBLE
                    : View.GONE);
            if (!isEmpty(section.getLocationMark())) {
                locationMark = section.getLocationMark();
            }
        }

        // Loads all three lists with loadTy 2. The TYPE_EXPERT request fills the expert row, and
        // the TYPE_USER request fills the user grid, whatever the helper name.
        loadTopics(2);// 主题列表


        loadUsers(TYPE_EXPERT, 2);// 答题榜
        loadExperts(TYPE_USER, 2);// 精英好友
        initData();
    }

    private void initData() {
        if (section!=null) {
            // Passes the section description as the image source for the header, with circle_head
            // as the fallback drawable.
            loadImage(headImage, section.getDescription(), R.drawable.circle_head);
        }
    }

    /**
     * Finds and wires every view: the topic list with load-more, the expert row and user grid, the
     * search box, the scroll-to-top button, and the pull-to-refresh frame. It also swaps in the
     * custom scroll helper.
     */
    private void initView() {
        // Shows the loading state until the first topic response arrives; the response then shows
        // the list or the empty view.
        initLoadViews();
        showLoading();
        headImage = findView(R.id.iv_head_circle);
        recyclerView = findView(R.id.recyclerview);
        tagsLayout = findView(R.id.ll_tags);
        tagsLayout.setVisibility(View.VISIBLE);
        topUserLayout = findView(R.id.rl_topuser);
        llUp = findView(R.id.ll_up);
        mapLayout = findView(R.id.ll_map);
        actionbarTitleView = findView(R.id.actionbar_title);

        list = new ArrayList<>();
        topicAdapter = new TopicAdapter(activity, list);
        topicAdapter.setShowSeparator(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);//保持大小不变
        recyclerView.setIAdapter(topicAdapter);
        recyclerView.setLoadMoreEnabled(true);//上拉加载
        initRecyclerView(recyclerView);
        topicAdapter.setItemClickListener(this);
        // Tapping a topic's reply count opens its detail page, the same as tapping the row. It
        // passes the ids of every loaded topic so the detail screen receives the whole list.
        topicAdapter.setReplyListener(new CountListener() {
            @Override
            public void onCount(int position) {
                try {
                    selectedPosition  = position;
                    List<Integer> ids = new ArrayList<>();
                    for (TopicBean b:list) {
                        ids.add(b.getId());
                    }
                    startActivityForResult2(REQUEST_TOPIC_DETAIL, TopicDetailActivity.class,
                            "id", list.get(position).getId(), "ids", ids);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Shows the back-to-top button once the first visible topic is at index 2 or later. This
        // is checked when scrolling stops and when a drag starts; the settling state leaves the
        // button as it is.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                logMessage("----------newState--"+newState);
                logMessage("----------firstVisibleItemPosition--"+firstVisibleItemPosition);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (firstVisibleItemPosition < 2) {
                        llUp.setVisibility(View.GONE);
                    } else {
                        llUp.setVisibility(View.VISIBLE);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (firstVisibleItemPosition < 2) {
                        llUp.setVisibility(View.GONE);
                    } else {
                        llUp.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        setOnClickListener(findView(R.id.tv_expert_more));
        setOnClickListener(findView(R.id.ll_btn_push));
        setOnClickListener(llUp);
        setOnClickListener(mapLayout);
        setOnClickListener(actionbarTitleView);

        searchEdit = findView(R.id.et_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Reacts only to the keyboard's search action. Returning false leaves the event
                // unconsumed, so default IME handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if((System.currentTimeMillis()-lastSearchTime)>500L){
                        searchTopics();
                    }
                }
                return false;
            }
        });
        expertLayout = findView(R.id.rl_expert);
        expertRecycler = findView(R.id.head_expert_recyclerview);
        circleExpertAdapter = new CircleExpertAdapter(activity, experts);
        // Circular mode lets the adapter report positions beyond experts.size(), which is why the
        // click handlers below take positions modulo the list size.
        circleExpertAdapter.setCircular(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        expertRecycler.setLayoutManager(linearLayoutManager);
        expertRecycler.setHasFixedSize(true);//保持大小不变
        expertRecycler.setAdapter(circleExpertAdapter);
        // 10 dp gap to the right of every expert card, converted to pixels once and captured by
        // the decoration.
        final int decorationOffset = ScreenUtils.dip2px(activity, 10.0F);
        expertRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                outRect.right = decorationOffset;
            }
        });
        // A long press on an expert opens the new-topic screen preset to that expert's section.
        // Example: 6 experts with position 14 gives 14 % 6 = 2.
        circleExpertAdapter.setItemLongClickListener(new CountListener() {
            @Override
            public void onCount(int position) {
                if (position>=experts.size()) {
                    position = position%experts.size();
                }
                SectionBean b = new SectionBean();
                b.setId(experts.get(position).getSectionId());
                b.setName(experts.get(position).getSectionName());
                startActivity2(AddTopicActivity.class, "bean", b);
            }
        });
        // A tap on an expert opens the expert's Q&A page with a section built from the expert's
        // section id and name; positions wrap by modulo as above.
        circleExpertAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int... position2) {
                if (position>=experts.size()) {
                    position = position%experts.size();
                }
                SectionBean b = new SectionBean();
                b.setId(experts.get(position).getSectionId());
                b.setName(experts.get(position).getSectionName());
                // 用户问答
                startActivity2(UserExpertActivity.class, "ety",
                        experts.get(position), "sectionBean", b);
            }
        });
        circleUserAdapter = new CircleUserAdapter(activity, recommendUsers);
        topUserRecycler = findView(R.id.head_topuser_recyclerview);
        // Five columns; with TYPE_USER requesting pageSize 5, one response fills a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 5);
        topUserRecycler.setLayoutManager(gridLayoutManager);
        topUserRecycler.setHasFixedSize(true);//保持大小不变
        topUserRecycler.setIAdapter(circleUserAdapter);
        // A tap on an avatar opens that user's center page along with the current section, which
        // may be null.
        circleUserAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int... position2) {
                // 点击头像，进入用户中心
                startActivity2(UserCenterActivity.class, "ety",
                        recommendUsers.get(position),
                        "sectionBean", section);
            }
        });
        this.scrollableLayout = findView(R.id.scrollableLayout);
        scrollableLayout.setOnScrollListener(this);


        ptrFrame = findView(R.id.rotate_header_web_view_frame);
        ptrFrame.setPtrHandler(this);
        // 通过反射替换ScrollableLayout内部的滚动帮助类
        try {
            Field declaredField = scrollableLayout.getClass().getDeclaredField("mHelper");
            declaredField.setAccessible(true);
            MyScrollableHelper scrollHelper = new MyScrollableHelper();
            scrollHelper.setCurrentScrollableContainer(this);
            declaredField.set(scrollableLayout, scrollHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询主题
     */
    public void searchTopics() {
        // Stores the keyword and restarts at page 1, so getRequestParams sends it as title on this
        // and later topic requests until a refresh clears it.
        searchKeyword = searchEdit.getText().toString();
        pageIndex=1;
        loadTopics(2);
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_title:
                onBackClick();
                break;
            case R.id.tv_actionbar_action:// 提问
                if (checkLogin(true)) {
                    startActivity2(AddTopicActivity.class, "bean", section);
                }
                break;
            // Scrolls the topic list back to the top and hides the button, but only when topics
            // are loaded.
            case R.id.ll_up:
                if (!isEmpty(list)) {
                    if (topicAdapter.getItemCount() > 0) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                    llUp.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_expert_more:// 查看专家更多
                // A missing section is sent as sectionId 0.
                int sectionId = section != null ? section.getId() : 0;
                startActivity2(ExpertListActivity.class, "sectionId", sectionId);
                break;
            // Retry from the load-failure tip: restart at page 1 with loadTy 1, which is neither
            // refresh (2) nor load-more (3), so results replace the list.
            case R.id.img_load_tip:
                pageIndex = 1;
                showLoading();
                loadTopics(1);
                break;
            case R.id.ll_btn_push:
                // 悬浮提问按钮
                if (checkLogin(true)) {
                    startActivity2(AddTopicActivity.class, "bean", section);
                }
                break;
            case R.id.ll_map:
                startActivity2(MapActivity.class, "locationMark", locationMark);
                break;
            default:
                break;
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh drops any search keyword and reloads page 1 as loadTy 2, replacing the list.
        searchKeyword = "";
        pageIndex=1;
        loadTopics(2);
    }

    /**
     * Runs only while loading is false, which onJsonObjectLoaded sets when another page exists. It
     * replaces any footer with the load-more view and requests the next page as loadTy 3, which
     * appends.
     */
    @Override
    public void onLoadMore() {
        if (!loading) {
            if (recyclerView.getFooterViewCount()>0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            loadTopics(3);
        }
        super.onLoadMore();
    }

    /**
     * 加载主题列表
     */
    private void loadTopics(int loadTy) {
        lastSearchTime = System.currentTimeMillis();
        if (topicLoader == null) {
            topicLoader = new JsonObjectCallback(this, true);
        }
        topicLoader.request( 0, loadTy);
    }

    /**
     * Issues a header request of type ty. Which endpoint is used follows ty alone, not the method
     * name.
     */
    private void loadUsers(int ty, int loadTy) {
        if (userLoader == null) {
            userLoader = new JsonObjectCallback(this, true);
        }
        userLoader.request(ty, loadTy);
    }

    private void loadExperts(int ty, int loadTy) {
        if (expertLoader == null) {
            expertLoader = new JsonObjectCallback(this, true);
        }
        expertLoader.request(ty, loadTy);
    }

    @Override
    public void onItemClick(View v, int position, int... position2) {
        if (position < list.size()) {
            selectedPosition = position;
            List<Integer> ids = new ArrayList<>();
            for (TopicBean b:list) {
                ids.add(b.getId());
            }
            startActivityForResult2(REQUEST_TOPIC_DETAIL, TopicDetailActivity.class,
                    "id", list.get(position).getId(), "ids", ids);
        }
    }

    @Override
    public String getRequestUrl(int requestType) {
        String url = "";
        if (requestType==TYPE_EXPERT) {
            url = ApiUrls.bbsRecommendExpertUrl;
        } else if (TYPE_USER==requestType) {
            url = ApiUrls.bbsSectionRecommendUrl;
        } else {
            url = ApiUrls.bbsListTopicAndReplyUrl;
        }
        return url;
    }

    @Override
    public Map<String, String> getRequestParams(int requestType, int loadTy,
                                         Bundle argument) {
        Map<String, String> params = new HashMap<String, String>();
        // Header lists always ask for page 1: five users, or up to fifty experts.
        if (TYPE_USER==requestType) {//精英好友
            params.put("sectionId", "" + id);
            params.put("pageNumber", "1");
            params.put("pageSize", "5");
        } else if (TYPE_EXPERT == requestType) {//答题榜
            params.put("sectionId", "" + id);
            params.put("pageNumber", "1");
            params.put("pageSize", "50");
        } else {
            // Topic pages hold 20 items, each with up to 5 replies; pageIndex advances only when a
            // full page arrives and more pages remain.
            params.put("sectionId", "" + id);
            params.put("pageNumber", "" + pageIndex);
            params.put("pageSize", "20");
            params.put("showTopicReplycount", "5");
            if (!isEmpty(searchKeyword)) {
                params.put("title", searchKeyword);
            }
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int requestType, int loadTy,
                                   Bundle argument) {
        return null;
    }

    @Override
    public void onRequestStart(int requestType, int loadTy) {
    }

    @Override
    public void onRequestEnd(int requestType, int loadTy, boolean success) {
        if (loadTy==2) {
            if (!isEmpty(refreshLayout)) {
                refreshLayout.refreshComplete();
            }
        }
    }

    @Override
    public void onError(int requestType, int loadTy, String errorMsg) {
        logMessage("eeeeeeeeeeeeeeerrror");
        dismissLoadingDialog();
        super.onError(requestType, loadTy, errorMsg);
        finishRefreshOnFirstPage(requestType, loadTy);
    }

    private void finishRefreshOnFirstPage(int requestType, int loadTy) {
        if (loadTy==2) {
            if (!isEmpty(refreshLayout)) {
                refreshLayout.refreshComplete();
            }
        }
    }

    @Override
    public void onJsonObjectLoaded(int requestType, int loadTy,
                                   boolean success, String retmsg, JSONObject data) {
        if (requestType==TYPE_USER) {//精英好友
            if (success) {
                List<CircleRecommendUser> userList = JsonUtils.parseList(data,
                        CircleRecommendUser.class, "list");
                // Only a non-empty user list replaces the old one, so a failed or empty reply
                // keeps the previous users on screen.
                if (!isEmpty(userList)) {
                    recommendUsers.clear();
                    recommendUsers.addAll(userList);
                }
                circleUserAdapter.notifyDataSetChanged();
            } else {
                logMessage(retmsg);
            }
            topUserLayout.setVisibility(!isEmpty(recommendUsers) ? View.VISIBLE:View.GONE);
        } else if (TYPE_EXPERT == requestType) {// 专家列表
            if (success) {
                List<CircleExpertBean> expertList = JsonUtils.parseList(data,
                        CircleExpertBean.class, "list");
                if (!isEmpty(expertList)) {
                    experts.clear();
                    experts.addAll(expertList);
                    // The carousel only starts with more than three experts, the same threshold
                    // the runnable checks on each tick.
                    if (expertList.size()>3) {//自动滚动专家列表
                        startAutoScroll();
                    }
                }
                circleExpertAdapter.notifyDataSetChanged();
            } else {
                logMessage(retmsg);
            }
            expertLayout.setVisibility(!isEmpty(experts)?View.VISIBLE:View.GONE);
        } else {//主题列表
            if (success) {
                // This local list shadows the field; this.list is the adapter's backing list.
                List<TopicBean> list = JsonUtils.parseList(data, TopicBean.class, "list");
                int pages = JsonUtils.optInt2(data, "pages");
                // Load-more (loadTy 3) appends after removing the loading footer; every other load
                // clears the list first.
                if (loadTy!= 3) {//不是加载更多清除
                    this.list.clear();
                } else {
                    if (recyclerView.getFooterViewCount()>0) {
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                }

                if (!isEmpty(list)) {
                    this.list.addAll(list);
                    // A full page with pages left unlocks the next load-more. Example: pages=3,
                    // pageIndex=1, 20 items returns pageIndex 2. Fewer than 20 items, or the last
                    // page, locks load-more and shows the no-more footer.
                    if (list.size() >= 20 && pageIndex < pages) {
                        loading = false;
                        pageIndex++;
                    } else {
                        loading = true;
                        if (recyclerView.getFooterViewCount()>0) {
                            recyclerView.getFooterContainer().removeAllViews();
                        }
                        recyclerView.addFooterView(footView);
                        setFootText("没有更多数据");
                    }
                }
                topicAdapter.notifyDataSetChanged();
                // Tells the user when a keyword search comes back with nothing.
                if (!isEmpty(searchKeyword)
                        && isEmpty(list)) {
                    showToast("查询数据为空");
                }
                setVisible(loadLayout);
                // An empty result, or a failure with nothing loaded, switches to the empty view.
                showEmptyIfNeeded();
            } else {
                showToast(retmsg);
                showEmptyIfNeeded();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isResumed = false;
        // Stops the carousel so the handler no longer holds the runnable after the screen is gone.
        handler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * 开始专家列表轮播
     */
    private void startAutoScroll() {
        if (experts.size() > 3) {
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, autoScrollDelay);
        }
    }

    /**
     * Moves the expert row so the item at position ends up at the left edge. Example: children
     * show 4 to 7 and the target is 5, so movePosition is 1 and the row scrolls by that child's
     * left offset.
     */
    private void scrollToItem(RecyclerView recyclerView, int position) {
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        // Targets before the first child use a plain smoothScrollToPosition.
        if (position < firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition<recyclerView.getChildCount()) {
                int left = recyclerView.getChildAt(movePosition).getLeft();
                recyclerView.smoothScrollBy(left, 0);
            }
        } else {
            // For targets past the last child, smoothScrollToPosition is started and the target is
            // recorded in pendingScrollPosition and pendingScroll.
            recyclerView.smoothScrollToPosition(position);
            pendingScrollPosition = position;
            pendingScroll = true;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies returned counts only for the detail request, with a valid selected row and a
        // TopicDetailBean result.
        if (resultCode==RESULT_OK && requestCode==REQUEST_TOPIC_DETAIL
                && selectedPosition>-1 && selectedPosition<list.size()
                && data.getSerializableExtra("ety")!=null
                && data.getSerializableExtra("ety") instanceof TopicDetailBean) {
            TopicDetailBean e = (TopicDetailBean) data.getSerializableExtra("ety");
            // The id check makes sure the row still holds the same topic, in case the list was
            // refreshed while the detail page was open.
            if (e.getId()==list.get(selectedPosition).getId()) {
                list.get(selectedPosition).setReplyCount(e.getReplyCount());
                list.get(selectedPosition).setViewCount(e.getViewCount());
                topicAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showEmptyIfNeeded() {
        if (list.isEmpty()) {
            showEmpty();
        }
    }

    @Override
    public void onScroll(int currentY, int maxY) {
        scrollY = currentY;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                     View header) {
        // Pull-to-refresh is allowed only when the outer layout is scrolled all the way to the
        // top.
        return scrollY == 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refreshLayout = frame;
        searchKeyword = "";
        pageIndex=1;
        loadTopics(2);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }
}
