/*
 * Collects a withdrawal amount, payout account, real name and SMS code, checks them against the
 * balance and rules passed in, and submits them in two requests. onCreate wires the views, reads
 * the FinanceBean and FinanceRuleBean extras (fetching the rules if absent) and loads the saved
 * payout binding. Network work goes through callback objects that call back into getRequestUrl and
 * getRequestParams with a request code. Responses come back through onJsonObjectLoaded,
 * onSmsCodeLoaded or onStatusResult. Submission first posts the fields with a locally computed
 * signature and stores the sign the server returns. It then sends the final request with that sign
 * and the same nonce and date.
 */
package com.b446055391.wvn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.BindingWithdrawBean;
import com.b446055391.wvn.bean.FinanceBean;
import com.b446055391.wvn.bean.FinanceRuleBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.request.SmsCodeCallback;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.request.StatusRequest;
import com.b446055391.app.utils.SmsCodeTimer;
import com.b446055391.app.utils.PasswordEncoder;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.DateUtil;
import com.b446055391.app.utils.TextSpanUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 提现
 */
public class WithdrawActivity extends BaseActionbarActivity implements SmsCodeCallback.SmsCodeListener, JsonObjectCallback.JsonObjectListener, StatusRequest.StatusCallback {

    private EditText payKeyEdit;
    private Button commitButton;
    private RelativeLayout selectCardLayout;
    private TextView changeAccountButton, verifCodeButton, allowDayText, moneyText;
    private UserInfoBean user;
    private SmsCodeCallback smsRequest;
    private SmsCodeTimer verifCodeTimer;
    private StatusRequest signRequest;
    private EditText phoneCodeEdit, moneyEdit, withdrawNoEdit, userNameEdit;
    private EditText phoneInput;
    private TextView withdrawNoText, allowWithdrawText, paymentTip, withdrawTip;
    private String pwdType = "1";//支付方式（1：验证码支付）
    private String money;//提现金额
    private String bankAccount;//提现账号
    private String payKey;//密码
    /**
     * Set by the first submission step and read unchanged by the second, so both steps carry the
     * same nonce and date next to the server's sign.
     */
    private String sign = "", nonce = "", currentTime = "";

    private String code = "";

    private FinanceBean finance;
    private FinanceRuleBean rule;

    private JsonObjectCallback ruleRequest, bindingRequest, withdrawRequest;
    /**
     * Lower bound for the amount. It starts at 20, showRule replaces it with the rule's minimum,
     * and both updateSubmitState and commit read it.
     */
    private double minMoney = 20;

    private String userName;

