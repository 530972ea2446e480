/*
 * Two-stage wizard for rebinding a phone number. In stage one (type 1) the user verifies the
 * current phone, prefilled from the stored user, with an SMS code; a PhoneKeyCallback request of
 * type typeChange returns a phone key. onPhoneKeyLoaded then switches to stage two (type 2),
 * clears the inputs and advances the step indicators. In stage two the new phone and its code go
 * through StatusRequest together with the stored phone key, and onStatusResult marks the last step
 * done and sets state to 2, after which the commit button navigates away instead of submitting.
 * getRequestParams reads the phone, code and phoneKey fields, so these must be set before each
 * request.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.PhoneKeyCallback;
import com.b446055391.wvn.request.SmsCodeCallback;
import com.b446055391.wvn.request.StatusRequest;
import com.b446055391.app.utils.ActivityStack;
import com.b446055391.app.utils.SmsCodeTimer;
import com.b446055391.app.utils.Validator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActionbarActivity implements PhoneKeyCallback.PhoneKeyListener,
		SmsCodeCallback.SmsCodeListener, StatusRequest.StatusCallback {

	private EditText phoneInput;

	private TextView currentAccountText;

	private String phone;

	private UserInfoBean user;

	private ImageView iconStep1;

	private ImageView iconStep2;

	private ImageView iconStep3;

	private View line1;

	private View line2;

	private String code;

	private EditText codeInput;

	private LinearLayout infoLayout;

	private TextView doneText;

	/**
	 * 1 = 验证中<br>
	 * 2 = 绑定成功
	 */
	private int state = 1;

	/**
	 * 1 = 验证手机<br>
	 * 2 = 绑定新手机
	 */
	private int type = 1;

	private TextView newPhoneLabel;

	private Button commitButton;

	private Button getCodeButton;

	private PhoneKeyCallback phoneChangeRequest;

	/**
	 * 发送验证码
	 */
	private final int typeSend = 2;

	/** 请求类型：提交修改手机 */
	private final int typeChange = 3;

	private SmsCodeCallback smsRequest;

	private SmsCodeTimer countdown;

	private String phoneKey;

	private StatusRequest profileRequest;

	private TextView text;

	/**
	 * 1 returns to the caller with finish after success; any other value, including the default 0
	 * when the extra is missing, clears the activity stack and opens MainActivity passing "tab" =
	 * 3.
	 */
	private int viewType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		initActionbar();
		setTitleText("绑定手机");
		loadViewType();
		initView();
	}

	private void loadViewType() {
		viewType = getIntent().getIntExtra("view_type", 0);
	}

	private void initView() {
		user = LLApplication.getUser_2();
		phoneInput = findView(R.id.et_phone);
		currentAccountText = findView(R.id.tv_acount);
		newPhoneLabel = findView(R.id.tv_new_phone);
		doneText = findView(R.id.tv_done);
		infoLayout = findView(R.id.ll_info);
		iconStep1 = findView(R.id.img_icon1);
		iconStep1 = findView(R.id.img_icon1);
		iconStep2 = findView(R.id.img_icon2);
		iconStep3 = findView(R.id.img_icon3);
		line1 = findView(R.id.line01);
		line2 = findView(R.id.line02);
		codeInput = findView(R.id.et_code);
		text = findView(R.id.text);
		commitButton = findView(R.id.bt_commit);
		getCodeButton = findView(R.id.bt_getVerifCode);
		setViewSelect(currentAccountText, true);
		setViewSelect(iconStep1, new boolean[]{true});
		setOnClickListener(getCodeButton);
		setOnClickListener(commitButton);
		// Prefills the stored account so that stage one verifies the current phone.
		if (!isEmpty(user)) {
			setText2(phoneInput, user.getAccount());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.bt_getVerifCode :
				requestCode();
				break;
			case R.id.bt_commit :
				// state 1 means the wizard is still collecting input; once onStatusResult
				// succeeds, the same button only navigates.
				if (state == 1) {
					commit();
				} else {
					if (viewType != 1) {
						ActivityStack.getInstance().finishAll();
						startActivity2(MainActivity.class, "tab", 3);
					} else {
						finish();
					}
				}
				break;

			default :
				break;
		}
	}

	private void requestCode() {
		// The phone is validated before any countdown starts, so an invalid number neither starts
		// the timer nor sends a request.
		phone = phoneInput.getText().toString().trim();
		String errorTip = Validator.checkPhone(phone);
		if (!isEmpty(errorTip)) {
			showError(errorTip);
		} else {
			if (countdown == null || countdown.isStop()) {
				countdown = new SmsCodeTimer(getCodeButton);
				countdown.start();
				requestSmsCode();
			} else {
				countdown.reset(getCodeButton);
			}
		}
	}

	private void requestSmsCode() {
		if (smsRequest == null) {
			smsRequest = new SmsCodeCallback(this, true);
		}
		// getRequestParams leaves out the code and phone key for typeSend.
		smsRequest.request(typeSend, 0);
	}

	private void commit() {
		// Both fields are re-read and trimmed on every commit; the phone check runs first, so a
		// bad phone hides any code error.
		phone = phoneInput.getText().toString().trim();
		code = codeInput.getText().toString().trim();
		String errorTip = Validator.checkPhone(phone);
		if (!isEmpty(errorTip)) {
			showError(errorTip);
		} else {
			errorTip = Validator.checkCode(code);
			if (!isEmpty(errorTip)) {
				showError(errorTip);
			} else {
				// type selects the stage: 1 requests a phone key, and any other value submits the
				// new number through StatusRequest.
				if (type == 1) {
					if (phoneChangeRequest == null) {
						phoneChangeRequest = new PhoneKeyCallback(this, true);
					}
					phoneChangeRequest.request(typeChange, 0);
				} else {
					if (profileRequest == null) {
						profileRequest = new StatusRequest(this, true);
					}
					// Type 0 is not typeSend, so the parameters include phone and sms_num_code,
					// plus phone_key because type is no longer 1.
					profileRequest.request(0, 0);
				}
			}
		}
	}

	@Override
	public void onSmsCodeLoaded(int requestType, int page, boolean success, String msg, String data) {
		showToast(msg);
		if (success) {
			setText2(codeInput, data);
		}

	}

	@Override
	public String getRequestUrl(int requestType) {
		return type == 1 ? requestType == typeSend ? ApiUrls.apiBaseUrl : ApiUrls.apiBaseUrl : requestType == typeSend
				? ApiUrls.apiBaseUrl : ApiUrls.apiBaseUrl;
	}

	@Override
	public Map<String, String> getRequestParams(int requestType, int page, Bundle bundle) {
		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		// Worked cases: typeSend sends only phone; typeChange in stage one sends phone and
		// sms_num_code; request 0 in stage two adds phone_key.
		if (requestType != typeSend) {
			params.put("sms_num_code", code);
		}
		if (type != 1 && requestType != typeSend) {
			params.put("phone_key", phoneKey);
		}
		return params;
	}

	@Override
	public JSONObject getRequestBody(int requestType, int page, Bundle bundle) {
		return null;
	}

	@Override
	public void onRequestStart(int requestType, int page) {
		showLoadingDialog("正在加载中...");
	}

	@Override
	public void onRequestEnd(int requestType, int page, boolean success) {
		dismissLoadingDialog();
	}

	@Override
	public void onPhoneKeyLoaded(int requestType, int page, boolean success, String msg, String key) {
		showToast(msg);
		if (success) {
			// Changing type here switches which request commit sends next and adds phone_key to
			// its parameters.
			type = 2;
			phoneKey = key;
			setText2(commitButton, "提交");
			setText2(text, "输入新手机");
			setViewSelect(newPhoneLabel, true);
			setViewSelect(iconStep2, new boolean[]{true});
			setViewSelect(line1, true);
			setText2(phoneInput, "");
			setText2(codeInput, "");
			// A running countdown is ended through onFinish before stage two begins.
			if (countdown != null && !countdown.isStop()) {
				countdown.onFinish();
			}
		}
	}

	@Override
	public void onStatusResult(int requestType, int page, boolean success, String msg) {
		showToast(msg);
		if (success) {
			setViewSelect(doneText, true);
			setViewSelect(iconStep3, new boolean[]{true});
			setViewSelect(line2, true);
			setVisible(infoLayout);
			if (viewType != 1) {
				setText2(commitButton, "返回个人中心");
			} else {
				setText2(commitButton, "返回预约界面");
			}
			// Set last, so later commit clicks navigate instead of submitting again.
			state = 2;
		}
	}
}
