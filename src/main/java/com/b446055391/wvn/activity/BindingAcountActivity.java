/*
 * Lets the user view and change the withdrawal account bound to their profile. The form is
 * prefilled either from a BindingWithdrawBean passed in the intent under "ety" or from a load
 * request of type 0. The user then requests an SMS verification code and submits account, real
 * name and code. All three requests share getRequestUrl and getRequestParams, which choose the URL
 * and parameters by request type: sendCodeType, submitType, or anything else falling through to
 * the fetch URL. checkAndSubmit copies the inputs into the code, userName and withdrawNo fields
 * before submitBinding, because getRequestParams reads those fields rather than the views.
 */
package com.b446055391.wvn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.BindingWithdrawBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.request.SmsCodeCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.SmsCodeTimer;
import com.b446055391.app.utils.TextSpanUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindingAcountActivity extends BaseActionbarActivity implements SmsCodeCallback.SmsCodeListener,
		JsonObjectCallback.JsonObjectListener {

	private Button commitButton;

	private EditText userNameInput;

	private JsonObjectCallback bindingRequest;

	private SmsCodeTimer countdown;

	private TextView rightActionView;

	private LinearLayout cardInfoLayout;

	private TextView getCodeText;

	/**
	 * Request type key for the SMS code request; getRequestUrl maps it to financeVerifyCodeAltUrl,
	 * so it must differ from submitType and from the load type 0.
	 */
	private int sendCodeType = 18;

	private SmsCodeCallback smsRequest;
	/**
	 * Snapshot of the code input taken in checkAndSubmit; getRequestParams sends this value, not
	 * the live EditText text.
	 */
	private String code = "";

	private EditText codeInput;

	private int submitType = 19;

	private JsonObjectCallback submitRequest;

	/**
	 * Currently bound account, from the intent or the load response; checkAndSubmit compares
	 * against it to reject a submission that changes nothing.
	 */
	private BindingWithdrawBean bindingInfo;

	private String withdrawNo = "";

	private EditText withdrawNoInput;

	private String userName = "";

	private TextView accountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		initActionbar();
		setTitleText("绑定提现账号");
		initView();
		// The extra is used only when it is a BindingWithdrawBean; any other Serializable under
		// "ety" leaves bindingInfo null and a server load runs instead.
		if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof BindingWithdrawBean) {
			bindingInfo = (BindingWithdrawBean) getIntent().getSerializableExtra("ety");
		}
		if (bindingInfo != null) {
			fillForm(bindingInfo);
		} else {
			// Type 0 is neither sendCodeType nor submitType, so getRequestUrl resolves it to
			// financeGetAlipayUrl and onJsonObjectLoaded handles it in its requestType == 0
			// branch.
			loadBinding(0, 2);
		}
	}

	private void initView() {
		cardInfoLayout = findView(R.id.ll_card_info);
		accountText = findView(R.id.et_withdraw_phone);
		commitButton = findView(R.id.bt_commit);
		rightActionView = findView(R.id.tv_actionbar_action);
		codeInput = findView(R.id.et_phone_code);
		userNameInput = findView(R.id.et_username);
		withdrawNoInput = findView(R.id.et_withdraw_no);
		getCodeText = findView(R.id.bt_getVerifCode);
		setOnClickListener(commitButton);
		setVisible(cardInfoLayout, true);
		setOnClickListener(rightActionView);
		rightActionView.setVisibility(View.VISIBLE);
		setOnClickListener(rightActionView);
		setOnClickListener(getCodeText);
		UserInfoBean user = LLApplication.getUser_2();
		if (user != null) {
			// The login account is shown only in masked form and is skipped when no user is
			// stored.
			accountText.setText(TextSpanUtils.maskPhone(user.getAccount()));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_actionbar_action :
				// Opens this same activity class again through startActivity2.
				startActivity2(BindingAcountActivity.class);
				break;
			case R.id.bt_commit :
				checkAndSubmit();
				break;
			case R.id.bt_getVerifCode :
				requestVerifyCode();
				break;

			default :
				break;
		}
	}

	/**
	 * Checks run in the order account, name, code, so only the first missing field is reported;
	 * with all three empty the user sees only the account prompt. A submission equal to
	 * bindingInfo in both name and account is rejected, while changing either one lets it through.
	 */
	private void checkAndSubmit() {
		code = codeInput.getText().toString();
		userName = userNameInput.getText().toString();
		withdrawNo = withdrawNoInput.getText().toString();
		if (TextUtils.isEmpty(withdrawNo)) {
			showToast("请输入支付宝账号");
		} else if (TextUtils.isEmpty(userName)) {
			showToast("请输入真实姓名");
		} else if (TextUtils.isEmpty(code)) {
			showToast("请输入验证码");
		} else if (bindingInfo != null && userName.equals(bindingInfo.getPayRealName()) && withdrawNo.equals(bindingInfo.getPayAccount())) {
			showToast("账号信息未修改");
		} else {
			submitBinding();
		}
	}

	private void requestVerifyCode() {
		// A new timer and SMS request start only when no countdown is running; tapping during a
		// countdown calls reset on the existing timer and sends no request.
		if (countdown == null || countdown.isStop()) {
			countdown = new SmsCodeTimer(getCodeText);
			countdown.start();
			requestSmsCode();
		} else {
			countdown.reset(getCodeText);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 获取绑定信息
	 */
	private void loadBinding(int type, int flag) {
		if (bindingRequest == null) {
			bindingRequest = new JsonObjectCallback(this, true);
		}
		bindingRequest.request(type, flag, true);
	}

	/**
	 * 提交绑定信息
	 */
	private void submitBinding() {
		if (submitRequest == null) {
			submitRequest = new JsonObjectCallback(this, true);
		}
		submitRequest.request(submitType, 0);
	}

	private void requestSmsCode() {
		if (smsRequest == null) {
			smsRequest = new SmsCodeCallback(this, true);
		}
		smsRequest.request(sendCodeType, 0, true);
	}

	@Override
	public String getRequestUrl(int requestType) {
		// Any type other than 18 and 19, including the load type 0, falls through to
		// financeGetAlipayUrl.
		return requestType == sendCodeType ? ApiUrls.financeVerifyCodeAltUrl
				: requestType == submitType ? ApiUrls.financeChangeAlipayUrl : ApiUrls.financeGetAlipayUrl;
	}

	@Override
	public Map<String, String> getRequestParams(int requestType, int page, Bundle bundle) {
		Map<String, String> params = new HashMap<>();
		// Only the submit request carries parameters; the SMS and load requests send an empty map.
		if (requestType == submitType) {
			params.put("verifyCode", code);
			params.put("payAccount", withdrawNo);
			params.put("payRealName", userName);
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
	public void onSmsCodeLoaded(int requestType, int page, boolean success, String msg, String data) {
		if (success) {
			// The data returned with a successful SMS response is written straight into the code
			// field.
			setText2(codeInput, data);
			showToast(isEmpty(msg) ? "验证发送成功，请注意查收" : msg);
		} else {
			showToast(msg);
		}
	}

	@Override
	public void onJsonObjectLoaded(int requestType, int page, boolean success, String msg, JSONObject json) {
		// On submit success the screen calls notifyModified and closes after a 2000 ms delay; on
		// failure the server message is shown and the form stays open.
		if (requestType == submitType) {
			if (success) {
				showToast(isEmpty(msg) ? "修改成功" : msg);
				notifyModified();
				finishDelayed(2000L);
			} else {
				showToast(msg);
			}
		} else if (requestType == 0) {
			// On load failure the message is only logged, leaving the form empty for manual entry.
			if (success) {
				BindingWithdrawBean bef = JsonUtils.parseObject(json, BindingWithdrawBean.class);
				fillForm(bef);
				showToast(msg);
			} else {
				logMessage(msg);
			}
		}
	}

	/**
	 * A null bean is ignored and bindingInfo keeps its previous value; otherwise it replaces
	 * bindingInfo, which later drives the unchanged-data check.
	 */
	private void fillForm(BindingWithdrawBean bef) {
		if (bef != null) {
			bindingInfo = bef;
			userNameInput.setText(bef.getPayRealName());
			withdrawNoInput.setText(bef.getPayAccount());
		}
	}

}
