/*
 * Lets the user set a pay password: commit checks that both trimmed entries are non-empty and
 * equal, then sends them encoded with PasswordEncoder through a StatusRequest. On acceptance the
 * encoded password is saved into the cached user through LLApplication and the screen closes; the
 * server's message is toasted in both cases.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.request.StatusRequest;
import com.b446055391.wvn.request.StatusRequest.StatusCallback;
import com.b446055391.app.utils.PasswordEncoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayPasswordActivity extends BaseActionbarActivity implements StatusCallback {
	private EditText passwordEdit; // 密码
	private EditText confirmPasswordEdit; // 确认密码
	private Button commitButton; // 确定按钮
	private StatusRequest setPasswordRequest; // 设置密码请求
	/**
	 * Captured by commit before the request, so getRequestParams and onStatusResult read the
	 * values that passed validation.
	 */
	private String password; // 密码
	private String confirmPassword; // 确认密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password);
		initActionbar();
		setTitleText("设置支付密码");
		initView();
	}
	private void initView(){
		passwordEdit = findView(R.id.et_pw);
		confirmPasswordEdit = findView(R.id.et_pw2);
		commitButton = findView(R.id.bt_commit);
		setOnClickListener(commitButton);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.bt_commit:
				commit();
				break;
		}
	}

	private void commit(){
		password = passwordEdit.getText().toString().trim();
		confirmPassword = confirmPasswordEdit.getText().toString().trim();
		// The empty check runs first, so the mismatch message appears only when both fields have
		// text; the comparison is exact after trimming.
		if (isEmpty(password) || isEmpty(confirmPassword)){
			showToast("密码不能为空。");
		} else if (!password.equals(confirmPassword)){
			showToast("密码不一致。");
		} else {
			requestSetPassword();
		}
	}

	private void requestSetPassword(){
		if (setPasswordRequest == null){
			setPasswordRequest = new StatusRequest(this, true);
		}
		setPasswordRequest.request(0, 0);
	}

	@Override
	public void onStatusResult(int requestType, int rlt, boolean accepted, String msg) {
		showToast(msg);
		if (accepted){
			UserInfoBean user = LLApplication.getUser_2();
			// The cached user changes only after the server accepts, using the same encoding as
			// the request, and refreshUser stores it.
			user.setPayPassword(new PasswordEncoder().encode(password));
			LLApplication.refreshUser(user);
			finish();
		}
	}


	// 接口方法实现
	// ==========================================================================
	@Override
	public String getRequestUrl(int requestType) {
		return ApiUrls.apiBaseUrl ;
	}

	@Override
	public Map<String, String> getRequestParams(int requestType, int rlt, Bundle ext) {
		Map<String, String> params = new HashMap<String, String>();

		// Both entries are encoded separately and sent; they are equal here because commit
		// rejected mismatches.
		params.put("pay_passwd1", new PasswordEncoder().encode(password));
		params.put("pay_passwd2", new PasswordEncoder().encode(confirmPassword));
		return params;
	}

	@Override
	public JSONObject getRequestBody(int requestType, int rlt, Bundle ext) {

		return null;
	}

	@Override
	public void onRequestStart(int requestType, int rlt) {
		showLoadingDialog("正在加载中...");
	}

	@Override
	public void onRequestEnd(int requestType, int rlt, boolean accepted) {
		dismissLoadingDialog();
	}
}