    /**
     * These codes route each request to its URL and params, and each response back in
     * onJsonObjectLoaded, so they must stay distinct from one another.
     */
    private int ruleRequestCode = 19, smsRequestCode = 18;
    private final int bindRequestCode = 17, withdrawRequestCode = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initActionbar();
        setTitleText("提现");
        initView();
        initData();
        loadBinding();
    }

    private void initView() {
        payKeyEdit = findView(R.id.et_pay_key);
        commitButton = findView(R.id.bt_commit);
        userNameEdit = findView(R.id.et_username);
        withdrawNoEdit = findView(R.id.et_withdraw_no);
        withdrawNoText = findView(R.id.tv_withdraw_no);
        moneyText = findView(R.id.tv_card_username);
        moneyText = findView(R.id.tv_money);
        phoneInput = findView(R.id.et_withdraw_phone);
        verifCodeButton = findView(R.id.bt_getVerifCode);
        phoneCodeEdit = findView(R.id.et_phone_code);
        changeAccountButton = findView(R.id.bt_change_pay_account);
        paymentTip = findView(R.id.tv_payment_mess);
        withdrawTip = findView(R.id.tv_withdraw_mess);
        moneyEdit = findView(R.id.et_money);
        allowWithdrawText = findView(R.id.tv_allow_widthdraw);
        allowDayText = findView(R.id.tv_allow_widthdraw_day);
        commitButton.setSelected(false);

        selectCardLayout = findView(R.id.rl_select_card);
        setOnClickListener(selectCardLayout);
        setOnClickListener(commitButton);
        setOnClickListener(changeAccountButton);
        setOnClickListener(verifCodeButton);
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the trimmed text in money on every keystroke, which commit and
                // getRequestParams later read. The catch absorbs the NumberFormatException that
                // Double.valueOf throws on partial input such as ".".
                money = moneyEdit.getText().toString().trim();
                try {
                    updateSubmitState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        UserInfoBean currentUser = LLApplication.getUser_2();
        if (currentUser != null) {
            phoneInput.setText(TextSpanUtils.maskPhone(currentUser.getAccount()));
        }
    }

    /**
     * Selects the commit button only when money parses, does not exceed the balance and reaches
     * minMoney; with no FinanceBean it stays unselected. compareTo(...) < 1 means less than or
     * equal: with a balance of 100, "100" selects the button while "100.5" does not.
     */
    private void updateSubmitState() {
        if (!isEmpty(money)) {
            if (finance != null && (BigDecimal.valueOf(Double.valueOf(money)).
                    compareTo(finance.getBalance()) < 1) && Double.valueOf(money) >= minMoney) {
                commitButton.setSelected(true);
            } else {
                commitButton.setSelected(false);
            }
        } else {
            commitButton.setSelected(false);
        }
    }

    /**
     * Reads the "ety" and "rule" extras. A missing rule is fetched from the server and shown when
     * it arrives; otherwise it is shown at once.
     */
    private void initData() {
        if ((getIntent().getSerializableExtra("ety") != null) && (getIntent().getSerializableExtra("ety") instanceof FinanceBean)) {
            finance = (FinanceBean) getIntent().getSerializableExtra("ety");
        }
        if ((getIntent().getSerializableExtra("rule") != null) && (getIntent().getSerializableExtra("rule") instanceof FinanceRuleBean)) {
            rule = (FinanceRuleBean) getIntent().getSerializableExtra("rule");
        }
        if (finance != null) {
            allowWithdrawText.setText("" + finance.getBalance() + "");
        }
        if (rule == null) {
            loadRule();
        } else {
            showRule();
        }
        user = LLApplication.getUser_2();
        // When a user is present, the account label text is set and the card picker is hidden.
        if (!isEmpty(user)) {
            setText(withdrawNoText, "支付宝号");
            setInvisible(selectCardLayout);
        }
    }

    private void fillBinding(BindingWithdrawBean bean) {
        if (bean != null) {
            userNameEdit.setText(bean.getPayRealName());
            withdrawNoEdit.setText(bean.getPayAccount());
            changeAccountButton.setText("修改");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // num is 0 on the first resume, so an unverified user is sent to the ID verification
        // screen. If they come back still unverified, num is above 0 and this screen closes
        // instead.
        checkIdCard(num > 0);
    }

    /**
     * Acts only when getConfirmIdCard() is 0. isFinish chooses between closing this screen and
     * opening the verification screen, and each opening is counted in num.
     */
    private void checkIdCard(boolean isFinish) {
        if (LLApplication.getUser_2().getConfirmIdCard() == 0) {
            showToast("请先实名认证");
            if (isFinish) {
                finish();
            } else {
                startActivity(UserInfoIDCardActivity.class);
                num++;
            }
        }
    }

    int num = 0;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit:
                // Only a value of 1 submits; any other value goes to checkIdCard, which does
                // nothing unless the value is 0.
                if (LLApplication.getUser_2().getConfirmIdCard() == 1) {
                    commit();
                } else {
                    checkIdCard(false);
                }
                break;
            case R.id.bt_getVerifCode:
                onVerifCodeClick();
                break;
            case R.id.bt_change_pay_account:
                // Passes the current binding to the binding screen, or an empty string before one
                // has loaded. A RESULT_OK return triggers a reload in onActivityResult.
                startActivityForResult(bindRequestCode, BindingAcountActivity.class, "ety", bindingBean == null ? "" : bindingBean);
                break;
            default:
                break;
        }
    }

    private void onVerifCodeClick() {
        // A new SMS code is requested only when no countdown is running; a tap during a countdown
        // only resets the timer on the button.
        if (verifCodeTimer == null || verifCodeTimer.isStop()) {
            verifCodeTimer = new SmsCodeTimer(verifCodeButton);
            verifCodeTimer.start();
            requestSmsCode();
        } else {
            verifCodeTimer.reset(verifCodeButton);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: amount present and
     * finite, at least minMoney, not above the balance (skipped when finance is null), SMS code,
     * payout account, then real name. The account and name are read only once the earlier checks
     * pass.
     */
    private void commit() {
        payKey = payKeyEdit.getText().toString().trim();
        code = phoneCodeEdit.getText().toString().trim();
        if (isEmpty(money) || !isValidAmount(money)) {
            showToast("请输入提现金额");
        } else if (Double.valueOf(money) < minMoney) {
            showToast("最小提现金额不能小于" + minMoney + "元");
        } else if ((finance != null) && BigDecimal.valueOf(Double.valueOf(money)).compareTo(finance.getBalance()) == 1) {
            showToast("最大提现金额不能大于" + finance.getBalance() + "元");
        } else if (isEmpty(code)) {
            showToast("请输入验证码");
        } else {
            bankAccount = withdrawNoEdit.getText().toString().trim();
            if (isEmpty(bankAccount)) {
                showToast("请输入提现账号");
            } else {
                userName = userNameEdit.getText().toString().trim();
                if (isEmpty(userName)) {
                    showToast("请输入真实姓名");
                } else {
                    submitWithdraw();
                }
            }
        }
    }

    /**
     * Double.valueOf accepts strings such as "NaN" and "Infinity", so those are rejected here
     * along with unparsable text.
     */
    private boolean isValidAmount(String s) {
        try {
            double d = Double.valueOf(s);
            return !Double.isNaN(d) && !Double.isInfinite(d);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Second submission step, started from onJsonObjectLoaded once the sign has been stored; its
     * result arrives in onStatusResult.
     */
    private void requestSign() {
        if (signRequest == null) {
            signRequest = new StatusRequest(this, true);
        }
        signRequest.request(0, 0);
    }

    private BindingWithdrawBean bindingBean;

    private void loadBinding() {
        if (bindingRequest == null) {
            bindingRequest = new JsonObjectCallback(this, true);
        }
        bindingRequest.request(bindRequestCode, 0, true);
    }

    /**
     * First submission step; its params are built in getRequestParams under withdrawRequestCode.
     */
    private void submitWithdraw() {
        if (withdrawRequest == null) {
            withdrawRequest = new JsonObjectCallback(this, true);
        }
        withdrawRequest.request(withdrawRequestCode, 0);
    }

    private void requestSmsCode() {
        if (smsRequest == null) {
            smsRequest = new SmsCodeCallback(this, true);
        }
        smsRequest.request(smsRequestCode, 0, true);
    }

    private void loadRule() {
        if (ruleRequest == null) {
            ruleRequest = new JsonObjectCallback(this, true);
        }
        ruleRequest.request(ruleRequestCode, 1, true);
    }

    /**
     * The server message is always toasted. On success a dialog with id 99 follows, using a
     * default text when the message is empty.
     */
    @Override
    public void onStatusResult(int taskId, int position, boolean status, String infoOrResult) {
        showToast(infoOrResult);
        if (status) {
            showTipDialogWithTitle("提交成功", isEmpty(infoOrResult) ? "提现申请已提交！\n提现时间为1-3个工作日，请耐心等待" : infoOrResult, "好的", 99);
        }
    }

    /**
     * withdrawRequestCode maps to the sign URL, not the withdraw URL. Any code other than the four
     * listed falls through to the final withdraw URL.
     */
    @Override
    public String getRequestUrl(int requestCode) {
        if (requestCode == ruleRequestCode) {
            return ApiUrls.financeWithdrawRuleUrl;
        } else if (requestCode == smsRequestCode) {
            return ApiUrls.financeVerifyCodeAltUrl;
        } else if (requestCode == bindRequestCode) {
            return ApiUrls.financeGetAlipayUrl;
        } else if (requestCode == withdrawRequestCode) {
            return ApiUrls.financeWithdrawSignUrl;
        }
        return ApiUrls.financeWithdrawUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int loadType, Bundle params) {
        Map<String, String> map = new HashMap<>();
        // Rule, SMS and binding requests send no params. Both submission steps send the same
        // fields and differ only in how sign, nonce and date are filled.
        if (requestCode != ruleRequestCode && requestCode != smsRequestCode && requestCode != bindRequestCode) {
            map.put("money", money);
            map.put("pwdType", pwdType);
            map.put("bankAccount", bankAccount);
            map.put("bankRealName", userName);
            map.put("title", "提现");
            map.put("bankType", "1");
            // With pwdType "1", the SMS code is sent as the password.
            map.put("password", "1".equals(pwdType) ? code : "");
            map.put("mark", "");
            map.put("signType", "MD5");
            if (requestCode == withdrawRequestCode) {
                // A UUID without dashes is 32 hex characters; the first 16 become the nonce, which
                // is kept in the field for the second step.
                nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                map.put("nonce", nonce);
                currentTime = DateUtil.formatDateTime(System.currentTimeMillis());
                map.put("date", currentTime);
                try {
                    StringBuilder s = new StringBuilder();
                    // Keys are joined as key=value pairs with & in alphabetical order, with the
                    // user token appended last; the token is signed but not itself sent as a
                    // param. Any change to the fields put into the map must be mirrored here, or
                    // the signed string no longer matches the params sent.
                    s.append("bankAccount=").append(bankAccount)
                            .append("&bankRealName=").append(userName)
                            .append("&bankType=").append("1")
                            .append("&date=").append(currentTime)
                            .append("&mark=").append("")
                            .append("&money=").append(money)
                            .append("&nonce=").append(nonce)
                            .append("&password=").append("1".equals(pwdType) ? code : "")
                            .append("&pwdType=").append(pwdType)
                            .append("&signType=").append("MD5")
                            .append("&title=").append("提现")
                            .append("&token=").append(LLApplication.getInstance().getUserToken());

                    PasswordEncoder pwd_encodeer = new PasswordEncoder();
                    // This local shadows the sign field, so the field keeps the value the server
                    // returns for the second step.
                    String sign = pwd_encodeer.encode(s.toString());//得到sign
                    map.put("sign", sign);
                } catch (Exception e) {
                    // If encoding throws, the map is returned without a sign entry.
                    e.printStackTrace();
                }
            } else {
                // Second step: reuses the server-issued sign and the nonce and date stored by the
                // first step.
                map.put("sign", sign);
                map.put("nonce", nonce);
                map.put("date", currentTime);
            }
        }
        return map;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int loadType, Bundle params) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int loadType) {
        showLoadingDialog("正在加载...");
    }

    @Override
    public void onRequestEnd(int requestCode, int loadType, boolean status) {
        dismissLoadingDialog();
    }

    /**
     * Closing the dialog hands result data back to the caller and ends the screen.
     */
    @Override
    public void onDialogCancel(int taskId) {
        super.onDialogCancel(taskId);
        setResultData();
        finish();
    }

    @Override
    public void onJsonObjectLoaded(int taskId, int loadType, boolean status, String info, JSONObject result) {
        if (taskId == ruleRequestCode) {
            if (status) {
                rule = JsonUtils.parseObject(result, FinanceRuleBean.class);
                if (rule != null) {
                    showRule();
                }
            } else {
                showToast(info);
            }
        } else if (taskId == bindRequestCode) {
            if (status) {
                bindingBean = JsonUtils.parseObject(result, BindingWithdrawBean.class);
                fillBinding(bindingBean);
            } else {
                // A failure is only logged, and the account and name fields stay as they are.
                logMessage(info);
            }
        } else if (taskId == smsRequestCode) {

        } else if (taskId == withdrawRequestCode) {
            if (status) {
                // The "data" field of a successful first step is the sign that the second step
                // sends.
                sign = JsonUtils.optString2(result, "data");
                requestSign();
            } else {
                showToast(info);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from the binding screen triggers a reload; other results and
        // codes are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case bindRequestCode:
                        loadBinding();
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void showRule() {
        // Replaces the default minimum of 20. The maximum and the daily limits are only shown as
        // text.
        minMoney = rule.getMinMoney().doubleValue();
        paymentTip.setText(rule.getTips());

        StringBuilder sb = new StringBuilder();
        sb.append("1、每次提现金额不能少于").append(rule.getMinMoney()).append("元，不能高于").append(rule.getMaxMoney()).append("元 \n");
        sb.append("2、每天只能提现").append(rule.getDailyCount()).append("次 \n");
        sb.append("3、每天提现累计不能高于").append(rule.getDailyMoney()).append("元");
        withdrawTip.setText(sb.toString());

        allowDayText.setText("（每天最高提现" + rule.getDailyMoney() + "元）");
    }

    @Override
    public void onSmsCodeLoaded(int taskId, int loadType, boolean status, String info, String code) {
        showToast(info);
        // On success the returned code is filled into the code field.
        if (status) {
            setText(phoneCodeEdit, code);
        }
    }
}
