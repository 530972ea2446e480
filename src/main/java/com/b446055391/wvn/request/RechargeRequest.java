/*
 * Handles a recharge reply: logs it, derives success and the message, and reads "pay_info" under
 * "data" twice. One read parses it into a PayBean and the other keeps it as a plain string, and
 * IRechargeView receives both.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.PayBean;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class RechargeRequest extends BaseRequest {

	public RechargeRequest(IRechargeView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");

		PayBean weixinPay = ParserUtils.parseObject(jsonObject, PayBean.class, "pay_info", "data");
		// Both values come from the same key, so the bean and the string describe the same payment
		// data in two forms.
		String pay_info = ParserUtils.getJsonStringValue(jsonObject, "pay_info", "data");

		((IRechargeView) view).onSuccessRecharge(url_type, load_top, success, msg, weixinPay, pay_info);
	}

	public static interface IRechargeView extends IBaseView {
		public void onSuccessRecharge(int url_type, int load_top, boolean success, String msg, PayBean weixinPay, String pay_info);
	}
}
