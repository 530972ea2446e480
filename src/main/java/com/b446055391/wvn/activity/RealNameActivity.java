/*
 * Real-name verification screen whose only handled click runs an SmsCodeTimer countdown on the
 * verify-code button; the commit button is registered but has no case in onClick.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.app.utils.SmsCodeTimer;

public class RealNameActivity extends BaseActionbarActivity {
	private Button getCodeButton;
	private Button commitButton;
	private SmsCodeTimer verifyCodeTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name);
		initActionbar();
		setTitleText("实名认证");
		
		initView();
	}

	private void initView() {
		getCodeButton = findView(R.id.bt_getVerifCode);
		commitButton = findView(R.id.bt_commit);
		setOnClickListener(commitButton);
		setOnClickListener(getCodeButton);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.bt_getVerifCode: // 获取验证码
				requestVerifyCode();
				break;
		}
	}
	
	/** 获取验证码 */
	private void requestVerifyCode() {
		// A running timer is reset on the same button instead of a second one being started; on
		// first use or once stopped, a fresh timer is created and started.
		if (verifyCodeTimer != null && !verifyCodeTimer.isStop()) {
			verifyCodeTimer.reset(getCodeButton);
		} else {
			verifyCodeTimer = new SmsCodeTimer(getCodeButton);
			verifyCodeTimer.start();
		}
	}

}
