/*
 * Lets the user set a new password, with an optional earlier step that checks the phone through an
 * SMS code. The type field picks the step. commit checks either the phone and code or the two
 * passwords, then sends a TYPE_VERIFY request through PhoneKeyCallback or a TYPE_RESET request
 * through JsonObjectCallback. getRequestUrl and getRequestParams build each call from that request
 * type and from the fields that commit or sendVerifyCode filled in. A successful check in
 * onPhoneKeyLoaded switches to the password step, and a successful reset closes the screen.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.request.PhoneKeyCallback;
import com.b446055391.wvn.request.SmsCodeCallback;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.request.StatusRequest;
import com.b446055391.app.utils.SmsCodeTimer;
import com.b446055391.app.utils.Validator;
import com.b446055391.app.utils.PasswordEncoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActionbarActivity implements PhoneKeyCallback.PhoneKeyListener,SmsCodeCallback.SmsCodeListener,JsonObjectCallback.JsonObjectListener
,StatusRequest.StatusCallback{

	private LinearLayout checkPhoneLayout;
	private LinearLayout settingPasswordLayout;
	private EditText phoneInput;
	private EditText codeInput;
	private EditText oldPasswordInput;
	private EditText passwordInput;
	private EditText password2Input;
	private Button getCodeButton;
	private Button commitButton;
	
	private String account;
	/**
	 * Request types shared by the callbacks; getRequestUrl and getRequestParams branch on them,
	 * and any other value falls through to the base URL and to the reset parameters.
	 */
	private final int TYPE_CODE_CHECK = 2;//获取验证码
	private final int TYPE_VERIFY = 3;//验证验证码
	private final int TYPE_RESET = 4;//重置密码
	/**
	 * Starts at 2, so the screen opens on the password step unless the value is changed to 1
	 * first; onPhoneKeyLoaded sets it back to 2.
	 */
	private int type = 2;//1:需要验证短信验证码，2：直接修改密码
	
	private PhoneKeyCallback verifyCodePresenter;
	private JsonObjectCallback passwordPresenter;
	private SmsCodeTimer verifyCodeTimer;
	private SmsCodeCallback smsCodePresenter;
	
	private String token;
	private String phone ;
	private String password ;
	private String password2 ;
	private String code;
	
	private UserInfoBean user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pay_password);
		initActionbar();
		// The account from the intent is sent with the reset request as its account parameter.
		account = getIntent().getStringExtra("account");
		setTitleText("设置密码");
		initView();
	}
	private void initView(){
		user = LLApplication.getUser_2();
		checkPhoneLayout = findView(R.id.ll_check_phone);
		settingPasswordLayout = findView(R.id.ll_setting_pw);
		phoneInput = findView(R.id.et_phone);
		codeInput = findView(R.id.et_code);
		getCodeButton = findView(R.id.bt_getVerifCode);
		oldPasswordInput = findView(R.id.et_old_pw);
		passwordInput = findView(R.id.et_pw);
		password2Input = findView(R.id.et_pw2);
		commitButton = findView(R.id.bt_commit);
		setOnClickListener(getCodeButton);
		setOnClickListener(commitButton);
		commitButton.setText("提交");
		
		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays while
		// passwords are typed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);  
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
		case R.id.bt_getVerifCode:
			sendVerifyCode();
			break;
		case R.id.bt_commit:
			commit();
			break;
		}
	}
	private void commit(){
		// Only the inputs for the current step are read, so the fields for the other step keep
		// whatever they last held.
		if(type == 1){
			phone = phoneInput.getText().toString().trim();
			code = codeInput.getText().toString().trim();
		}else{
			password = passwordInput.getText().toString().trim();
			password2 = password2Input.getText().toString().trim();
		}
		if(type == 1){
			String msg = Validator.checkPhone(phone);
			if(!isEmpty(msg)){
				showTip(msg);
				return;
			}
			msg = Validator.checkCode(code);
			if(!isEmpty(msg)){
				showTip(msg);
				return;
			}
		}else{
			// The password step checks only that both entries are non-empty and equal;
			// Validator.checkPassword is not applied here.
			if(isEmpty(password) || isEmpty(password2)){
				showToast("密码不能为空");
				return;
			}
			if(!password.equals(password2)){
				showToast("输入的两次密码不一致");
				return;
			}
		}
		if(type == 1){
			if(verifyCodePresenter == null){
				verifyCodePresenter = new PhoneKeyCallback(this, true);
			}
			verifyCodePresenter.request(TYPE_VERIFY, 0);
		}else{
			if(passwordPresenter == null){
				passwordPresenter = new JsonObjectCallback(this,true);
			}
			passwordPresenter.request(TYPE_RESET, 0);
		}
	}
	
	/**发送验证码*/
	private void sendVerifyCode() {
		phone = phoneInput.getText().toString().trim();
		String msg = Validator.checkPhone(phone);
		if (!isEmpty(msg)) {
			showTip(msg);
		} else {
			// A tap during a running countdown only resets the timer on the button; a new code is
			// requested only when no timer exists or the last one has stopped.
			if (verifyCodeTimer == null || verifyCodeTimer.isStop()) {
				verifyCodeTimer = new SmsCodeTimer(getCodeButton);
				verifyCodeTimer.start();
				requestSmsCode();
			} else {
				verifyCodeTimer.reset(getCodeButton);
			}
		}
	}
	
	private void requestSmsCode() {
		if (smsCodePresenter == null) {
			smsCodePresenter = new SmsCodeCallback(this, true);
		}
		smsCodePresenter.request(TYPE_CODE_CHECK , 0);
	}
	
	@Override
	public void onSmsCodeLoaded(int requestType, int resultType, boolean success, String message, String code) {
		showToast(message);
		if (success) {
			// On success the code returned with the response is placed in the code input.
			setText2(codeInput,code);
		}
	}

	@Override
	public String getRequestUrl(int requestType) {
		if (requestType == TYPE_CODE_CHECK) {
			return ApiUrls.apiBaseUrl;
		} else if(requestType == TYPE_VERIFY){
			return ApiUrls.apiBaseUrl;
		}else if(requestType == TYPE_RESET){
			// Only the reset request has its own endpoint; the code and check requests, and any
			// other type, use the base URL.
			return ApiUrls.accountChangePasswordUrl;
		}else{
			return ApiUrls.apiBaseUrl;
		}
	}

	@Override
	public Map<String, String> getRequestParams(int requestType, int resultType,
			Bundle extras) {
		Map<String, String> params = new HashMap<String, String>();
		if(requestType == TYPE_CODE_CHECK){
			params.put("phone", phone);
		}else if(requestType == TYPE_VERIFY){
			params.put("phone", phone);
			params.put("sms_num_code", code );
		}else{
			// The password is encoded once and the same value is sent as both password and
			// passwordConfirm, which holds because commit already required the two entries to
			// match.
			String pass = new PasswordEncoder().encode(password);
			params.put("password", pass);
			params.put("passwordConfirm", pass);
			params.put("account", account);
		}
		return params;
	}

	@Override
	public JSONObject getRequestBody(int requestType, int resultType,
			Bundle extras) {
		return null;
	}

	@Override
	public void onRequestStart(int requestType, int resultType) {
		showLoadingDialog("正在加载...");
	}
	
	@Override
	public void onRequestEnd(int requestType, int resultType, boolean success) {
		dismissLoadingDialog();
	}
	
	@Override
	public void onPhoneKeyLoaded(int requestType, int resultType, boolean success, String message,
			String token) {
		showToast(message);
		if (success) {
			// Moves to the password step: the next commit reads and checks the passwords and sends
			// TYPE_RESET instead of TYPE_VERIFY. A countdown still running is ended by calling its
			// onFinish.
			type = 2;
			this.token = token;
			setTitleText("修改支付密码");
			setText2(commitButton, "提交");
			setVisible(checkPhoneLayout);
			setVisible(settingPasswordLayout, true);
			if(verifyCodeTimer != null && !verifyCodeTimer.isStop()){
				verifyCodeTimer.onFinish();
			}
		}
	}
	@Override
	public void onStatusResult(int requestType, int resultType, boolean success,
			String message) {
		showToast(message);
		if(success){
			finish();
		}
		
	}
	/**
	 * The reset request goes through JsonObjectCallback, so its result ends here; success closes
	 * the screen, and failure leaves the form open with the message shown.
	 */
	@Override
	public void onJsonObjectLoaded(int requestType, int resultType,
			boolean success, String message, JSONObject object) {
		showToast(message);
		if(success){
			finish();
		}
		
	}
	
}
