/*
 * Handles an order list reply: logs it, derives success from "code", then reads an OrderBean list
 * and three counters keyed under "data": pending payment, pending consumption and total. It
 * reports all of them to IOrderView.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.OrderBean;
import com.b446055391.wvn.utils.ParserUtils;

import java.util.List;

import org.json.JSONObject;

public class OrderRequest extends BaseRequest {

	public OrderRequest(IOrderView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());
		// A reply with no numeric code reads as 0 here, and so counts as success.
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");

		List<OrderBean> list = ParserUtils.parseArray(jsonObject, OrderBean.class, "list", "data");
		int wait_pay_count = ParserUtils.getJsonintValue(jsonObject, "wait_pay_count", "data");
		int wait_consume_count = ParserUtils.getJsonintValue(jsonObject, "wait_consume_count", "data");
		// The "count" field becomes total, and the view receives it before the two pending counts,
		// not in the order they are read here.
		int total = ParserUtils.getJsonintValue(jsonObject, "count", "data");

		((IOrderView) view).onSuccessOrder(url_type, load_top, success, msg, list, total, wait_pay_count, wait_consume_count);
	}

	public static interface IOrderView extends IBaseView {
		public void onSuccessOrder(int url_type, int load_top, boolean success, String msg, List<OrderBean> list, int total, int wait_pay_count, int wait_consume_count);
	}
}
