/*
 * Handles a subscribe reply: logs it and reads "code" twice, once as an int to set success and
 * once as a string. It parses "data" into a SubscribeBean and passes all of it to ISubscribeView.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.SubscribeBean;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class SubscribeRequest extends BaseRequest {

	public SubscribeRequest(ISubscribeView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");
		// The string form lets the view tell non-zero codes apart: a code of 2 arrives as "2", and
		// an absent code arrives as an empty string while success is still true.
		String code = jsonObject.optString("code");

		SubscribeBean subscribeBean = ParserUtils.parseObject(jsonObject, SubscribeBean.class, "data");

		((ISubscribeView) view).onSuccessSubscribe(url_type, load_top, success, msg, subscribeBean, code);
	}

	public static interface ISubscribeView extends IBaseView {
		public void onSuccessSubscribe(int url_type, int load_top, boolean success, String msg, SubscribeBean subscribeBean, String code);
	}
}
