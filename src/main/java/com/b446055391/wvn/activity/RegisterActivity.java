/*
 * Drives a phone-number form used for sign-up and, depending on the type extra of the launching
 * intent, for password recovery or change. Taps route through onClick to sendVerifyCode or
 * register. Those read the inputs into shared fields, check them, and then fire a request through
 * SmsCodeCallback or UserInfoRequest. The request objects call back into getRequestUrl and
 * getRequestParams to build the call, into onRequestStart and onRequestEnd for the loading dialog,
 * and into onSmsCodeLoaded or onUserInfoLoaded with the result. Because the parameter builder
 * reads the phone, password and code fields, they must be filled before a request is sent.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.AppConfig;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.request.SmsCodeCallback;
import com.b446055391.wvn.request.UserInfoRequest;
import com.b446055391.app.utils.ActivityStack;
import com.b446055391.app.utils.SmsCodeTimer;
import com.b446055391.app.utils.Validator;
import com.b446055391.app.utils.PasswordEncoder;
import com.b446055391.app.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActionbarActivity implements CompoundButton.OnCheckedChangeListener, SmsCodeCallback.SmsCodeListener
,UserInfoRequest.UserInfoCallback{
	
	private CheckBox agreeCheckBox;
	private Button commitButton;
	private Button getCodeButton;
	private EditText phoneInput;
	private EditText codeInput;
	private EditText password2Input;
	private EditText passwordInput;
	private RelativeLayout agreementLayout;
	
	private SmsCodeTimer verifyCodeTimer;
	private UserInfoRequest registerPresenter;
	private SmsCodeCallback smsCodePresenter;
	
	/**
	 * Request type of the SMS code call; register sends type 0, so getRequestParams tells the two
	 * calls apart by comparing against this value.
	 */
	private final int codeRequestType = 2;
	
	private String phone ;
	private String password ;
	private String password2 ;
	private String code ;
	/**
	 * Mode from the intent extra: 1 is sign-up and shows the agreement row, 2 sets the
	 * forgot-password title, 3 the change-password title, and any value other than 1 prefills the
	 * phone with the stored account.
	 */
	private int type = 1;
	
	private UserInfoBean user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initActionbar();
		setTitleText("注册");
		initView();
		// Runs after initView because it writes into the button and input views found there.
		loadUserInfo();
	}
	private void loadUserInfo(){
		user = LLApplication.getUser_2();
		type = getIntent().getIntExtra("type",1);
		if(type != 1){
			setText2(commitButton, "提交");
			setText2(phoneInput, user.getAccount());
		}
		if(type == 2){
			setTitleText("忘记密码");
		}else if(type == 3){
			setTitleText("修改密码");
		}
		if(type ==1){
			setVisible(agreementLayout, true);
		}
		
	}
	
	private void initView(){
		agreementLayout = findView(R.id.ll_xieyi);
		agreeCheckBox = findView(R.id.img_select);
		phoneInput = findView(R.id.et_phone);
		codeInput = findView(R.id.et_code);
		passwordInput = findView(R.id.et_pw);
		password2Input = findView(R.id.et_pw1);
		commitButton = findView(R.id.bt_commit);
		getCodeButton = findView(R.id.bt_getVerifCode);
		setOnClickListener(getCodeButton);
		setOnClickListener(commitButton);
		setOnClickListener(agreementLayout);
		setVisible(agreementLayout);
		agreeCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setViewSelect(buttonView, isChecked);
		setInvisible(commitButton,isChecked);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
		case R.id.bt_commit:
			register();
			break;
		case R.id.bt_getVerifCode:
			sendVerifyCode();
			break;
		case R.id.ll_xieyi:
			startActivity2(AgreementActivity.class);
			break;
		}
	}
	
	
	
	/**发送验证码*/
	private void sendVerifyCode() {
		phone = phoneInput.getText().toString().trim();
		String msg = Validator.checkPhone(phone);
		if (!isEmpty(msg)) {
			showTip(msg);
		} else {
			// A new SMS code is requested only when no countdown exists or the previous one has
			// stopped; a tap mid-countdown just resets the timer on the button and sends nothing.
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
		smsCodePresenter.request(codeRequestType , 0);
	}
	
	private void register(){
		phone = phoneInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		password2 = password2Input.getText().toString().trim();
		code = codeInput.getText().toString().trim();
		// Checks run in the order phone, code, password, confirmation, then equality, and the
		// first failure shows its message and returns, so one tap shows at most one tip.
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
		msg = Validator.checkPassword(password);
		if(!isEmpty(msg)){
			showTip(msg);
			return;
		}
		msg = Validator.checkPassword(password2);
		if(!isEmpty(msg)){
			showTip(msg);
			return;
		}
		if(!Validator.isSame(password, password2)){
			showTip("两次密码不相同，请确认后在确定！");
			return;
		}
		// The request object is created once and reused; request type 0 differs from
		// codeRequestType, so getRequestParams adds the password, code and share fields.
		if(registerPresenter == null){
			registerPresenter = new UserInfoRequest(this,true);
		}
		registerPresenter.request(0,0);
	}

	@Override
	public void onSmsCodeLoaded(int requestType, int resultType, boolean success, String message, String code) {
		showToast(message);
		if (success) {
			// On success the code returned with the response is written straight into the code
			// input.
			setText2(codeInput,code);
		}
	}
	
	@Override
	public void onUserInfoLoaded(int requestType, int resultType,boolean success, String message, UserInfoBean user) {
		showToast(message);
		if(success){
			// Sign-up stores the user from the response. The other modes save the user read in
			// loadUserInfo, clear the activity stack and open the login screen.
			if(type ==1){
				LLApplication.refreshUser(user);
				refreshUser();
				ActivityStack.getInstance().finishAll();
			}else{
				PrefsHelper.saveUserInfo(activity, this.user);
				LLApplication.refreshUser();
				ActivityStack.getInstance().finishAll();
				startActivity2(LoginActivity.class);
			}
		}
	}
	private void refreshUser(){
		user = LLApplication.getUser_2();
	}

	@Override
	public String getRequestUrl(int requestType) {
		// All four branches return the same base URL, so neither the mode nor the request type
		// changes the endpoint.
		if(type ==1){
			if (requestType == codeRequestType) {
				return ApiUrls.apiBaseUrl;
			}else{
				return ApiUrls.apiBaseUrl;
			}
		}else{
			if (requestType == codeRequestType) {
				return ApiUrls.apiBaseUrl;
			}else{
				return ApiUrls.apiBaseUrl;
			}
		}
	}

	@Override
	public Map<String, String> getRequestParams(int requestType, int resultType,
			Bundle extras) {
		Map<String, String> params = new HashMap<String, String>();
		// The phone goes into every request and is the only parameter of the SMS code request. For
		// any other type both passwords are encoded with PasswordEncoder, the invite code is sent
		// empty and the share code comes from AppConfig.userId.
		params.put("phone", phone);
		if(requestType != codeRequestType){
			params.put("password",new PasswordEncoder().encode(password));
			params.put("password2",new PasswordEncoder().encode(password2));
			params.put("sms_num_code", code );
			params.put("invite_code", "");
			params.put("share_code", AppConfig.userId);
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
	
}
