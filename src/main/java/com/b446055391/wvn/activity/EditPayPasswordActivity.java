/*
 * Sets or changes the payment password in two steps that share the type field. In step 1 (type 1)
 * the user requests an SMS code for a phone number and submits the phone and code. A successful
 * check returns a phone key, switches type to 2 and shows the password form. In step 2 the new
 * password is entered twice and sent with that phone key. Requests are told apart by act:
 * codeRequestType (2) sends the code, codeVerifyType (3) checks it, and 0 sets the password, and
 * getRequestParams builds the parameters for each.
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

/**
 * 设置或修改支付密码
 */
public class EditPayPasswordActivity extends BaseActionbarActivity implements PhoneKeyCallback.PhoneKeyListener,SmsCodeCallback.SmsCodeListener,StatusRequest.StatusCallback{

    private LinearLayout checkPhoneLayout,settingPasswordLayout;
    private EditText phoneInput,codeInput;
    private Button getCodeButton;

    private EditText oldPasswordInput,passwordInput,passwordConfirmInput;
    private Button commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pay_password);
        initActionbar();

        setTitleText("验证手机号码");
        initView();
    }

    private void initView(){
        user = LLApplication.getUser_2();
        checkPhoneLayout = findView(R.id.ll_check_phone);
        settingPasswordLayout =  findView(R.id.ll_setting_pw);

        phoneInput = findView(R.id.et_phone);
        codeInput = findView(R.id.et_code);
        getCodeButton = findView(R.id.bt_getVerifCode);
        oldPasswordInput = findView(R.id.et_old_pw);
        passwordInput = findView(R.id.et_pw);
        passwordConfirmInput = findView(R.id.et_pw2);

        commitButton = findView(R.id.bt_commit);
        setOnClickListener(getCodeButton);
        setOnClickListener(commitButton);
    }

    /**
     * 1 while the phone is being verified, 2 once onPhoneKeyLoaded has accepted the code; commit
     * reads and checks different inputs for each value.
     */
    private int type = 1;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_getVerifCode:
                requestVerifyCode();
                break;
            case R.id.bt_commit:
                commit();
                break;
        }
    }

    private UserInfoBean user;
    /**
     * Fields are read only for the current step, so phone and code keep their step-1 values after
     * the switch, and a validation message stops the method before any request is sent. In step 2
     * both password entries must be non-empty and equal.
     */
    private void commit(){
        if(type == 1) {
            phone = phoneInput.getText().toString().trim();
            code = codeInput.getText().toString().trim();
        }else{
            newPassword = passwordInput.getText().toString().trim();
            newPasswordConfirm = passwordConfirmInput.getText().toString().trim();
        }
        if(type == 1){
            String temp = Validator.checkPhone(phone);
            if(!isEmpty(temp)){
                showTip(temp);
                return;
            }
            temp = Validator.checkCode(code);
            if(!isEmpty(temp)){
                showTip(temp);
                return;
            }
        }else{
            if(isEmpty(newPassword) || isEmpty(newPasswordConfirm)){
                showToast("支付密码不能为空");
                return;
            }

            if(!newPassword.equals(newPasswordConfirm)){
                showToast("输入的两次密码不一致");
                return;
            }
        }

        if(type == 1) {
            if (sendCodePresenter == null) {
                sendCodePresenter = new PhoneKeyCallback(this, true);
            }

            sendCodePresenter.request(codeVerifyType, 0);
        }else{
            if(payPasswordPresenter==null){
                payPasswordPresenter = new StatusRequest(this,true);
            }
            payPasswordPresenter.request(0,0);
        }
    }

    private StatusRequest payPasswordPresenter;

    private String newPassword,newPasswordConfirm;

    private PhoneKeyCallback sendCodePresenter;
    private final int codeRequestType = 2;
    private final int codeVerifyType = 3;

    /**
     * phoneKey stays null until the SMS code check succeeds; the password request sends it as
     * phone_key.
     */
    private String phone, code, phoneKey;
    private SmsCodeTimer countdownTimer;

    /**
     * A new countdown is started and a code sent only when no timer exists or the last one has
     * stopped; a tap during a running countdown just resets the button through the timer and sends
     * nothing.
     */
    private void requestVerifyCode() {
        phone = phoneInput.getText().toString().trim();
        String temp = Validator.checkPhone(phone);
        if(!isEmpty(temp)){
			showTip(temp);
        }else {
            if (countdownTimer == null || countdownTimer.isStop()) {
                countdownTimer = new SmsCodeTimer(getCodeButton);
                countdownTimer.start();
                sendVerifyCode();
            }else{
                countdownTimer.reset(getCodeButton);
            }
        }
    }

    private SmsCodeCallback verifyCodePresenter;

    private void sendVerifyCode() {
        if(verifyCodePresenter == null){
            verifyCodePresenter = new SmsCodeCallback(this,true);
        }
        verifyCodePresenter.request(codeRequestType,0);
    }

    /**
     * On success, the code returned by the server is written into the code field.
     */
    @Override
    public void onSmsCodeLoaded(int act, int flag, boolean success, String msg, String data) {
        showToast(msg);
        if(success){
            setText2(codeInput, data);
        }
    }

    /**
     * Every act goes to the same base URL; only the parameters differ.
     */
    @Override
    public String getRequestUrl(int act) {
        return (act == codeRequestType || act == codeVerifyType) ? ApiUrls.apiBaseUrl : ApiUrls.apiBaseUrl;
    }

    /**
     * Any act other than 2 or 3 is taken as the password update: the new password is encoded with
     * PasswordEncoder before it is sent with the phone key.
     */
    @Override
    public Map<String, String> getRequestParams(int act, int flag, Bundle bundle) {
        Map<String,String> params = new HashMap<>();
        if(act == codeRequestType){
            params.put("phone", phone);
        }else if(act == codeVerifyType){
            params.put("phone", phone);
            params.put("sms_num_code", code);
        }else{
            params.put("phone_key", phoneKey);
            params.put("pay_passwd", new PasswordEncoder().encode(newPassword));
        }

        return params;
    }

    @Override
    public JSONObject getRequestBody(int act, int flag, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int act, int flag) {
        showLoadingDialog("正在加载...");
    }

    @Override
    public void onRequestEnd(int act, int flag, boolean success) {
        dismissLoadingDialog();
    }

    /**
     * On success the screen moves to step 2: the key is kept, the title and button text change,
     * the phone-check layout gives way to the password layout, and a running countdown is ended.
     */
    @Override
    public void onPhoneKeyLoaded(int act, int flag, boolean success, String msg, String data) {
        showToast(msg);
        if(success){
            type = 2;

            phoneKey = data;

            setTitleText("修改支付密码");
            setText2(commitButton,"提交");
            setVisible(checkPhoneLayout);
            setVisible(settingPasswordLayout,true);

            //重置
            if(countdownTimer != null && !countdownTimer.isStop()) {
                countdownTimer.onFinish();
            }
        }
    }

    /**
     * The password update closes the screen only on success; a failure leaves the form open with
     * the server's message.
     */
    @Override
    public void onStatusResult(int act, int flag, boolean success, String msg) {
        showToast(msg);
        if(success){
            finish();
        }

    }
}
