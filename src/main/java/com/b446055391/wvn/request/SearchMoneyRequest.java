/*
 * Handles a money query reply: logs it, derives success from a code of 0 and reads the message
 * text, then parses the whole "data" object into a SearchMoneyBean and passes it to
 * ISearchMoneyView.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.SearchMoneyBean;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class SearchMoneyRequest extends BaseRequest {

	public SearchMoneyRequest(ISearchMoneyView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");

		// Only "data" is named here, unlike the nested lookups in the other requests, so the bean
		// is built from that object itself.
		SearchMoneyBean data = ParserUtils.parseObject(jsonObject, SearchMoneyBean.class, "data");

		((ISearchMoneyView) view).onSuccessSearchMoney(url_type, load_top, success, msg, data);
	}

	public static interface ISearchMoneyView extends IBaseView {
		public void onSuccessSearchMoney(int url_type, int load_top, boolean success, String msg, SearchMoneyBean data);
	}
}
