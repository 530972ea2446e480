/*
 * Web page screen that checks which page the embedded browser is showing and adjusts the action
 * bar and bottom bar to it. After each page load or back navigation, handleUrl parses the current
 * URL's query, sets pageType, id or activityId, and starts the detail and favorite-status
 * requests. All requests go through JsonObjectCallback instances that call back into this class,
 * and the request code alone decides the URL, the parameters and how onJsonObjectLoaded stores the
 * result. Share text built from the loaded details is used when the share button opens a
 * ShareDialog; the favorite button either adds a record or flips the status of an existing one.
 */
package com.b446055391.wvn.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.CompanyDetailBean;
import com.b446055391.wvn.bean.EntActDetail;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.share.ShareDialog;
import com.b446055391.app.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareWebDetailActivity extends BaseX5JSWebActivity implements JsonObjectCallback.JsonObjectListener {
	/*
	 * 1.岗位详请
	 * 2.企业详情
	 * 3.活动详情
	 */
	private String id = "";
	/**
	 * Set by loadActivityDetail and sent as the "id" parameter of the activity detail request.
	 */
	private String activityId = "";
	private String title = "岗位详情";

	private View rightActionLayout, callButtonsLayout, upLayout, centerLayout;

	private ImageView shareButton;

	private View favoriteButton;

	private JsonObjectCallback companyLoader, activityLoader, collectLoader;

	private CompanyDetailBean companyDetail;

	/**
	 * All five codes differ, so the shared listener can tell responses apart; getRequestUrl and
	 * getRequestParams treat any code outside the four finals, such as 129, as the activity detail
	 * request.
	 */
	private int detailRequestCode = 129;
	private final int requestCompany = 10, requestCollect = 11, requestStatus = 12, requestToggle = 13;
	private JsonObjectCallback statusLoader, toggleLoader;
	/**
	 * 0 means no favorite record is known, 1 favorited, 2 removed; the status check sets it and
	 * toggling flips between 1 and 2.
	 */
	private int status = 0;
	/**
	 * Id of the favorite record from the status check; toggleFavorite sends it to name the record
	 * to update.
	 */
	private int collectId;
	private String shareContent = "加入好工之家，找工无忧，送工有奖，好工之家让天下蓝领生活得更美好！";
	private String shareTitle = "我在好工之家发现一个很不错的工作，推荐给你哦~";
	private String shareIcon = "";
	/**
	 * 0 until handleUrl matches a page: 1 job, 2 company, 3 activity; also sent as the favorite
	 * "type".
	 */
	private int pageType = 0;
	private String servicePhone = "4001234567";

	@Override
	protected void onInitFinished() {
		super.onInitFinished();
		if (getIntent().hasExtra("title")) {
			title = getIntent().getStringExtra("title");
		}
		setTitleText(title);

		rightActionLayout = findView(R.id.ll_actionbar_right);
		shareButton = findView(R.id.iv_actionbar_right_2);
		setOnClickListener(shareButton);
		rightActionLayout.setVisibility(View.GONE);
		logMessage("url=" + url);

		rightActionLayout = findView(R.id.ll_actionbar_right);
		callButtonsLayout = findView(R.id.ll_call_btns);
		upLayout = findView(R.id.ll_up);
		centerLayout = findView(R.id.ll_center);
		favoriteButton = findView(R.id.iv_actionbar_right_1);
		shareButton = findView(R.id.iv_actionbar_right_2);
		rightActionLayout.setVisibility(View.VISIBLE);
		// A positive int extra wins and becomes a string; otherwise the string extra is used.
		// handleUrl later replaces id on job and company pages.
		if (getIntent().getIntExtra("id", 0) > 0) {
			id = getIntent().getIntExtra("id", 0) + "";
		} else {
			id = getIntent().getStringExtra("id");
		}
		setOnClickListener(shareButton);

		setOnClickListener(favoriteButton);
		setOnClickListener(centerLayout);
		setOnClickListener(upLayout);
	}

	private void loadDetailData() {
		// Company details are only fetched for company pages, and the favorite status only when
		// logged in.
		if (!isEmpty(id)) {
			if (pageType == 2) {
				requestCompanyDetail(requestCompany, 1);
			}
			if (LLApplication.getInstance().isLogin()) {
				requestFavoriteStatus(requestStatus, 1);
			}
		}
	}
	private void clearPending() {

	}

	private void handleUrl() {
		// Resets page state and hides the favorite and call buttons, so nothing from the previous
		// page carries over when the new URL matches no known type.
		pageType = 0;
		status = 0;
		favoriteButton.setSelected(false);
		String url = getCurrentUrl();
		favoriteButton.setVisibility(View.GONE);
		callButtonsLayout.setVisibility(View.GONE);
		if (!isEmpty(url)) {
			String decodedUrl = Uri.decode(url);
			Map map = parseQuery(decodedUrl);
			// Tested before the job and company cases, so a URL holding "aId=" counts as an
			// activity page even if it also contains "/job?".
			if (url.contains("/specialRecruit?") || url.contains("/spRecruitSchool") || url.contains("spRecruitSimple")
					|| url.contains("aId=")) {// 活动详情

				pageType = 3;
				try {
					if (!isEmpty(decodedUrl)) {
						String aId = (String) map.get("aId");
						clearPending();
						if (!isEmpty(aId)) {
							loadActivityDetail(aId);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (url.contains("/job?")) { // 岗位详情
				// Job pages take their id from recId and show both favorite and call buttons.
				id = (String) map.get("recId");
				pageType = 1;
				shareContent = "加入好工之家，找工无忧，送工有奖，好工之家让天下蓝领生活得更美好！";
				favoriteButton.setVisibility(View.VISIBLE);
				callButtonsLayout.setVisibility(View.VISIBLE);
				loadDetailData();
			} else if (url.contains("/company?")) { // 企业详情
				id = (String) map.get("entId");
				pageType = 2;
				shareContent = "加入好工之家，找工无忧，送工有奖，好工之家让天下蓝领生活得更美好！";
				// Dropped so a share from this page never uses the name of a company loaded
				// earlier.
				companyDetail = null;
				favoriteButton.setVisibility(View.VISIBLE);
				loadDetailData();
			}
		}
	}

	private void loadActivityDetail(String id) {
		if (activityLoader == null) {
			activityLoader = new JsonObjectCallback(this, false);
		}

		activityId = id;

		activityLoader.request(detailRequestCode, 0, true);
	}

	/**
	 * Only the text after the first "?" is read; pairs are split on "&" and "=", and a pair
	 * without a value is skipped, e.g. "a/job?recId=12&t=" gives {recId=12}.
	 */
	private Map parseQuery(String query) {
		Map map = new HashMap();
		String strs[] = query.split("\\?");
		if (strs.length > 1) {
			query = strs[1];
			strs = query.split("&");
			for (int i = 0; i < strs.length; i++) {
				String qu = strs[i];
				String s[] = qu.split("=");
				if (s.length > 1) {
					map.put(s[0], s[1]);
				}
			}
		}
		return map;

	}

	@Override
	protected void onBackNavigated() {
		handleUrl();
	}

	@Override
	protected void onPageLoaded(String url) {
		handleUrl();
	}

	/**
	 * 查询企业详情
	 **/
	private void requestCompanyDetail(int requestCode, int forceReload) {
		if (companyLoader == null) {
			companyLoader = new JsonObjectCallback(this, true);
		}
		companyLoader.request(requestCode, forceReload, true);
	}

	private void requestFavoriteStatus(int requestCode, int forceReload) {

		if (statusLoader == null) {
			statusLoader = new JsonObjectCallback(this, false);
		}

		statusLoader.request(requestCode, forceReload);

	}

	/**
	 * Used when a record already exists; getRequestParams asks for the opposite of the current
	 * status.
	 */
	private void toggleFavorite() {
		if (toggleLoader == null) {
			toggleLoader = new JsonObjectCallback(this, true);
		}

		toggleLoader.request(requestToggle, 0, true);
	}

	/**
	 * 添加收藏
	 **/
	private void collectActivity() {
		if (collectLoader == null) {
			collectLoader = new JsonObjectCallback(this, true);
		}

		collectLoader.request(requestCollect, 0);
	}
	@Override
	public void onActionClick() {
		super.onActionClick();
		// Job pages use the web title in the share title unless it is missing or equals either of
		// the two fixed titles checked here; company pages use the loaded company name.
		if (pageType == 1 && webView.getTitle() != null && !"蓝领天下".equals(webView.getTitle())) {
			if (!"企业详情".equals(webView.getTitle())) {
				shareTitle = "我在好工之家发现" + webView.getTitle() + "的工作很不错，推荐给你哦~";
			}
		} else if (pageType == 2 && companyDetail != null) {
			shareTitle = companyDetail.getEntName() + "正在招工，速去围观！";
		}
		// Text longer than 60 characters is cut to its first 55, e.g. 70 becomes 55, while 60
		// stays whole.
		if (shareContent != null && shareContent.length() > 60) {
			shareContent = shareContent.substring(0, 55);
		}
		ShareDialog dialog = new ShareDialog(this, getCurrentUrl(), shareContent, shareTitle);
		if (pageType == 3) {
			dialog.setImageUrl(shareIcon);
		}
	}
	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.actionbar_back_rl:
				finish();
				break;
			case R.id.iv_actionbar_right_1:
				// Does nothing when requireLogin returns false; status 0 adds a new record, while
				// 1 or 2 updates the existing one.
				if (!requireLogin()) {
				} else {
					if (status == 0) {
						collectActivity();
					} else {
						toggleFavorite();
					}
				}
				break;
			case R.id.iv_actionbar_right_2:
			case R.id.tv_share:
				onActionClick();
				break;
			case R.id.ll_up:
				callPhone(servicePhone);
				break;
			case R.id.img_load_tip:
				showLoading();
				break;
			case R.id.ll_center:

				startActivity2(LinkActivity.class, "url", "https://cschat-ccs.aliyun.com/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID", "title", "在线客服");
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onJsonObjectLoaded(int requestCode, int responseCode, boolean success, String error, JSONObject jo) {
		try {
			if (requestCode == detailRequestCode) {
				if (success) {
					EntActDetail act = JsonUtils.parseObject(jo, EntActDetail.class);
					// The subtitle is used as share text, or the activity content when the
					// subtitle is empty.
					shareContent = isEmpty(act.getActivitySubtitle()) ? act.getActivityContent() : act.getActivitySubtitle();
					shareTitle = act.getActivityName();
					shareIcon = act.getActivityIcon();
					clearPending();

				}
			} else if (requestCode == requestCompany) {
				if (success) {
					companyDetail = JsonUtils.parseObject(jo, CompanyDetailBean.class);

				} else {
					logMessage(error);
				}
			} else if (requestCode == requestCollect) {
				if (success) {
					status = 1;
					favoriteButton.setSelected(true);
					// The status is checked again after adding, because the add response does not
					// fill collectId and a later toggle needs it.
					requestFavoriteStatus(requestStatus, 1);
					showToast("收藏成功");
				} else {
					showToast(error);
				}
			} else if (requestCode == requestStatus) {
				if (success) {
					// A reply without "status" leaves status, the button and collectId as they
					// were.
					if (jo.has("status")) {
						status = jo.getInt("status");
						favoriteButton.setSelected(status == 1);
						collectId = jo.getInt("id");
					}

				} else {
					favoriteButton.setSelected(false);
					logMessage(error);
				}
			} else if (requestCode == requestToggle) {
				if (success) {
					// Flips 1 to 2 or 2 to 1, e.g. a favorited item becomes removed, the button is
					// deselected and the removal message is shown.
					status = status == 1 ? 2 : 1;
					favoriteButton.setSelected(status == 1);
					showToast(status == 1 ? "收藏成功" : "取消收藏");
				} else {
					showToast(error);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getRequestUrl(int requestCode) {
		if (requestCode == requestCompany) {
			return ApiUrls.labourEnterpriseInfoUrl;
		}
		if (requestCode == requestToggle) {
			return ApiUrls.collectUpdateUrl;
		}
		if (requestCode == requestStatus) {
			return ApiUrls.collectCheckUrl;
		}
		if (requestCode == requestCollect) {
			return ApiUrls.collectAddUrl;
		}
		// Any other code, including detailRequestCode, goes to the activity detail endpoint.
		return ApiUrls.enterpriseActivityUrl;
	}

	@Override
	public Map<String, String> getRequestParams(int requestCode, int extra, Bundle data) {
		Map map = new HashMap();
		if (requestCode == requestCompany) {
			map.put("entId", "" + id);
			map.put("id", "" + id);
		} else if (requestCode == requestToggle) {
			// Sends the target status, e.g. status 1 sends "2".
			map.put("status", status == 1 ? "2" : "1");
			map.put("id", collectId + "");
		} else if (requestCode == requestCollect) {
			map.put("relationId", id + "");
			map.put("type", pageType + "");
		} else if (requestCode == requestStatus) {
			map.put("relationId", id + "");
			map.put("type", pageType + "");
		} else {
			map.put("id", activityId);
		}
		return map;
	}

	@Override
	public JSONObject getRequestBody(int requestCode, int extra, Bundle data) {
		return null;
	}

	@Override
	public void onRequestStart(int requestCode, int extra) {
		// Only the user-triggered submits show a dialog; onRequestEnd dismisses for every request.
		if (requestCode == requestToggle || requestCode == requestCollect) {
			showLoadingDialog("正在提交...");
		}
	}

	@Override
	public void onRequestEnd(int requestCode, int extra, boolean success) {
		dismissLoadingDialog();
	}

	public void setCallButtonsVisible(boolean visible) {
		setVisible(callButtonsLayout, visible);
	}

}
