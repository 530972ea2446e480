/*
 * Reports the outcome of a pay order call: it logs the raw reply, treats a code of 0 as success,
 * and passes the message text with it to IPayOrderView; no payload is read.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;

import org.json.JSONObject;

public class PayOrderRequest extends BaseRequest {

	public PayOrderRequest(IPayOrderView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());
		// An absent code reads as 0 through optInt and counts as success.
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");

		((IPayOrderView) view).onSuccessPayOrder(url_type, load_top, success, msg);
	}

	public static interface IPayOrderView extends IBaseView {
		public void onSuccessPayOrder(int url_type, int load_top, boolean success, String msg);
	}
}
