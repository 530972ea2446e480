/*
 * Shows one forum topic with its paged replies, and lets the user post a reply, vote a reply up or
 * down, follow or unfollow the topic, share it, report it, and swipe sideways to neighbouring
 * topics. Every network call goes through a lazily created JsonObjectCallback that is identified
 * by an int type. The callback calls back here for the URL (getRequestUrl) and the parameters
 * (getRequestParams), then reports progress through onRequestStart, onJsonObjectLoaded and
 * onRequestEnd. Parameters come from fields rather than arguments, so selectedComment, pageIndex
 * and commentContent must be set before the request is issued. The tag value shapes the UI: tag 2
 * uses the pull-to-refresh spinner, and tag 3 appends a page instead of replacing the list.
 */
package com.b446055391.wvn.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.CommentAdapter;
import com.b446055391.wvn.adapter.ImageItemAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.CommentItemBean;
import com.b446055391.wvn.bean.JobDetailBean;
import com.b446055391.wvn.bean.ReportClassBean;
import com.b446055391.wvn.bean.TopicDetailBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.listener.PageEventListener;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.request.StatusRequest;
import com.b446055391.wvn.share.ShareDialog;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.DateUtil;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.ScreenUtils;
import com.b446055391.wvn.view.ItemSelectDialog;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TopicDetailActivity extends BaseActionbarActivity implements
GestureDetector.OnGestureListener,View.OnTouchListener,JsonObjectCallback.JsonObjectListener,StatusRequest.StatusCallback {
	
	/**
	 * Request type codes for the write actions. They stay distinct from 0 (topic detail) and 1
	 * (reply list), which getRequestUrl and getRequestParams use as literals.
	 */
	private final int typeUp = 5;
	private final int typeDown = 6;
	private final int typeComment = 7;
	private final int typeCollect = 8;
	private final int typeUncollect = 9;
	/**
	 * Topic id from the "id" extra. 0 means no topic, and onActionClick checks for that before
	 * sharing.
	 */
	private int id = 0;

	private CommentAdapter commentAdapter;
	private List<CommentItemBean> list = new ArrayList<CommentItemBean>();
	private TopicDetailBean topic;
	private CommentItemBean selectedComment;
	private JsonObjectCallback detailLoader;
	private JsonObjectCallback listLoader;
	private JsonObjectCallback upLoader;
	private JsonObjectCallback downLoader;
	private JsonObjectCallback commitLoader;
	private JsonObjectCallback collectLoader;
	private JsonObjectCallback uncollectLoader;

	private static List<ReportClassBean> reportClasses = new ArrayList<ReportClassBean>();
	private EditText commentInput;
	private ImageView headImage;
	private TextView nameText;
	private TextView contentText;
	private TextView timeText;
	private TextView titleText;
	private View headView;
	private ItemSelectDialog actionSheet;
	private TextView likeText;
	private View commitButton;
	/**
	 * Copied from selectedComment at the start of getRequestParams. If no reply has been tapped
	 * yet it stays 0, so a vote then sends replyId=0.
	 */
	private int selectedCommentId = 0;
	/**
	 * Adapter position of the last long-pressed reply. Menu actions check it against list.size()
	 * before indexing.
	 */
	private int selectedPosition;
	private String commentContent = "";
	private EditText atInput;
	private ImageView myHeadImage;
	private RecyclerViewWrap imageList;
	private ImageItemAdapter imageAdapter;
	private List<String> imageUrls = new ArrayList<String>();
	private TextView viewsText;
	private TextView commentCountText;
	private int headHeight = 0;
	
	private View centerView ;
	/**
	 * Ids of sibling topics used for swipe navigation. onCreate replaces this with the "ids"
	 * extra, so it holds whatever the caller passed.
	 */
	private ArrayList<Integer> topicIds = new ArrayList<Integer>();
	GestureDetector mGestureDetector;
	
	/**
	 * Main-thread EventBus subscriber, registered in onCreate and unregistered in onDestroy. Only
	 * the "go_time" message reloads the topic detail (type 0, tag 0). Other strings are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void update(String msg) {
		if(msg.equals("go_time")) {
			loadDetail(0);
		}
	}

	/**
	 * Once a detail response has been parsed, the latest topic (with updated reply count) goes
	 * back to the caller as "ety" with RESULT_OK. Before that, the result is left untouched.
	 */
	@Override
	public void finish() {
		if(topic != null) {
			Intent data = getIntent();
			data.putExtra("ety", topic);
			setResult(Activity.RESULT_OK, data);
		}
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * initView must run before initHeadView, because the header is attached to the recyclerView
	 * that initView finds. setData runs while topic is still null, so at this point it only fills
	 * in the logged-in user's avatar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_topic_detail);
		initActionbar();
		setTitleText("详情");
		id = getIntent().getIntExtra("id", 0);
		try {
			topicIds = getIntent().getIntegerArrayListExtra("ids");
			logMessage(JSON.toJSONString(topicIds));
		}catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		initHeadView();
		setActionText(". . .");
		actionView.getPaint().setFakeBoldText(true);
		actionView.postInvalidate();
		setData();
		loadDetail(0);
		loadComments(2);
		// Blocks onLoadMore until the first reply page reports that more pages exist.
		loading = true;
	}


	private ImageView favoriteIcon;
	private ImageView shareIcon;
	private View rightActionContainer;
	/**
	 * Shares the web page for this topic. The title and description fall back to fixed texts when
	 * the detail has not loaded. Content is cut to its first 30 characters, so a 45-character body
	 * yields characters 0–29. The dialog's extra button opens ReportActivity for this topic.
	 */
	@Override
	public void onActionClick() {
		super.onActionClick();
		if(id > 0) {
			String shareUrl = ApiUrls.webQuestionDetailUrl + id;
			String title = "蓝领圈";
			String sinaDesc = "蓝领用户发布了一个主题，一起来帮助围观下吧";
			if(topic != null) {
				title = topic.getTitle();
				sinaDesc = topic.getContent();
				if(sinaDesc!=null && sinaDesc.length()>30){
					sinaDesc = sinaDesc.substring(0, 30);
				}
			}
			new ShareDialog(this, shareUrl,sinaDesc, title,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(id > 0) {
						startActivity2(ReportActivity.class, "topicId",id);
					}
				}
			});
		}
	}
	
	private void initView() {
		 rightActionContainer = findView(R.id.ll_actionbar_right);
		 favoriteIcon = findView(R.id.iv_actionbar_right_1);
		 shareIcon = findView(R.id.iv_actionbar_right_2);
		 // Hiding the parent container also hides the favorite and share icons, even though
		 // favoriteIcon is made visible below.
		 rightActionContainer.setVisibility(View.GONE);
		 setOnClickListener(favoriteIcon);
		 setOnClickListener(shareIcon);
		 favoriteIcon.setVisibility(View.VISIBLE);
		myHeadImage = findView(R.id.img_myhead);
		recyclerView = findView(R.id.recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		commentAdapter = new CommentAdapter(activity, list);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setIAdapter(commentAdapter);
		// The like and down callbacks store the tapped reply in selectedComment before requesting,
		// because getRequestParams reads its id when building the vote parameters.
		commentAdapter.setListener(new PageEventListener() {
			@Override
			public void onLikeClick(int position) {
				selectedComment = list.get(position);
				likeComment();
			}
			@Override
			public void onDownClick(int position) {
				selectedComment = list.get(position);
				dislikeComment();
			}
			
			@Override
			public void onCommentClick(int position) {
			}
			@Override
			public void onAvatarClick(int position) {
			}
			@Override
			public void onViewsClick(int position) {
			}
		});
		commentAdapter.setItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(View view, int position, int... types) {
				selectedPosition = position;
				showCommentMenu();
			}
		});
		commitButton = findView(R.id.btn_commit);
		commentInput = findView(R.id.et_comment);
		atInput = findView(R.id.et_comment_at);
		setOnClickListener(commitButton);
		
		
		// Touches on the reply list are forwarded to this detector through onTouch, so horizontal
		// flings reach onFling and switchTopic.
		mGestureDetector = new GestureDetector(this);
		centerView = findView(R.id.rl_view_center);
		recyclerView.setOnTouchListener(this);
	}

	/**
	 * Activity-level touches are never consumed here; swipe detection relies only on the
	 * recyclerView touch listener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	/**
	 * 初始化头部布局
	 */
	private void initHeadView() {
		// The header holds the topic itself plus the loading, empty and retry views (loadLayout
		// and related fields). It is added to the list as a header view, so it scrolls together
		// with the replies.
		headView = inflateView(R.layout.topic_detail_head);
		loadLayout = findView(R.id.rl_load, headView);
		loadingView = findView(R.id.loading_view, headView);
		loadTipImage = findView(R.id.img_load_tip, headView);
		loadTipText = findView(R.id.tv_load_tip, headView);
		loadTipText2 = findView(R.id.tv_load_tip2, headView);
		Glide.with(this).load(R.drawable.load_gif).into(loadingView);
		setOnClickListener(loadTipImage);
		showLoading();
		nameText = findView(R.id.tv_name, headView);
		timeText = findView(R.id.tv_time, headView);
		titleText = findView(R.id.tv_title, headView);
		headImage = findView(R.id.img_head, headView);
		contentText = findView(R.id.tv_content, headView);
		likeText = findView(R.id.tv_like, headView);
		setOnClickListener(likeText);
		commentCountText = findView(R.id.tv_comment, headView);
		viewsText = findView(R.id.tv_views, headView);
		imageList = findView(R.id.recyclerview_image, headView);
		imageAdapter = new ImageItemAdapter(activity, imageUrls);
		imageAdapter.setShowDelete(false);
		// Topic pictures appear in a three-column grid. Tapping one opens PhotoActivity with the
		// whole URL list, wrapped in a JobDetailBean, and the tapped position.
		GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
		imageList.setLayoutManager(layoutManager);
		imageList.setHasFixedSize(true);
		imageList.setIAdapter(imageAdapter);
		imageList.setLoadMoreEnabled(false);
		imageList.setRefreshEnabled(false);
		imageAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, int... types) {
				JobDetailBean bean = new JobDetailBean();
				bean.setImg(imageUrls);
				startActivity2(PhotoActivity.class, "bean", bean, "position", position);
			}
		});
		recyclerView.addHeaderView(headView);
		headView.refreshDrawableState();
		recyclerView.refreshDrawableState();
		initRecyclerView(recyclerView);
		updateHeadHeight();
	}
	
	/**
	 * Measures the header once. Before layout its height is 0 and nothing happens, which is why
	 * onRequestEnd and the load handlers call this again. With a 1920 px screen and a 600 px
	 * header, loadLayout gets a minimum height of 1320 px, so the empty or loading area fills the
	 * rest of the screen.
	 */
	private void updateHeadHeight() {
		//更新头部高度
		logMessage("hhhhhhhhhhhh===" + headView.getHeight());
		if(headView.getHeight()>0 && headHeight==0){
			headHeight = headView.getHeight();
			int mHeight = ScreenUtils.getScreenRect(activity).height();
			loadLayout.setMinimumHeight(mHeight-headHeight);
		}
	}
	
	/**
	 * Fills the header from topic when it is loaded, then the bottom avatar for a logged-in user.
	 * A sex of "女" selects the girl placeholder; anything else gets the boy one.
	 */
	private void setData() {
		int man = R.drawable.head_boy;
		if(topic != null) {
			nameText.setText(topic.getAuthorNickName());
			titleText.setText(topic.getTitle());
			timeText.setText(""+DateUtil.getTimeAgo(topic.getCreateTime()));
			loadImage(headImage, topic.getAuthorAvatar(), 
					R.drawable.head_boy);
			contentText.setText(topic.getContent());
			viewsText.setText(""+topic.getViewCount());
			commentCountText.setText(""+topic.getReplyCount());
			likeText.setText(""+topic.getFocusCount());
			try{
				if(topic.getPictures() != null && !topic.getPictures().isEmpty()) {
					// Pictures come as one string separated by CRLF, so "a.jpg\r\nb.jpg" becomes
					// two URLs. These replace the current grid contents.
					String[] ss = topic.getPictures().split("\r\n");
					logMessage(CommonUtils.toJson(ss));
					List<String> images = Arrays.asList(ss);
					imageUrls.clear();
					imageUrls.addAll(images);
					imageAdapter.notifyDataSetChanged();
					imageList.setVisibility(View.VISIBLE);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(LLApplication.getInstance().isLogin()) {
			if(LLApplication.getUser_2() != null) {
				loadImage(myHeadImage, LLApplication.getUser_2().getAvatar(), 
						"女".equals(LLApplication.getUser_2().getSex())?R.drawable.head_girl:man);
			}
		}
	}
	
	/**
	 * The retry image reloads both the detail and the reply list. Tag 1 makes the reply load show
	 * the blocking dialog. The header like text calls likeComment, which votes on whatever reply
	 * selectedComment currently holds.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_actionbar_right_1:
			onFavoriteClick();
			break;
		case R.id.iv_actionbar_right_2:
			onActionClick();
			break;
		case R.id.bt_cancle:
			onCancelClick();
			break;
		case R.id.btn_commit:
			if(checkLogin(true)) {
				commit();
			}
			break;
		case R.id.tv_like:
			likeComment();
			break;
		case R.id.img_load_tip:
			showLoading();
			loadDetail(0);
			loadComments(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The dialog is built once and reused, but its items and listener are reset on every call.
	 * Item 0 copies the reply text to the clipboard, skipping empty text. Any other item opens
	 * ReportActivity with that reply's id.
	 */
	private void showCommentMenu() {
		List<String> menus = new ArrayList<String>();
		menus.add("复制");
		menus.add("举报");
		if(actionSheet == null) {
			actionSheet = new ItemSelectDialog((BaseActivity) activity, menus);
		}
		actionSheet.updateItems(menus);
		actionSheet.setSelectionListener(new BaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, int... types) {
				if(position == 0) {
					if(selectedPosition<list.size() && !isEmpty(list.get(selectedPosition).getContent())) {
						ClipboardManager clip = (ClipboardManager)activity 
								.getSystemService(Context.CLIPBOARD_SERVICE);
						clip.setText(list.get(selectedPosition).getContent()); 
						showToast("复制成功");
					}
				}else {
					if(selectedPosition<list.size()) {
						startActivity2(ReportActivity.class, "replyId",list.get(selectedPosition).getId());
					}
				}
				actionSheet.dismissDialog();
			}
		});
		actionSheet.show();
	}
	
	/**
	 * 收藏点击
	 */
	private void onFavoriteClick() {
		if(collected) {
			uncollectTopic(1);
		}else {
			collectTopic(1);
		}
		
	}

	private void onCancelClick() {
	}
	
	/**
	 * The input text is stored in commentContent because getRequestParams reads it from there. Tag
	 * 2 makes onRequestStart show the refresh spinner, since the tag check comes before the "正在提交"
	 * dialog branch.
	 */
	private void commit() {
		commentContent = commentInput.getText().toString();
		if(isEmpty(commentContent)){
			showToast("请输入评论内容");
		} else{
			pageIndex = 1;
			commitComment(2);
		}
	}
	
	/**
	 * Pull-to-refresh always goes back to page 1 and replaces the list (tag 2).
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		pageIndex = 1;
		loadComments(2);
	}
	
	/**
	 * Runs only when loading is false, which onJsonObjectLoaded sets only after a full page with
	 * more pages left. The footer is swapped for loadMoreView, and tag 3 appends the next page.
	 */
	@Override
	public void onLoadMore() {
		super.onLoadMore();
		if(!loading) {
			if (recyclerView.getFooterViewCount() > 0) {
				recyclerView.getFooterContainer().removeAllViews();
			}

			recyclerView.addFooterView(loadMoreView);
			loadComments(3);
		}
		super.onLoadMore();
	}
	
	/**
	 * Each request kind keeps its own loader, created on first use and reused after that.
	 */
	private void loadDetail(int type) {
		if(detailLoader == null) {
			detailLoader = new JsonObjectCallback(this, true);
		}
		detailLoader.request(0, type,true);
	}
	
	private void loadComments(int type) {
		if(listLoader == null) {
			listLoader = new JsonObjectCallback(this, true);
		}
		listLoader.request(1,type, true);
	}
	
	private boolean collected;
	/**
	 * 点赞
	 */
	private void likeComment() {
		if(!hasLogin()) {
			return;
		}
		if(upLoader == null) {
			upLoader = new JsonObjectCallback(this, true);
		}
		upLoader.request(typeUp, 0,true);
	}
	/**
	 * Unlike the other actions, this uses the Bundle overload of request, carrying "isget"=true.
	 */
	private void dislikeComment() {
		if(!hasLogin()) {
			return;
		}
		if(downLoader == null) {
			downLoader = new JsonObjectCallback(this, true);
		}
		Bundle dialogBundle = new Bundle();
		dialogBundle.putBoolean("isget", true);
		downLoader.request(typeDown, 0, dialogBundle);
	}
	
	private void commitComment(int type) {
		if(commitLoader == null) {
			commitLoader = new JsonObjectCallback(this, true);
		}
		commitLoader.request(typeComment, type);
	}
	
	private void collectTopic(int type) {
		if(collectLoader == null) {
			collectLoader = new JsonObjectCallback(this, true);
		}
		collectLoader.request(typeCollect, type,true);
	}
	
	private void uncollectTopic(int type) {
		if(uncollectLoader == null) {
			uncollectLoader = new JsonObjectCallback(this, true);
		}
		uncollectLoader.request(typeUncollect, type,true);
	}
	
	/**
	 * Maps a request type to its endpoint. Any unlisted type falls back to the topic detail URL.
	 */
	@Override
	public String getRequestUrl(int type) {
		return type == 0 ? ApiUrls.bbsViewTopicUrl : 
			type == 1 ? ApiUrls.bbsMoreReplyUrl :
				type == typeComment ? ApiUrls.bbsAddReplyUrl :
					type == typeUp? ApiUrls.bbsUpReplyUrl :
						type == typeDown? ApiUrls.bbsDownReplyUrl :
							type == typeCollect? ApiUrls.bbsFocusTopicUrl :
								type == typeUncollect? ApiUrls.bbsCancelFocusTopicUrl :
									ApiUrls.bbsViewTopicUrl;
	}
	
	/**
	 * selectedCommentId is refreshed from selectedComment first, so votes use the most recently
	 * tapped reply. The reply list asks for 20 per page; onJsonObjectLoaded compares against that
	 * same 20 when deciding whether more pages remain. For example, pageIndex 2 sends
	 * pageNumber=2, pageSize=20.
	 */
	@Override
	public Map<String, String> getRequestParams(int type, int tag, Bundle dialogBundle) {
		Map<String, String> params = new HashMap<String, String>();
		if(selectedComment != null){
			selectedCommentId = selectedComment.getId();
		}
		if(type == 0) {
			params.put("topicId", ""+id);
		}else if(1 == type) {
			params.put("topicId", ""+id);
			params.put("pageNumber", ""+pageIndex);
			params.put("pageSize", "20");
		}else if(typeUp == type) {
			params.put("topicId", ""+id);			//点赞
			params.put("replyId", ""+selectedCommentId);
		}else if(typeDown == type) {
			params.put("topicId", ""+id);			//踩
			params.put("replyId", ""+selectedCommentId);
		}else if(typeComment == type) {
			params.put("topicId", ""+id);						//评价
			params.put("content", ""+commentContent);
		}else if(typeCollect == type || typeUncollect == type) {
			params.put("topicId", ""+id);
		}
		return params;
	}
	
	@Override
	public JSONObject getRequestBody(int type, int tag, Bundle dialogBundle) {
		return null;
	}
	
	/**
	 * Tag 2 shows the refresh spinner. Otherwise the blocking dialog appears only for reply-list
	 * loads that are not appends (tag 3) and for reply submission. Detail loads with tag 0 show
	 * neither.
	 */
	@Override
	public void onRequestStart(int type,int tag) {
		if(tag == 2) {
			recyclerView.setRefreshing(true);
		}else if((1==type && 3!=tag) || typeComment==type) {
			showLoadingDialog(typeComment==type?"正在提交":"正在加载...");
		}
	}
	
	/**
	 * Mirrors onRequestStart. The dialog is dismissed for every tag other than 2, even when none
	 * was shown. While the list is empty, the header is measured again in case it has changed.
	 */
	@Override
	public void onRequestEnd(int type,int tag, boolean success) {
		if(tag == 2) {
			recyclerView.setRefreshing(false);
		}else {
			dismissLoadingDialog();
		}
		if(headHeight != headView.getHeight() && isEmpty2(list)) {
			updateHeadHeight();
		}
	}
	
	@Override
	public void onDialogCancel(int type) {
		super.onDialogCancel(type);
	}
	
	/**
	 * A successful status call tells other screens to "reload" over EventBus and closes this one.
	 */
	@Override
	public void onStatusResult(int requestCode, int type,boolean isSuccess, String message) {
		showToast(message);
		if(isSuccess){
			EventBus.getDefault().post("reload");
			finish();
		}
	}
	
	/**
	 * Type 0 parses the topic and refreshes the header. Type 1 takes "list", "pages" and "total",
	 * writing total into the topic's reply count. Paging example: pageIndex 1, pages 3, 20 items
	 * gives loading=false and pageIndex 2. On page 3, 3 is not less than 3, so the "没有更多数据" footer
	 * appears. An empty response clears the list on page 1; on later pages it just shows that
	 * footer.
	 */
	@Override
	public void onJsonObjectLoaded(int type,int tag, boolean success, String message,
			JSONObject response) {
		if(success) {
			if(type == 0) {
				topic = JsonUtils.parseObject(response,TopicDetailBean.class);
				setData();
				updateHeadHeight();
			}else if(1 == type) {
				List<CommentItemBean> items = JsonUtils.parseList(response,
						CommentItemBean.class, "list");
				int pages = JsonUtils.optInt2(response, "pages");
				int sum = JsonUtils.optInt2(response, "total");
				if(topic != null) {
					topic.setReplyCount(sum);
					viewsText.setText(""+topic.getViewCount());
					commentCountText.setText(""+topic.getReplyCount());
				}
				if(items != null && items.size() >0) {
					// Appending (tag 3) keeps earlier pages. Every other tag replaces the list
					// with the new page.
					if(tag != 3) {
						list.clear();
					}
					list.addAll(items);
					if(items.size() >= 20 && pageIndex<pages) {
						loading = false;
						pageIndex++;
					}else {
						loading = true;
						if(recyclerView.getFooterViewCount()>0){
							recyclerView.getFooterContainer()
								.removeAllViews();
						}
						recyclerView.addFooterView(footView);
						setFootText("没有更多数据");
					}
				}else {
					if(pageIndex == 1) {
						list.clear();
					}else {
						loading = true;
						if(recyclerView.getFooterViewCount()>0){
							recyclerView.getFooterContainer()
								.removeAllViews();
						}
						recyclerView.addFooterView(footView);
						setFootText("没有更多数据");
					}
				}
				setVisible(loadLayout);
				// An empty list shows the empty-state prompt inside loadLayout and measures the
				// header again, so the prompt can fill the remaining screen.
				if(isEmpty2(list)) {
					emptyText = "暂时无人解答，快去帮帮TA";
					showEmpty();
					updateHeadHeight();
				} else {
					setVisible(loadLayout);
				}
				commentAdapter.notifyDataSetChanged();
			}else if(typeComment == type) {
				// After a successful reply, both inputs are cleared, page 1 is reloaded with the
				// refresh spinner, and the keyboard is hidden.
				showToast(success?"提交成功":message);
				commentInput.setText("");
				atInput.setText("");
				pageIndex = 1;
				loadComments(2);
				hideKeyboard2();
			}else if(typeDown == type || typeUp == type) {
				// The response carries the reply's new viewpoint and up or down count, which are
				// copied onto the item found by indexOf(selectedComment). If the list was reloaded
				// and that item is not found (index -1), only the adapter is refreshed.
				CommentItemBean bean = JsonUtils.parseObject(response, CommentItemBean.class);
				try{
					int index = list.indexOf(selectedComment);
					if(index >= 0) {
						if(type == typeDown) {
							list.get(index).setViewpoint(bean.getViewpoint());
							list.get(index).setDown(bean.getDown());
						}else if(type == typeUp){
							list.get(index).setViewpoint(bean.getViewpoint());
							list.get(index).setUp(bean.getUp());
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				commentAdapter.notifyDataSetChanged();
			}else if(typeCollect == type) {
				// Reached only on success, so this marks the topic as followed. The unfollow
				// branch below clears it.
				favoriteIcon.setSelected(success);
				collected = success;
				showToast(message);
			}else if(typeUncollect == type) {
				favoriteIcon.setSelected(!success);
				collected = !success;
				showToast(message);
			}
		} else {
			showToast(message);
		}
	}
	
	/**
	 * When nothing has focus, getCurrentFocus() yields null. The resulting exception is caught,
	 * and the keyboard is left as it is.
	 */
	private void hideKeyboard2(){
		try{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	/**
	 * A swipe counts as horizontal only if it travels more than 50 px and |velocityX| >
	 * 2·|velocityY| + 40. Example: vx=-1000, vy=200 gives 1000 > 440, so a right-to-left swipe
	 * moves to the next topic. The method returns false in every case, so the fling is not
	 * consumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		if (e1 != null && e2 != null) {
			try {
				logMessage("e1.x=" + e1.getX() + "e2.x=" + e2.getX() + "e1.y="
						+ e1.getY() + "e2.y=" + e2.getY());
				logMessage("velocityX=" + velocityX + "velocityY=" + velocityY);
				if (e1.getX() - e2.getX() > 50
						&& Math.abs(velocityX) > Math.abs(velocityY) * 2
						+ 40.0F) {
					logMessage("向左手势");
					switchTopic(1);
					return false;
				} else if (e2.getX() - e1.getX() > 50
						&& Math.abs(velocityX) > Math.abs(velocityY) * 2
						+ 40.0F) {
					logMessage("向右手势");
					switchTopic(-1);
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Moves through topicIds with wrap-around. With ids [3,7,9] and id 9, i=1 gives index 3, and
	 * (3+3)%3=0 selects 3. If id is not in the list, indexOf returns -1, so i=1 picks index 0 and
	 * i=-1 picks the last id. With a single id, newId equals id and nothing happens.
	 */
	private void switchTopic(int i) {
		if (!isEmpty2(topicIds)) {
			int idIndex = topicIds.indexOf(id) + i;
			idIndex = (idIndex + topicIds.size()) % topicIds.size();
			int newId = topicIds.get(idIndex);
			if (newId != id) {
				startActivity2(TopicDetailActivity.class, "id", newId,"ids",topicIds);
				// A backward swipe (i < 0) finishes with the left-to-right animation. A forward
				// swipe finishes with the default transition.
				if (i < 0) {
					finish();
					overridePendingTransition(R.anim.in_left_to_right, R.anim.out_left_to_right);
				}else {
					finish();
				}
				
			}
		}
	}

	/**
	 * The detector's result is returned. Every gesture callback here returns false, so the list
	 * still receives the events for normal scrolling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	
}
