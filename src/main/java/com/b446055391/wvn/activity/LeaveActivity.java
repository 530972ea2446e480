/*
 * Runs a two-stage flow for the logged-in account. In the first stage it sends an SMS code to the
 * account's phone and verifies the code the user types. A successful verification returns a phone
 * key and switches the screen to a new-password form. In the second stage it submits the encoded
 * new password together with that key, and it closes on success. The field type selects the stage,
 * and the fields phone, code, phoneKey and newPassword hold the values that getRequestParams puts
 * into each request, chosen by request type.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.PhoneKeyCallback;
import com.b446055391.wvn.request.SmsCodeCallback;
import com.b446055391.wvn.request.StatusRequest;
import com.b446055391.app.utils.PasswordEncoder;
import com.b446055391.app.utils.SmsCodeTimer;
import com.b446055391.app.utils.Validator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LeaveActivity extends BaseActionbarActivity implements PhoneKeyCallback.PhoneKeyListener,
		SmsCodeCallback.SmsCodeListener, StatusRequest.StatusCallback {

	/**
	 * Request type for sending the SMS code. It is handed to the request and comes back as the
	 * type argument of getRequestUrl and getRequestParams.
	 */
	private final int TYPE_CODE_CHECK = 2;

	/**
	 * Request type for checking the typed SMS code, whose answer arrives in onPhoneKeyLoaded.
	 */
	private final int TYPE_VERIFY = 3;
	/**
	 * Only a successful onPhoneKeyLoaded changes this, and nothing in this class sets it back to
	 * 1.
	 */
	private int type = 1; // 1表示需要验证码认证 2表示国需要修改密码
	/**
	 * 用于记录当前登录用户信息
	 */
	private UserInfoBean user;
	private LinearLayout checkPhoneLayout, setPwLayout;
	private Button getCodeButton, commitButton;
	private EditText messageEdit;
	/**
	 * These fields are filled by initView, commit and onPhoneKeyLoaded, and are read later in
	 * getRequestParams, so each must be set before its request is started.
	 */
	private String phone, code, newPassword, confirmPassword, phoneKey;

	/**
	 * Both request objects are created on first use and reused on later taps.
	 */
	private PhoneKeyCallback payPwdTask;
	private StatusRequest resetPwdTask;

	// 验证码相关
	private SmsCodeTimer countDownTimer;
	private SmsCodeCallback sendCodeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_levea);
		initActionbar();
		setTitleText("申请离职");
		// Views are looked up only after setContentView, so the layout's ids exist.
		initView();
	}

	private void initView() {
		// With no stored user, phone becomes an empty string, and Validator.checkPhone decides
		// whether that blocks sending and verifying.
		user = LLApplication.getUser_2();
		checkPhoneLayout = findView(R.id.ll_check_phone);
		setPwLayout = findView(R.id.ll_setting_pw);
		getCodeButton = findView(R.id.bt_getVerifCode);
		commitButton = findView(R.id.bt_commit);
		messageEdit = findView(R.id.et_mess);
		// The code goes to the logged-in account's phone.
		phone = user == null ? "" : user.getAccount();

		setOnClickListener(getCodeButton);
		setOnClickListener(commitButton);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_getVerifCode:
			requestVerifyCode();
			break;
		case R.id.bt_commit:
			commit();
			break;

		default:
			break;
		}
	}

	private void commit() {
		if (type == 1) {
			// The code is kept in a field because getRequestParams reads it when the verify
			// request is built.
			code = messageEdit.getText().toString().trim();
			String msg = Validator.checkPhone(phone);
			if (!isEmpty(msg)) {
				showMessage(msg);
				return;
			}
			msg = Validator.checkCode(code);
			if (!isEmpty(msg)) {
				showMessage(msg);
				return;
			}
		} else {
			newPassword = ((EditText) findView(R.id.et_pw)).getText().toString().trim();
			confirmPassword = ((EditText) findView(R.id.et_pw2)).getText().toString().trim();
			// Both entries are trimmed first, so input made only of spaces counts as empty.
			if (isEmpty(newPassword) || isEmpty(confirmPassword)) {
				showToast("支付密码不能为空");
				return;
			}
			if (!newPassword.equals(confirmPassword)) {
				showToast("输入的两次密码不一致");
				return;
			}
		}

		if (type == 1) {
			if (payPwdTask == null) {
				payPwdTask = new PhoneKeyCallback(this, true);
			}
			// TYPE_VERIFY makes getRequestParams send phone plus sms_num_code.
			payPwdTask.request(TYPE_VERIFY, 0);
		} else {
			if (resetPwdTask == null) {
				resetPwdTask = new StatusRequest(this, true);
			}
			// Type 0 matches neither named type, so getRequestParams falls to its last branch and
			// sends phone_key and the encoded pay_passwd.
			resetPwdTask.request(0, 0);
		}
	}

	/**
	 * 请求获取短信验证码
	 */
	private void requestVerifyCode() {
		String msg = Validator.checkPhone(phone);
		if (!isEmpty(msg)) {
			showMessage(msg);
			return;
		}
		// A new countdown and SMS request start only when no timer exists or the last one has
		// stopped. A tap during a running countdown only resets the timer on the button and sends
		// nothing.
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
		sendCodeTask.request(TYPE_CODE_CHECK, 0);
	}

	@Override
	public void onSmsCodeLoaded(int type, int id, boolean success, String message, String smsCode) {
		showToast(message);
	}

	@Override
	public String getRequestUrl(int type) {
		// All three branches return the same base URL, so the request type changes only the
		// parameters.
		if (type == TYPE_CODE_CHECK) {
			return ApiUrls.apiBaseUrl;
		} else if (type == TYPE_VERIFY) {
			return ApiUrls.apiBaseUrl;
		} else {
			return ApiUrls.apiBaseUrl;
		}
	}

	@Override
	public Map<String, String> getRequestParams(int type, int id, Bundle ext) {
		Map<String, String> params = new HashMap<String, String>();
		if (type == TYPE_CODE_CHECK) {
			params.put("phone", phone);
		} else if (type == TYPE_VERIFY) {
			params.put("phone", phone);
			params.put("sms_num_code", code);
		} else {
			// phoneKey comes from onPhoneKeyLoaded, so this branch needs a successful verification
			// first.
			params.put("phone_key", phoneKey);
			PasswordEncoder encode = new PasswordEncoder();
			params.put("pay_passwd", encode.encode(newPassword));
		}
		return params;
	}

	@Override
	public JSONObject getRequestBody(int type, int id, Bundle ext) {
		return null;
	}

	@Override
	public void onRequestStart(int type, int id) {
		// The loading dialog shown here is dismissed in onRequestEnd for every request type.
		showLoadingDialog("正在加载...");
	}

	@Override
	public void onRequestEnd(int type, int id, boolean success) {
		dismissLoadingDialog();
	}

	@Override
	public void onPhoneKeyLoaded(int type, int id, boolean success, String message, String phoneKey) {
		showToast(message);
		if (success) {
			// Switching to stage 2 means the next commit validates passwords and sends the reset
			// request instead of verifying again.
			this.type = 2;
			this.phoneKey = phoneKey;
			setTitleText("修改支付密码");
			setText(commitButton, "提交");
			setVisible(checkPhoneLayout);
			setVisible(setPwLayout, true);

			// A countdown that is still running is ended early through its finish handler.
			if (countDownTimer != null && !countDownTimer.isStop()) {
				countDownTimer.onFinish();
			}
		}
	}

	@Override
	public void onStatusResult(int type, int id, boolean success, String message) {
		showToast(message);
		if (success) {
			// The activity closes only on success, so on failure the user can retry from the same
			// form.
			finish();
		}
	}
}
