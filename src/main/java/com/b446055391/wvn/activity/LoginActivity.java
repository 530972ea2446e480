/*
 * Logs in with a phone number plus an SMS code, which the user types into the password field and
 * which is sent as "code". A tap on the code button validates the phone, starts a countdown and
 * requests a code, and a successful reply fills the password field. Login validates input, saves
 * the phone, checks the agreement flag, then posts the request. A successful reply builds and
 * stores the user, binds the push alias and navigates. targetTab, taken from the "tab" extra,
 * makes back, the action button and login reopen the main screen at tab 0 to 3. One retry without
 * the source parameter happens when the server reports "该用户已存在".
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;
import com.bellerio.wvn.config.ApiUrls;
import com.bellerio.wvn.config.AppConfig;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.request.SmsCodeCallback;
import com.b446055391.wvn.receiver.PushAliasManager;
import com.b446055391.app.utils.ActivityStack;
import com.b446055391.app.utils.PrefsHelper;
import com.b446055391.app.utils.SmsCodeTimer;
import com.b446055391.app.utils.TextSpanUtils;
import com.b446055391.app.utils.Validator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActionbarActivity implements SmsCodeCallback.SmsCodeListener,
		JsonObjectCallback.JsonObjectListener {

	private TextView registerText, forgetPwText, agreementText;
	private TextView getCodeButton;
	private Button commitButton;
	private EditText phoneEdit;
	private EditText passwordEdit;
	private ImageView agreementCheck;

	private JsonObjectCallback loginTask;

	/**
	 * Holds the trimmed password field text, sent as the "code" parameter.
	 */
	private String loginPassword = "";
	/**
	 * phoneValue and passwordValue mirror the edit fields on each keystroke and only drive the
	 * commit button state.
	 */
	private String phoneValue = "";
	private String passwordValue = "";
	/**
	 * 用于记录当前登录用户信息
	 */
	private UserInfoBean user;
	private String phone;
	// 验证码相关
	private SmsCodeTimer countDownTimer;
	private SmsCodeCallback sendCodeTask;
	private final int TYPE_CODE_CHECK = 2;
	private final int TYPE_LOGIN = 3;
	/**
	 * useAgentId is never changed in this class, so agentId and code are always sent. agreed
	 * starts checked and is toggled by the agreement icon.
	 */
	private boolean useAgentId = true, agreed = true;
	/**
	 * -1 means no tab. Only 0 to 3 trigger clearing the stack and reopening MainActivity.
	 */
	private int targetTab = -1;
	/**
	 * Cleared by the one retry in onJsonObjectLoaded and never set back for this activity
	 * instance, which stops further retries.
	 */
	private boolean sendSource = true;
	/**
	 * getStringExtra replaces the default with null when no "from" extra is given. Null simply
	 * fails the "web".equals check.
	 */
	private String fromPage="unKnow";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initActionbar();
		setTitleText("登录");
		fromPage=getIntent().getStringExtra("from");
		initView();
		// When the "tab" extra is missing, the -1 default is kept.
		targetTab = getIntent().getIntExtra("tab", targetTab);
	}

	@Override
	protected void onActionClick() {
		super.onActionClick();
		ActivityStack.getInstance().finishAll();
		startActivity2(MainActivity.class, "tab", 0);
	}

	@Override
	protected void onBackClick() {
		// With a valid target tab, back clears every stacked activity and reopens the main screen
		// on that tab before the normal back handling runs.
		if (targetTab >= 0 && targetTab < 4) {
			ActivityStack.getInstance().finishAll();
			startActivity2(MainActivity.class, "tab", targetTab);
		}
		super.onBackClick();
	}

	private void initView() {
		user = LLApplication.getUser_2();
		registerText = findView(R.id.tv_register);
		forgetPwText = findView(R.id.tv_getpw);
		agreementText = findView(R.id.tv_agreenment);
		agreementCheck = findView(R.id.iv_agreenment);
		phoneEdit = findView(R.id.et_phone);
		passwordEdit = findView(R.id.et_pw);
		commitButton = findView(R.id.bt_commit);

		getCodeButton = findView(R.id.bt_getVerifCode);

		setOnClickListener(getCodeButton);
		setOnClickListener(forgetPwText);
		setOnClickListener(registerText);
		setOnClickListener(commitButton);
		setOnClickListener(agreementCheck);
		setOnClickListener(agreementText);

		agreementCheck.setSelected(agreed);
		String text = agreementText.getText().toString();
		if (text.contains("》")) {
			// Colours text from index 8 through the first "》". If "》" is at index 15, the span
			// covers 8 to 16.
			TextSpanUtils.setColorSpan(agreementText, text, getResources().getColor(R.color.theme), 8, text.indexOf("》") + 1);
		}
		// A known user's account prefills the phone field and phoneValue, so the button check sees
		// it before any typing.
		if (!isEmpty(user)) {
			setText(phoneEdit, user.getAccount());
			phoneValue = user.getAccount();
		}

		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phoneValue = s.toString();
				updateCommitState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				passwordValue = s.toString();
				updateCommitState();
				if (s.length() > 3) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.bt_commit:
			attemptLogin();
			break;
		case R.id.bt_getVerifCode:// 获取验证码
			requestVerifyCode();
			break;
		case R.id.tv_register:
			startActivity2(RegisterActivity.class, "type", 1);
			break;
		case R.id.tv_getpw:
			startActivity2(RegisterActivity.class, "type", 2);
			break;
		case R.id.iv_agreenment:
			agreed = !agreed;
			agreementCheck.setSelected(agreed);
			break;
		case R.id.tv_agreenment:
			startActivity2(WebviewActivity.class, "url", "https://down.example/static-pages/agreement.html", "title", "用户协议与隐私政策");
			break;

		default:
			break;
		}

	}

	private void updateCommitState() {
		// Enabled only when the phone has at least 2 characters and the password at least 4. For
		// example, "13" with "1234" enables it, but "13" with "123" does not.
		if (!(phoneValue == null || phoneValue.length() <= 1 || passwordValue.length() <= 3)) {
			commitButton.setEnabled(true);
		} else {
			commitButton.setEnabled(false);
		}
	}

	/**
	 * 请求获取短信验证码
	 */
	private void requestVerifyCode() {
		phone = phoneEdit.getText().toString().trim();
		String msg = Validator.checkPhone(phone);
		if (!isEmpty(msg)) {
			showMessage(msg);
			return;
		}
		// Same countdown rule as elsewhere: a new SMS request is sent only when no countdown is
		// running.
		if (countDownTimer == null || countDownTimer.isStop()) {
			countDownTimer = new SmsCodeTimer(getCodeButton);
			countDownTimer.start();
			startSendCodeTask();
		} else {
			countDownTimer.reset(getCodeButton);
		}
	}

	/**
	 * 启动发送验证码
	 */
	private void startSendCodeTask() {
		if (sendCodeTask == null) {
			sendCodeTask = new SmsCodeCallback(this, true);
		}
		sendCodeTask.request(TYPE_CODE_CHECK, 0, true);
	}

	private void attemptLogin() {
		phone = phoneEdit.getText().toString().trim();
		loginPassword = passwordEdit.getText().toString().trim();

		// The checks run in order: phone, password, save phone, then agreement. The phone is
		// therefore stored even when the user has not agreed.
		String msg = Validator.checkPhone(phone);
		if (!isEmpty(msg)) {
			showToast(msg);
			return;
		}
		msg = Validator.checkPassword(loginPassword);
		if (!isEmpty(msg)) {
			showToast(msg);
			return;
		}
		PrefsHelper.putString(activity, Constants.PHONE, phone);
		if (!agreed) {
			showToast("请先同意用户协议");
			return;
		}
		startLoginTask();
	}

	/**
	 * 启动登录请求
	 */
	private void startLoginTask() {
		if (loginTask == null) {
			loginTask = new JsonObjectCallback(this, true);
		}
		loginTask.request(TYPE_LOGIN, 0);
	}

	private void bindPushAlias() {
		user = LLApplication.getUser_2();
		// Reads the user set by LLApplication.refreshUser, so this must run after a successful
		// login.
		String alias = user.getAccount();

		PushAliasManager.PushParams params = new PushAliasManager.PushParams();
		params.action = PushAliasManager.ACTION_SET;
		// The shared sequence is increased before use, so each alias call gets a new number.
		PushAliasManager.sequence++;
		params.alias = alias;
		params.isAliasAction = true;
		PushAliasManager.getInstance().handleAction(getApplicationContext(), PushAliasManager.sequence, params);
	}

	@Override
	public String getRequestUrl(int id) {
		if (id == TYPE_CODE_CHECK) {
			return ApiUrls.ssoSendCodeUrl;
		} else if (id == TYPE_LOGIN) {
			return ApiUrls.ssoAccountLoginUrl;
		} else {
			return ApiUrls.ssoAccountLoginUrl;
		}
	}

	@Override
	public Map<String, String> getRequestParams(int id, int i, Bundle ext) {
		Map<String, String> params = new HashMap<String, String>();
		// The same map serves both the SMS and the login request. The SMS request therefore also
		// carries code, which is still "" before the first login attempt.
		params.put("account", phone);
		if (useAgentId) {
			params.put("agentId", AppConfig.userId);
			// source=1 is added only when the agent id is non-empty, passes isValidAgentId, and no
			// retry has happened yet.
			if (!isEmpty(AppConfig.userId) && Validator.isValidAgentId(AppConfig.userId) && sendSource) {
				params.put("source", "1");
			}
			params.put("code", loginPassword);
		}
		return params;
	}

	@Override
	public JSONObject getRequestBody(int id, int i, Bundle ext) {
		return null;
	}

	@Override
	public void onRequestStart(int id, int i) {
		showLoadingDialogAround("正在加载...");
	}

	@Override
	public void onRequestEnd(int id, int i, boolean success) {
		dismissLoadingDialog();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		// Hardware back goes through onBackClick, so the target-tab navigation applies, and
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onSmsCodeLoaded(int type, int id, boolean success, String message, String smsCode) {
		showToast(message);
		if (success) {
			// Filling the field triggers the password watcher, which can enable the commit button.
			setText(passwordEdit, smsCode);
		}
	}

	@Override
	public void onJsonObjectLoaded(int tag, int id, boolean success, String message, JSONObject jobj) {

		if (success) {
			showToast(message);
			// Clearing the agent id also prevents the "already exists" retry branch from firing
			// later.
			AppConfig.userId = "";
			try {
				user = new UserInfoBean();
				// getInt and getString throw when a key is missing. The catch block only prints
				// the error, so no user is stored and the screen stays open.
				user.setAccountId(jobj.getInt("accountId"));
				user.setToken(jobj.getString("token"));
				user.setAccount(phone);
				if (jobj.has("source")) {
					user.setSource(jobj.getString("source"));
				}
				if (jobj.has("activityState")) {
					user.setActivityState(jobj.getInt("activityState"));
				}
				// optInt falls back to 0 when confirmIdCard is missing.
				user.setConfirmIdCard(jobj.optInt("confirmIdCard"));

				PrefsHelper.putString(activity, Constants.USER_LOGINED, Boolean.toString(true));
				PrefsHelper.putString(activity, Constants.USER_TOKEN, user.getToken());
				LLApplication.getInstance().setUserToken(user.getToken());
				LLApplication.getInstance().setIsLogin(true);
				LLApplication.refreshUser(user);

				bindPushAlias();
				if (targetTab >= 0 && targetTab < 4) {
					ActivityStack.getInstance().finishAll();
				}

				saveUser(user);

				// opt returns the raw value, so only the string "1" matches. A numeric 1 is not
				// equal to "1".
				if ("1".equals(jobj.opt("type"))) {
					startActivity2(GuideActivity.class);
				} else if (targetTab >= 0 && targetTab < 4) {
					startActivity2(MainActivity.class, "tab", targetTab);
				}

				// getString throws if initialPwd is absent. Because this comes after the
				// navigation above, the catch block then skips finish.
				if ("1".equals(jobj.getString("initialPwd"))) {
					startActivity2(ResetPasswordActivity.class, "account", phone);
				}
				if("web".equals(fromPage)){
					org.greenrobot.eventbus.EventBus.getDefault().post("loginOk");
				}				
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (!isEmpty(message) && message.contains("该用户已存在") && !isEmpty(AppConfig.userId) && sendSource) {
			// retry the login once without the source flag
			sendSource = false;
			onClick(commitButton);
		} else {
			showToast(message);
		}
	}

	private void saveUser(UserInfoBean user) {
	}

}
