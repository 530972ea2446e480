/*
 * Shows one order fetched by its order_sn and lets the user pay it by balance ("jifen"), Alipay,
 * the WeChat client or a fourth "weixinpublic" type. onCreate reads the intent extras and sends
 * the detail request. onOrderDetailLoaded fills the views and stores orderDetail, which the commit
 * click then needs. Commit either calls requestPay at once or, for a positive balance payment,
 * first opens the password dialog, whose confirm callback calls requestPay. onPayResult either
 * ends a balance payment or hands the server's data to PayHelper, and success from Alipay (via
 * mHandler) or WeChat (via the static flag read in onResume) ends in the same success dialog.
 */
package com.b446055391.wvn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.OrderDetailBean;
import com.b446055391.wvn.bean.PayAlipayResult;
import com.b446055391.wvn.bean.PayBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.request.OrderDetailRequest;
import com.b446055391.wvn.request.OrderDetailRequest.OrderDetailCallback;
import com.b446055391.wvn.request.PlainCallback;
import com.b446055391.wvn.request.PayRequest;
import com.b446055391.wvn.request.PayRequest.PayCallback;
import com.b446055391.wvn.share.PayHelper;
import com.b446055391.app.utils.ActivityStack;
import com.b446055391.app.utils.PasswordEncoder;
import com.b446055391.wvn.view.dialog.TipDialog;
import com.b446055391.wvn.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayOrderActivity extends BaseActionbarActivity implements CompoundButton.OnCheckedChangeListener, OrderDetailCallback, PlainCallback, PayCallback {

	private boolean agreementChecked = false; // 是否同意协议

	private Button commitButton;
	private LinearLayout rechargeLayout; // 充值余额界面
	private RelativeLayout agreementLayout; // 协议部分
	private RelativeLayout balanceLayout; // 余额部分
	private RelativeLayout alipayLayout; // 支付宝支付
	private RelativeLayout weixinLayout; // 微信支付
	private RelativeLayout addCardLayout;

	private ImageView balanceImage; // 余额部分
	private ImageView alipayImage; // 支付宝支付
	private ImageView weixinImage; // 微信支付
	private ImageView addCardImage;

	private CheckBox selectCheckBox; // 点击同意协议

	private TextView storeNameText; // 商家名
	private TextView projectNameText; // 项目名
	private TextView projectTimeText; // 项目时间
	private TextView projectNumText; // 项目数量
	private TextView projectMoneyText; // 项目价格
	private TextView balanceText; // 可用余额

	private OrderDetailRequest orderDetailRequest;
	private PayRequest payRequest;

	/**
	 * Request types passed to the shared request callbacks: 3 selects the order-detail branch and
	 * 0, used by requestPay, the payment branch; 4 is matched only in getRequestUrl,
	 * getRequestParams and onRequestStart.
	 */
	private final int orderRequestType = 3;
	private final int rechargeRequestType = 4;

	private OrderDetailBean orderDetail;
	/**
	 * Password typed in the dialog; it is reset each time the dialog opens and sent encoded as
	 * passwd when something was entered.
	 */
	private String passwordInput = "";

	private TipDialog passwordDialog;
	private EditText passwordEdit; // 密码编辑框
	private TipDialog tipDialog2;

	private String order_sn;
	/**
	 * Server pay_type code of the selected method; it starts as "jifen" and each method row click
	 * rewrites it.
	 */
	private String payType;
	private String money;
	private IWXAPI wxApi;

	/**
	 * Copied from the "type" extra in onCreate; "0" suppresses the success dialog, while null or
	 * any other value shows it.
	 */
	private String fromType = "0";

	private UserInfoBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);

		fromType = getIntent().getStringExtra("type");
		initActionbar();
		setTitleText("支付订单");
		initView();
		// order_sn must be read before the detail request, because getRequestParams puts it into
		// every request's params.
		readOrderSn();
		requestOrderDetail();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The WeChat result is left in this static flag by WXPayEntryActivity; clearing it before
		// showing the dialog stops one success from being shown again on a later resume.
		if (WXPayEntryActivity.paySucceeded) {
			WXPayEntryActivity.paySucceeded = false;
			showPaySuccessDialog();
		}
	}

	private void initView() {
		user = LLApplication.getUser_2();
		initLoadViews();
		showLoading();

		agreementLayout = findView(R.id.rl_xiyi);
		selectCheckBox = findView(R.id.img_select);
		balanceLayout = findView(R.id.rl_balance);
		balanceImage = findView(R.id.img_balance);
		balanceText = findView(R.id.tv_balance);

		alipayLayout = findView(R.id.rl_zhifubao);
		weixinLayout = findView(R.id.rl_weixin);

		selectCheckBox = findView(R.id.img_select);
		commitButton = findView(R.id.bt_commit);
		rechargeLayout = findView(R.id.ll_recharge);
		setOnClickListener(commitButton);

		recyclerView = findView(R.id.recyclerview);

		storeNameText = findView(R.id.tv_store);
		projectNameText = findView(R.id.tv_project);
		projectTimeText = findView(R.id.tv_project_time);
		projectNumText = findView(R.id.tv_project_num);
		projectMoneyText = findView(R.id.tv_project_money);

		alipayImage = findView(R.id.img_zhifubao);
		weixinImage = findView(R.id.img_weixin);
		addCardImage = findView(R.id.img_add_card);
		alipayLayout = findView(R.id.rl_zhifubao);
		weixinLayout = findView(R.id.rl_weixin);
		addCardLayout = findView(R.id.rl_add_card);

		setOnClickListener(agreementLayout);
		setOnClickListener(balanceLayout);
		setOnClickListener(alipayLayout);
		setOnClickListener(weixinLayout);
		setOnClickListener(addCardLayout);

		// Checked before the listener is attached, so onCheckedChanged does not run for this
		// initial state.
		selectCheckBox.setChecked(true); // 同意协议项显示为选中状态
		selectCheckBox.setOnCheckedChangeListener(this); // 可同意协议状态

		// 默认选中余额支付
		setViewSelect(balanceImage, new boolean[]{true});
		payType = "jifen";
		// The WXAPI client is created once here and reused both for the install and version checks
		// in onClick and by startPayment.
		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Mirrors the check state onto the box and passes it to setInvisible for the commit
		// button, tying the button to the agreement.
		setViewSelect(button, isChecked);
		setInvisible(commitButton, isChecked);
	}

	private void readOrderSn() {
		order_sn = getIntent().getStringExtra("order_sn");
	}

	/** 显示订单信息*/
	private void showOrderDetail(OrderDetailBean orderDetail) {
		setText2(storeNameText, orderDetail.getStore_name()); // 商家名称
		// 项目名称
		setText2(projectNameText, orderDetail.getOrder_goods().getGoods_name());
		// 项目时间
		setText2(projectTimeText, "(" + orderDetail.getOrder_goods().getService_time() + "分钟)");
		// 项目数量
		setText2(projectNumText, "x" + orderDetail.getOrder_goods().getService_num());
		// 项目金额
		setText2(projectMoneyText, "积分" + orderDetail.getOrder_amount());
		// 确认按钮金钱
		setText2(commitButton, "确认支付 ¥" + orderDetail.getOrder_amount());

	}

	private void requestOrderDetail() {
		// The request object is built once and reused; a retry from img_load_tip repeats type 3,
		// whose params hold only order_sn.
		if (orderDetailRequest == null) {
			orderDetailRequest = new OrderDetailRequest(this, true);
		}
		orderDetailRequest.request(orderRequestType, 0);
	}

	/** 支付接口*/
	private void requestPay() {
		// Sends request type 0, so getRequestParams adds pay_type and passwd to order_sn; used
		// both for zero-amount orders and after the password dialog.
		if (payRequest == null) {
			payRequest = new PayRequest(this, true);
		}
		payRequest.request(0, 0);
	}

	/**
	 * Clears every method's check image so the caller can then mark exactly one as selected.
	 */
	private void resetPayTypeSelection() {
		setViewSelect(alipayImage);
		setViewSelect(weixinImage);
		setViewSelect(balanceImage);
		setViewSelect(addCardImage);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.bt_commit:
				// Relies on orderDetail having been stored by onOrderDetailLoaded. An amount of 0
				// or less pays at once without asking for a password, whatever method is selected.
				if (orderDetail.getOrder_amount() <= 0) {
					requestPay();
				} else {
					// 判断当前是哪种支付方式
					if ("jifen".equals(payType)) {
						// Balance payment needs the pay password; the dialog's confirm path (rqf 2
						// in onDialogCancel) then calls requestPay.
						showPasswordDialog();
					} else {
						requestPay();
					}
				}

				break;
			case R.id.rl_balance:
				resetPayTypeSelection();
				setViewSelect(balanceImage, new boolean[]{true});
				payType = "jifen";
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
				// show a toast and do not block commit.
				if (!wxApi.isWXAppInstalled()) {
					showToast("尚未安装微信客户端，不支持微支付");
				} else if (wxApi.getWXAppSupportAPI() < 570425345) {
					showToast("微信客户端当前版本不支持微支付");
				}
				break;
			case R.id.rl_add_card:
				resetPayTypeSelection();
				setViewSelect(addCardImage, new boolean[]{true});
				payType = "weixinpublic";
				break;

			case R.id.rl_xiyi: // 查看协议部分
				startActivity2(AgreementActivity.class);
				break;

			case R.id.img_select: // 选中协议部分
				// Flips agreementChecked and the box image by hand, then passes the new state to
				// setInvisible for the commit button.
				if (agreementChecked) {
					setViewSelect(selectCheckBox);
					agreementChecked = false;
				} else {
					setViewSelect(selectCheckBox, true);
					agreementChecked = true;
				}
				setInvisible(commitButton, agreementChecked);
				break;
			case R.id.img_load_tip:
				// Retry from the load-error view: shows loading again and repeats the detail
				// request.
				showLoading();
				requestOrderDetail();
				break;
		}

	}

	@Override
	public void onOrderDetailLoaded(int requestType, int rlt, boolean accepted, String msg, OrderDetailBean result) {
		// A rejected or empty result shows the empty state and leaves orderDetail unchanged; on
		// success the views are filled before orderDetail is stored.
		if (!accepted || isEmpty(result)) {
			showEmpty();
		} else {
			showOrderDetail(result);
			setVisible(loadLayout);
			this.orderDetail = result;
		}

	}

	private void showPasswordDialog() {
		// A view is inflated on every call, but only the one from the first call is bound to the
		// dialog and to passwordEdit.
		View view = inflateView(R.layout.dialog_pay_tip);
		if (isEmpty(passwordDialog)) {
			passwordDialog = new TipDialog(activity, view, 2);
			passwordEdit = findView(R.id.ed_passwd, view);
			passwordDialog.setDialogCallback(this);
		}
		// Clearing both the field and passwordInput on each open keeps a password from an earlier
		// attempt from being sent again.
		setText2(passwordEdit, "");
		passwordInput = "";
		passwordDialog.showDialog();
	}

	@Override
	public String getRequestUrl(int requestType) {
		// Every branch returns ApiUrls.apiBaseUrl, so the request types differ only in the params
		// built below.
		String url = null;
		if (requestType == 0) {
			url = ApiUrls.apiBaseUrl ;
		} else if (requestType == rechargeRequestType) {
			url = ApiUrls.apiBaseUrl ;
		} else {
			url = ApiUrls.apiBaseUrl;
		}
		return url;
	}

	@Override
	public Map<String, String> getRequestParams(int requestType, int rlt, Bundle ext) {
		Map<String, String> params = new HashMap<String, String>();
		// order_sn goes into the params of every request type; string concatenation turns a null
		// order_sn into "null".
		params.put("order_sn", "" + order_sn);
		if (requestType == 0) {
			params.put("pay_type", payType);
			// The password is encoded with PasswordEncoder before sending; PayPasswordActivity
			// encodes the stored password with the same class.
			params.put("passwd", passwordInput != "" ? new PasswordEncoder().encode(passwordInput) : passwordInput);
		} else if (requestType == rechargeRequestType) {
			params.put("money", money);
			params.put("pay_type", payType);
		}

		return params;
	}

	@Override
	public JSONObject getRequestBody(int requestType, int rlt, Bundle ext) {
		return null;
	}

	@Override
	public void onRequestStart(int requestType, int rlt) {
		if (requestType == rechargeRequestType) {
			showLoadingDialog("正在充值...");
		} else {
			showLoadingDialog("正在加载...");
		}
	}

	@Override
	public void onRequestEnd(int requestType, int rlt, boolean accepted) {
		dismissLoadingDialog();
	}

	@Override
	public void onDialogDismiss(int rqf) {
		super.onDialogDismiss(rqf);
		// rqf 1 is the success dialog from showPaySuccessDialog, and closing it either way
		// finishes every activity on ActivityStack; rqf 2 is the password dialog, which on this
		// path is only hidden, without paying.
		if (rqf == 1) {
			setInvisible(commitButton);
			ActivityStack.getInstance().finishAll();
		} else if (rqf == 2) {
			passwordDialog.hideDialog();
		}
	}

	@Override
	public void onDialogCancel(int rqf) {
		super.onDialogCancel(rqf);
		if (rqf == 1) {
			setInvisible(commitButton);
			ActivityStack.getInstance().finishAll();
		} else if (rqf == 2) {
			// rqf 2 is the password dialog's confirm path: the trimmed text becomes passwordInput
			// before requestPay, so getRequestParams sends it.
			passwordInput = passwordEdit.getText().toString().trim();
			requestPay();
			passwordDialog.hideDialog();
		} else if (rqf == 3) {
			tipDialog2.hideDialog();
		}
	}

	@Override
	public void onPayResult(int requestType, int rlt, boolean accepted, String msg, PayBean payBean, String orderInfo) {
		if (accepted) {
			// A balance payment is settled by this request, so success is shown at once; other
			// methods get orderInfo and payBean to launch the external payment, and msg is toasted
			// in both branches.
			if (payType.equals("jifen")) {
				showPaySuccessDialog();
			} else {
				startPayment(orderInfo, payBean);
			}
			showToast(msg);
		} else {
			showToast(msg);
		}

	}

	/**
	 * 类型不为 "0" 时，询问是否查看订单
	 */
	private void showPaySuccessDialog() {
		if (!"0".equals(fromType)) {
			// Flag 1 routes this dialog's dismiss and cancel to the rqf 1 branches, which finish
			// all activities.
			showTipDialog("支付完成,是否查看订单?", "查看", 1);
		}

	}

	/** 发起支付*/
	private void startPayment(String orderInfo, PayBean payBean) {
		PayHelper payHelper = new PayHelper();
		// Only "alipay" and "weixinpay" start a payment here; the first reports back through
		// mHandler, the second through WXPayEntryActivity's flag.
		if (payType.equals("alipay")) {
			payHelper.payByAlipay(activity, mHandler, orderInfo);
		} else if (payType == "weixinpay") {
			// Cleared before launching so onResume reacts only to the outcome of this payment.
			WXPayEntryActivity.paySucceeded = false;
			try {
				payHelper.payByWeChat(wxApi, payBean);
			} catch (Exception e) {
				// A failure to launch is only logged; the user sees no message.
				e.printStackTrace();
			}
		}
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
							showPaySuccessDialog();
						} else {
							// “8000”代表支付结果确认中
							if (TextUtils.equals(resultStatus, "8000")) {
								showToast("支付结果确认中");
								showPaySuccessDialog();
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
