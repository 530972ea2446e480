/*
 * Recharges the account with an amount the user types, through a chosen payment method. The text
 * watcher keeps money and the commit button in step with the amount field. Commit sends money and
 * pay_type as a PayRequest, and an accepted result goes to PayHelper for Alipay or WeChat. The
 * Alipay outcome returns through mHandler, where only a confirmed success closes all activities.
 */
package com.b446055391.wvn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.PayAlipayResult;
import com.b446055391.wvn.bean.PayBean;
import com.b446055391.wvn.request.PayRequest;
import com.b446055391.wvn.request.PayRequest.PayCallback;
import com.b446055391.wvn.share.PayHelper;
import com.b446055391.app.utils.ActivityStack;
import com.b446055391.app.utils.Validator;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RechargeActivity extends BaseActionbarActivity implements CompoundButton.OnCheckedChangeListener, PayCallback {

	private RelativeLayout agreementLayout; // 服务协议部分
	private RelativeLayout alipayLayout; // 支付宝支付方式
	private RelativeLayout weixinLayout; // 微信支付方式
	private RelativeLayout addCardLayout;

	private ImageView alipayImage; // 支付宝图片显示状态
	private ImageView weixinImage; // 微信图片显示状态
	private ImageView addCardImage;

	private CheckBox agreementCheckBox; // 同意协议
	private EditText moneyEdit;

	private Button commitButton; // 提交按钮

	/**
	 * Written by the text watcher: the trimmed amount, or "0" when the field is empty; sent as the
	 * money param.
	 */
	private String money;
	private String payType;

	private PayRequest payRequest;
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initActionbar();
		setTitleText("账户充值");

		initView();
	}

	private void initView() {
		agreementLayout = findView(R.id.ll_xieyi);
		agreementCheckBox = findView(R.id.img_select);

		alipayImage = findView(R.id.img_zhifubao);
		weixinImage = findView(R.id.img_weixin);
		addCardImage = findView(R.id.img_add_card);
		alipayLayout = findView(R.id.rl_zhifubao);
		weixinLayout = findView(R.id.rl_weixin);
		addCardLayout = findView(R.id.rl_add_card);
		commitButton = findView(R.id.bt_commit);
		// Kept hidden until an amount is typed.
		setInvisible(commitButton);
		moneyEdit = findView(R.id.et_money);
		moneyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				money = moneyEdit.getText().toString().trim();
				// Example: typing 50 sets money to "50" and the button text to "充值金额¥50"; clearing
				// the field sets money to "0" and hides the button.
				if (Validator.isSame(money, "")){
					money = "0";
					setInvisible(commitButton);
					setText2(commitButton, "充值金额");
				} else {
					setInvisible(commitButton, true);
					setText2(commitButton, "充值金额¥" + money);
				}
			}
		});

		setOnClickListener(commitButton);
		setOnClickListener(alipayLayout);
		setOnClickListener(weixinLayout);
		setOnClickListener(addCardLayout);
		setOnClickListener(agreementLayout);
		agreementCheckBox.setOnCheckedChangeListener(this);

		// Alipay is the default method; this screen offers no balance option.
		setViewSelect(alipayImage, new boolean[]{true});
		payType = "alipay";

		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		setViewSelect(button, checked);
		// Shows the commit button only when the agreement is checked and the amount field is
		// non-empty; checked with an empty field keeps it hidden.
		setInvisible(commitButton, checked && !TextUtils.isEmpty(moneyEdit.getText().toString().trim()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.bt_commit:
				commit();
				break;
			case R.id.rl_zhifubao:
				resetPayTypeSelection();
				setViewSelect(alipayImage, new boolean[]{true});
				payType = "alipay";
				break;
			case R.id.rl_weixin:
				resetPayTypeSelection();
				setViewSelect(weixinImage, new boolean[]{true});
				payType = "weixinpay";
				// The selection changes even when WeChat is missing or too old; these checks only
				// show a toast.
				if (!wxApi.isWXAppInstalled()) {
					showToast("尚未安装微信客户端，不支付微支付");
				} else if (wxApi.getWXAppSupportAPI() < 570425345) {
					showToast("微信客户端当前版本不支付微支付");
				}
				break;
			case R.id.rl_add_card:
				resetPayTypeSelection();
				setViewSelect(addCardImage, new boolean[]{true});
				payType = "weixinpublic";
				break;

			case R.id.ll_xieyi:
				startActivity2(AgreementActivity.class);
				break;
		}
	}

	/** 支付 */
	private void startPayment(String orderInfo, PayBean payBean) {
		PayHelper payHelper = new PayHelper();
		// Only "alipay" and "weixinpay" launch a payment; an exception from the WeChat call is
		// only logged.
		if (payType.equals("alipay")) {
			payHelper.payByAlipay(activity, mHandler, orderInfo);
		} else if (payType == "weixinpay") {
			try {
				payHelper.payByWeChat(wxApi, payBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void resetPayTypeSelection() {
		setViewSelect(alipayImage);
		setViewSelect(weixinImage);
		setViewSelect(addCardImage);
	}

	private void commit() {
		// Makes no local check of the amount or the agreement before sending.
		requestRecharge();
	}

	private void requestRecharge() {
		if (payRequest == null) {
			payRequest = new PayRequest(this, true);
		}
		// Request type 0 with rlt 0; getRequestParams ignores the type and always sends money and
		// pay_type.
		payRequest.request(0, 0);
	}

	@Override
	public void onPayResult(int requestType, int rlt, boolean accepted, String msg, PayBean payBean, String orderInfo) {
		// The message is toasted first in both cases, and payment starts only when the server
		// accepted.
		showToast(msg);

		if (accepted) {
			startPayment(orderInfo, payBean);
		}
	}

	// 接口方法实现
	// ==============================================================================

	@Override
	public String getRequestUrl(int requestType) {
		return ApiUrls.apiBaseUrl ;
	}

	@Override
	public Map<String, String> getRequestParams(int requestType, int rlt, Bundle ext) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("money", money);
		params.put("pay_type", payType);
		return params;
	}

	@Override
	public JSONObject getRequestBody(int requestType, int rlt, Bundle ext) {

		return null;
	}

	@Override
	public void onRequestStart(int requestType, int rlt) {
		showLoadingDialog("正在提交...");
	}

	@Override
	public void onRequestEnd(int requestType, int rlt, boolean accepted) {
		dismissLoadingDialog();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					try {
						PayAlipayResult payResult = new PayAlipayResult((String) msg.obj);

						String resultStatus = payResult.getResultStatus();

						// resultStatus 为“9000”代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							showToast("支付成功");
							ActivityStack.getInstance().finishAll();
						} else {
							// “8000”代表支付结果确认中
							if (TextUtils.equals(resultStatus, "8000")) {
								showToast("支付结果确认中");

							} else {
								// 其他值为支付失败
								showToast("支付失败");

							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				default:
					break;
			}
		}
	}; // mHandler
}
