/*
 * Handles a store list reply: logs it, derives success from a code of 0 and reads the message
 * text, then parses a HomeBean list and the "count" total keyed under "data". It passes the list
 * and total to IStoreListView with the caller's url_type and load_top.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.HomeBean;
import com.b446055391.wvn.utils.ParserUtils;

import java.util.List;

import org.json.JSONObject;

public class StoreListRequest extends BaseRequest {

	public StoreListRequest(IStoreListView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");

		List<HomeBean> list = ParserUtils.parseArray(jsonObject, HomeBean.class, "list", "data");
		// total comes from "count", not from the list size, so it can differ from the number of
		// items parsed.
		int total = ParserUtils.getJsonintValue(jsonObject, "count", "data");

		((IStoreListView) view).onSuccessStoreList(url_type, load_top, success, msg, list, total);
	}

	public static interface IStoreListView extends IBaseView {
		public void onSuccessStoreList(int url_type, int load_top, boolean success, String msg, List<HomeBean> list, int total);
	}
}
