/*
 * Shows the account-security screen with two rows, one for the login password and one for the pay
 * password. The user is fetched from LLApplication and fetched again in onResume. That keeps both
 * the row label and the click target in step with whether a pay password exists.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;

/**
 * 账号安全
 */
public class AccountSettingActivity extends BaseActionbarActivity {
    private RelativeLayout editPasswordLayout, editPayPasswordLayout;
    private TextView tvPayPassword;
    private UserInfoBean user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        initActionbar();
        setTitleText("账号安全");
        initView();
    }

    private void initView() {
        user = LLApplication.getUser_2();
        tvPayPassword = findView(R.id.tv_pay_pw);
        editPasswordLayout = findView(R.id.rl_edit_password);
        editPayPasswordLayout = findView(R.id.rl_edit_pw);
        setOnClickListener(editPayPasswordLayout);
        setOnClickListener(editPasswordLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a pay password set on a screen opened from here shows up on
        // return.
        user = LLApplication.getUser_2();
        // An empty pay password labels the row "设置" (set); any other value labels it "修改"
        // (change).
        tvPayPassword.setText(isEmpty(user.getPayPassword()) ? "设置" : "修改");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_edit_password:
                // The login-password row reuses RegisterActivity, passing type 3 as an extra.
                startActivity2(RegisterActivity.class, "type", Integer.valueOf(3));
                break;
            case R.id.rl_edit_pw:
                // This uses the user loaded in onResume: with no pay password it opens the setup
                // screen, otherwise the edit screen.
                startActivity2(isEmpty(user.getPayPassword()) ? PayPasswordActivity.class : EditPayPasswordActivity.class);
                break;
        }
    }
}
