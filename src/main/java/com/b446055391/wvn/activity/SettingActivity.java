/*
 * Settings screen that loads the current user from the application and lets them switch push
 * notifications and a call flag, clear caches, open web pages and account screens, and log out.
 * onCreate registers for EventBus, inflates the layout, binds views in initView and then restores
 * the push switch from preferences. onResume re-reads the user and shows the rows that need a
 * login. Switching the call flag stores it in map and sends it through a JsonObjectCallback that
 * is made on first use; that callback calls back into getRequestUrl, getRequestParams and
 * getRequestBody with request code 4 to build the request.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.request.StatusRequest;
import com.b446055391.app.utils.ActivityStack;
import com.b446055391.app.utils.FileUtils;
import com.b446055391.app.utils.PrefsHelper;
import com.b446055391.app.utils.TextSpanUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener, StatusRequest.StatusCallback {

	private Button logoutButton;

	private TextView cacheText;
	private RelativeLayout editPasswordLayout, editPwLayout;
	private ImageView messOnOff, friendOnOff, callOnOff;
	private RelativeLayout canCallLayout;
	/**
	 * Both flags are held as "1"/"0" strings; mess_on starts at "1", so push counts as on when no
	 * preference has been saved yet.
	 */
	private String mess_on = "1", canCall = "0";

	private TextView payPasswordText;

	private View bindingLayout;

	private TextView bindingText;

	private UserInfoBean user;

	/**
	 * Created on the first call-flag switch by syncCanCall and reused for every later one.
	 */
	private JsonObjectCallback loader;

	/**
	 * Holds the fields that getRequestBody copies into the request body; entries stay between
	 * switches and are overwritten in place.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * Runs on the main thread for any String posted on the default bus while registered; only
	 * "finish_binding" closes this screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void update(String action) {
		logMessage(action);
		if (action.equals("finish_binding")) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so login state and the bound account shown here
		// follow changes made in other screens.
		refreshState();
	}

	private void refreshState() {
		if (checkLogin(false)) {
			canCallLayout.setVisibility(View.VISIBLE);
			bindingLayout.setVisibility(View.VISIBLE);
		} else {
			canCallLayout.setVisibility(View.GONE);
			bindingLayout.setVisibility(View.GONE);
		}

		// Reloads user before the account text is masked, so a binding just changed elsewhere is
		// shown.
		initData();
		if (user != null && !TextUtils.isEmpty(user.getAccount())) {
			bindingText.setText(TextSpanUtils.maskPhone(user.getAccount()));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this); // 反注册EventBus
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy; the update subscriber only receives events
		// between these two calls.
		EventBus.getDefault().register(this);// 注册EventBus

		setContentView(R.layout.activity_setting);

		initActionbar();
		setTitleText("设置");
		initData();
		initView();
		// Shows the size of the app cache directory at start; a failure while measuring only
		// leaves the text unset.
		File file = new File(this.getCacheDir().getPath());
		try {
			cacheText.setText(FileUtils.getFormattedFolderSize(file));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Read after initView, so the saved value overrides the default selected state set there;
		// any stored value other than "0" shows as on.
		mess_on = PrefsHelper.getString(activity, Constants.MESS_ON, mess_on);
		messOnOff.setSelected(!"0".equals(mess_on));

	}
	private void initData() {
		user = LLApplication.getUser_2();
	}
	private void initView() {
		user = LLApplication.getUser_2();

		// 退出登录

		logoutButton = findView(R.id.bt_logout);

		// 清除缓存
		cacheText = findView(R.id.tv_cache);

		// 消息提醒
		messOnOff = findView(R.id.mess_on_off);
		friendOnOff = findView(R.id.friend_on_off);
		callOnOff = findView(R.id.call_on_off);
		setOnClickListener(callOnOff);

		setOnClickListener(logoutButton);

		canCallLayout = findView(R.id.rl_can_call);

		payPasswordText = findView(R.id.tv_pay_pw);

		editPasswordLayout = findView(R.id.rl_edit_password);
		editPwLayout = findView(R.id.rl_edit_pw);

		bindingLayout = findView(R.id.rl_binding);
		bindingText = findView(R.id.tv_binding);

		setOnClickListener(editPwLayout);
		setOnClickListener(editPasswordLayout);
		setOnClickListener(findView(R.id.rl_user_agreenment));
		setOnClickListener(findView(R.id.rl_privacy));
		setOnClickListener(findView(R.id.rl_terms));
		setOnClickListener(findView(R.id.rl_clear_cache));
		setOnClickListener(findView(R.id.rl_about));
		setOnClickListener(findView(R.id.rl_feedback));
		setOnClickListener(findView(R.id.rl_binding));

		setOnClickListener(editPwLayout);

		setOnClickListener(messOnOff);
		setOnClickListener(friendOnOff);

		// Default states; for messOnOff, onCreate replaces this with the stored preference right
		// after initView returns.
		messOnOff.setSelected(true);
		friendOnOff.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_edit_password:
				startActivity2(RegisterActivity.class, "type", 3);
				break;
			case R.id.mess_on_off:
				// Switches between "0" and "1" and starts or stops JPush to match, so the icon,
				// the push service and the flag stay in step.
				if ("0".equals(mess_on)) {
					mess_on = "1";
					JPushInterface.resumePush(getApplicationContext());
					messOnOff.setSelected(true);
				} else {
					mess_on = "0";
					JPushInterface.stopPush(getApplicationContext());
					messOnOff.setSelected(false);
				}
				// Saved so the next onCreate restores the same switch position.
				PrefsHelper.putString(activity, Constants.MESS_ON, mess_on);

				break;
			case R.id.call_on_off: {
				// Flips the flag, e.g. "0" becomes "1"; the new value goes into map before
				// syncCanCall so the request body carries it.
				if (canCall.equals("0")) {
					canCall = "1";
				} else {
					canCall = "0";
				}

				map.put("canCall", canCall);

				callOnOff.setSelected(canCall.equals("1") ? true : false);

				syncCanCall();

			}
			break;
			case R.id.rl_clear_cache:
				try {
					// Clears app files, the cache directory, Glide's memory and disk caches and
					// two WebView databases; any Exception or Error is only printed, so a failing
					// step skips the ones after it.
					FileUtils.clearCache(this.getApplicationContext());
					File file = new File(this.getCacheDir().getPath());
					FileUtils.deleteFile(this.getCacheDir().getPath(), true);
					Glide.get(activity).clearMemory();
					// Glide's disk cache has to be cleared off the main thread, so it runs on a
					// new thread while the displayed size is recomputed at once.
					new Thread(new Runnable() {
						public void run() {
							Glide.get(activity).clearDiskCache();
						}

					}).start();
					cacheText.setText(FileUtils.getFormattedFolderSize(file));
					activity.deleteDatabase("webview.db");
					activity.deleteDatabase("webviewCache.db");
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error error) {
					error.printStackTrace();
				}

				break;
			case R.id.rl_about:
				startActivity2(LinkActivity.class, "url", "http://www.workportal.example", "title", "关于我们");
				break;
			case R.id.rl_feedback:
				startActivity2(FeedbackActivity.class);
				break;
			case R.id.rl_user_agreenment:
				startActivity2(WebviewActivity.class, "url", "https://down.workportal.example/static-pages/agreement.html", "title", "用户协议");
				break;
			case R.id.rl_edit_pw:
				startActivity2(AccountSettingActivity.class);
				break;
			case R.id.rl_privacy:
				startActivity2(WebviewActivity.class, "url", "https://down.workportal.example/static-pages/privacy.html", "title", "隐私政策");
				break;
			case R.id.rl_terms:
				startActivity2(WebviewActivity.class, "url", "https://down.workportal.example/static-pages/service.html", "title", "服务条款");
				break;
			case R.id.rl_binding:
				startActivity2(BindingAcountActivity.class);
				break;

			case R.id.bt_logout:
				// Request code 1 is the value onDialogCancel checks to run the logout steps.
				showTipDialog("是否确认退出登录?", "退出", 1);
				break;
		}

	}

	@Override
	public void onDialogCancel(int requestCodel) {
		super.onDialogCancel(requestCodel);

		if (requestCodel == 1) {
			CookieSyncManager.createInstance(activity);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
			LLApplication.getInstance().setUserToken("");
			LLApplication.getInstance().setIsLogin(false);
			PrefsHelper.saveUserInfo(activity, user);
			PrefsHelper.clear(activity);
			LLApplication.refreshUser();
			ActivityStack.getInstance().finishAll();
			startActivity2(MainActivity.class, "tab", 0);
		}
	}

	private void syncCanCall() {
		if (loader == null) {
			loader = new JsonObjectCallback(this, true);
		}
		// Code 4 is the only code getRequestBody answers, so this request is the one that carries
		// the userInfo body.
		loader.request(4, 0);
	}

	@Override
	public void onStatusResult(int requestCode, int status, boolean success, String result) {
		showToast(result);
		if (success) {
			PrefsHelper.saveUserInfo(activity, user);
			initData();
		}
	}

	@Override
	public String getRequestUrl(int requestCode) {
		return ApiUrls.ssoWorkersInfoUrl;
	}

	@Override
	public Map<String, String> getRequestParams(int requestCode, int extra, Bundle data) {
		// Built anew on every call, separate from the map field; it sends the current flag as
		// is_lock.
		Map<String, String> map = new HashMap();
		map.put("is_lock", canCall);

		return map;
	}

	@Override
	public JSONObject getRequestBody(int requestCode, int extra, Bundle data) {
		// Wraps every non-empty entry of map in a userInfo object, e.g. {canCall=1} gives
		// {"userInfo":{"canCall":"1"}}; other codes or a JSON error return null.
		if (requestCode == 4) {
			JSONObject obj = new JSONObject();
			try {
				JSONObject json = new JSONObject();
				for (String s : map.keySet()) {
					if (!isEmpty(map.get(s))) {
						json.putOpt(s, map.get(s));
					}
				}
				obj.putOpt("userInfo", json);
				return obj;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void onRequestStart(int requestCode, int extra) {
		showLoadingDialog("正在加载中...");
	}

	@Override
	public void onRequestEnd(int requestCode, int extra, boolean success) {
		dismissLoadingDialog();
	}

	@Override
	public void onJsonObjectLoaded(int what, int arg1, boolean isSuccess, String result, JSONObject jo) {
		showToast(result);
	}

}
