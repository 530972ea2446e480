/*
 * Logs a list reply, derives success from a code of 0 and reads the message text, then parses a
 * list of UnredBean under "data" plus the "count" total. It passes them to IUnredListView with the
 * caller's url_type and load_top.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.UnredBean;
import com.b446055391.wvn.utils.ParserUtils;

import java.util.List;

import org.json.JSONObject;

public class UnredListRequest extends BaseRequest {

	public UnredListRequest(IUnredListView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");

		List<UnredBean> list = ParserUtils.parseArray(jsonObject, UnredBean.class, "list", "data");
		// total is read from "count" rather than taken from the list size, so the two can differ.
		int total = ParserUtils.getJsonintValue(jsonObject, "count", "data");

		((IUnredListView) view).onSuccessUnredList(url_type, load_top, success, msg, list, total);
	}

	public static interface IUnredListView extends IBaseView {
		public void onSuccessUnredList(int url_type, int load_top, boolean success, String msg, List<UnredBean> list, int total);
	}
}
