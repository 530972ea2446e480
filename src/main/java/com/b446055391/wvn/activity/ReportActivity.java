/*
 * Lists report categories fetched from the server and submits a report for a topic or a reply as
 * soon as one is tapped. onCreate reads the title, reply id and topic id from the intent, then
 * loadReportClasses requests the category list with request type 0. onJsonArrayLoaded fills two
 * parallel lists that share indexes. onItemClick reads both lists at the tapped position and calls
 * submitReport, whose result arrives in onJsonObjectLoaded.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.adapter.SelectListItemAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.bean.ReportClassBean;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportActivity extends BaseActionbarActivity implements
		BaseAdapter.OnItemClickListener, JsonArrayCallback.JsonArrayListener, JsonObjectCallback.JsonObjectListener {

	/** 举报类型：帖子、评论 */
	private final int TYPE_TOPIC = 10, TYPE_REPLY = 9;
	private boolean isTopicReport = false;
	private String title = "举报具体问题";
	private int replyId = 0;
	private int topicId = 0;// 帖子的id
	private int classId = 0;// 举报类别id
	private String reason = "";// 举报具体原因

	private List<ReportClassBean> reportClasses = new ArrayList<ReportClassBean>();
	private List<DictPostBean> dictList;
	private SelectListItemAdapter adapter;

	private JsonArrayCallback reportReasonPresenter;
	private JsonObjectCallback reportSubmitPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_list);
		initActionbar();

		if (getIntent().getStringExtra("title") != null) {
			title = getIntent().getStringExtra("title");
		}
		replyId = getIntent().getIntExtra("replyId", replyId);
		topicId = getIntent().getIntExtra("topicId", topicId);
		// Any positive topic id marks this as a topic report; otherwise the reply id is the one
		// reported.
		if (topicId > 0) {
			isTopicReport = true;
		}

		setTitleText(title);

		initView();
		// Result type 2, used here and in onRefresh, is the only one that toggles the refresh
		// spinner in onRequestStart and onRequestEnd; 1 marks a retry after a failed load and 3 a
		// load-more.
		loadReportClasses(2);
	}

	private void initView() {
		initLoadViews();
		showLoading();
		recyclerView = findView(R.id.recyclerview);
		dictList = new ArrayList<DictPostBean>();
		adapter = new SelectListItemAdapter(activity, dictList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setIAdapter(adapter);
		initRecyclerView(recyclerView);
		recyclerView.setLoadMoreEnabled(false);

		adapter.setItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.img_load_tip:// 加载失败后点击加载
			pageIndex = 1;
			showLoading();
			loadReportClasses(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		pageIndex = 1;
		loadReportClasses(2);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		// Skipped while a load is running; otherwise any existing footer is cleared before
		// loadMoreView is added, so only one footer shows.
		if (!loading) {
			if (recyclerView.getFooterViewCount() > 0) {
				recyclerView.getFooterContainer().removeAllViews();
			}
			recyclerView.addFooterView(loadMoreView);
			loadReportClasses(3);
		}
		super.onLoadMore();
	}

	/** 选择了某个原因，立即提交 */
	private void submitReport(int type) {
		if (reportSubmitPresenter == null) {
			reportSubmitPresenter = new JsonObjectCallback(this, true);
		}
		reportSubmitPresenter.request(type, 0, true);
	}
	
	private void loadReportClasses(int resultType){
		if (reportReasonPresenter == null) {
			reportReasonPresenter = new JsonArrayCallback(this,true);
		}
		reportReasonPresenter.request(0, resultType, true);
	}

	@Override
	public void onItemClick(View view, int position, int... type) {
		// Positions past the category list are ignored. Both lists are filled from the same
		// response in the same order, so for categories [A id 5, B id 7] a tap on position 1 sends
		// reason B with classId 7.
		if (position < dictList.size()) { // 用户点选
			reason = dictList.get(position).getName();
			classId = reportClasses.get(position).getId();// 选中的类别id
			submitReport(isTopicReport ? TYPE_TOPIC : TYPE_REPLY);
		}
	}

	@Override
	public String getRequestUrl(int type) {
		return type == TYPE_REPLY ? ApiUrls.bbsReportReplyUrl
				: type == TYPE_TOPIC ? ApiUrls.bbsReportTopicAltUrl
						: ApiUrls.bbsReportClassUrl;
	}

	@Override
	public Map<String, String> getRequestParams(int type, int resultType,
			android.os.Bundle extras) {
		Map<String, String> map = new HashMap<String, String>();
		if (type == TYPE_REPLY) {
			map.put("replyId", replyId + "");
			map.put("classId", classId + "");
			map.put("reason", reason);
		} else if (type == TYPE_TOPIC) {
			map.put("topicId", topicId + "");
			map.put("classId", classId + "");
			map.put("reason", reason);
		}
		return map;
	}

	@Override
	public JSONObject getRequestBody(int type, int resultType, Bundle extras) {
		return null;
	}

	@Override
	public void onRequestStart(int type, int resultType) {
		if(resultType == 2){
			recyclerView.setRefreshing(true);
		}
	}

	@Override
	public void onRequestEnd(int type, int resultType, boolean success) {
		if(resultType == 2){
			recyclerView.setRefreshing(false);
		}
	}

	@Override
	public void onJsonArrayLoaded(int requestType, int resultType,boolean success,
			String message, JSONArray data) {
		List<ReportClassBean> categoris;
		if (success) {
			categoris = JsonUtils.parseArray(data, ReportClassBean.class);
			// An empty result shows the empty state and leaves the earlier lists as they were; a
			// non-empty one replaces both lists together, which keeps their indexes aligned for
			// onItemClick.
			if(!isEmpty(categoris)){
				reportClasses.clear();
				reportClasses.addAll(categoris);
				dictList.clear();
				DictPostBean dictPost;
				for(ReportClassBean report : categoris){
					dictPost = new DictPostBean();
					dictPost.setName(report.getName());
					dictList.add(dictPost);
				}
				setVisible(loadLayout);
			}else{
				showEmpty();
			}
			adapter.notifyDataSetChanged();
		} else {
			showToast(message);
		}
	}

	@Override
	public void onJsonObjectLoaded(int requestType, int resultType,boolean success,
			String message, JSONObject data) {
		// On success the screen closes through finishDelayed with a delay of 700; on failure it
		// stays open with the message shown.
		showToast(message);
		if(success){
			finishDelayed(700L);
		}
	}

}
