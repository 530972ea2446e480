/*
 * Lets the user exchange account balance for points: they type an amount and a pay password, then
 * submit. The amount is copied into a field on every edit, and the password is read when the
 * button is tapped. commit checks both values before asking a StatusRequest to send them. The
 * activity is also that request's callback: it supplies a fixed URL and the parameters with the
 * password encoded, shows a loading dialog while the request runs, and reports the result.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.StatusRequest;
import com.b446055391.app.utils.ActivityStack;
import com.b446055391.app.utils.PasswordEncoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoneyToJifenActivity extends BaseActionbarActivity implements
        StatusRequest.StatusCallback {
    /**
     * Trimmed amount text, refreshed by the watcher in initView on every edit. commit and
     * getRequestParams read this field, not the EditText.
     */
    private String money;
    /**
     * Trimmed pay password, captured in commit just before submitting and encoded later in
     * getRequestParams.
     */
    private String payPassword;

    private UserInfoBean user;
    private TextView moneyView;
    private EditText moneyInput;
    private EditText payKeyInput;
    private Button commitButton;

    /**
     * Created on the first submit and reused after that.
     */
    private StatusRequest exchangeRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_money_to_jifen);
        initActionbar();
        setTitleText("余额充值积分");

        initView();
    }

    private void initView() {
        user = LLApplication.getUser_2();

        payKeyInput = findView(R.id.et_pay_key);
        commitButton = findView(R.id.bt_commit);
        moneyView = findView(R.id.tv_money);
        moneyInput = findView(R.id.et_money);

        // Sets the button's starting state before any amount is typed. The watcher below toggles
        // it as the text changes.
        setInvisible(commitButton);
        setOnClickListener(commitButton);
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input made only of spaces trims to an empty string, so it counts as no amount.
                money = moneyInput.getText().toString().trim();
                try {
                    // Passes whether the trimmed amount is non-empty, so clearing the field flips
                    // the button back. Any exception from the call is swallowed.
                    setInvisible(commitButton, !isEmpty(money));
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.bt_commit:
                commit();
                break;
        }
    }

    private void commit() {
        payPassword = payKeyInput.getText().toString().trim();
        // The amount is checked first, so when both fields are empty only the amount toast
        // appears.
        if (isEmpty(money)) {
            showToast("请输入兑换金额。");
            return;
        }
        if (isEmpty(payPassword)) {
            showToast("请输入支付密码");
            return;
        }
        submitExchange();
    }

    private void submitExchange() {
        if (exchangeRequest == null) {
            exchangeRequest = new StatusRequest(this, true);
        }
        // The request id and mode are both 0. getRequestUrl and getRequestParams ignore them, so
        // every submit sends the same URL and parameters.
        exchangeRequest.request(0, 0);
    }

    @Override
    public void onStatusResult(int requestId, int mode, boolean status, String message) {
        // The server message is shown for both outcomes. On success, every activity tracked by
        // ActivityStack is finished, not only this one.
        showToast(message);
        if (status) {
            ActivityStack.getInstance().finishAll();
        }
    }

    @Override
    public String getRequestUrl(int requestId) {
        return ApiUrls.financeGetAlipayUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestId, int mode, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        map.put("money", money);
        PasswordEncoder passwordEncoder = new PasswordEncoder();
        // The password is encoded before it is sent. The amount goes as typed, with no numeric
        // check here.
        map.put("pay_passwd", passwordEncoder.encode(payPassword));
        return map;
    }

    @Override
    public JSONObject getRequestBody(int requestId, int mode, Bundle bundle) {
        // No JSON body; the data travels only through getRequestParams.
        return null;
    }

    @Override
    public void onRequestStart(int requestId, int mode) {
        showLoadingDialog("正在加载...");
    }

    @Override
    public void onRequestEnd(int requestId, int mode, boolean status) {
        dismissLoadingDialog();
    }
}
