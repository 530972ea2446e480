/*
 * Handles a paged message list reply: logs it, derives success from "code" and reads the message
 * text, then parses a MessageBean list and a page count keyed under "data". It reports these
 * through IMessageView along with the caller's url_type and load_top.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.MessageBean;
import com.b446055391.wvn.utils.ParserUtils;

import java.util.List;

import org.json.JSONObject;

public class MessageRequest extends BaseRequest {

	public MessageRequest(IMessageView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		// optString returns an empty string when "message" is absent, so msg is never null.
		String msg = jsonObject.optString("message");

		List<MessageBean> list = ParserUtils.parseArray(jsonObject, MessageBean.class, "list", "data");
		int pages = ParserUtils.getJsonintValue(jsonObject, "pages", "data");

		((IMessageView) view).onSuccessMessage(url_type, load_top, success, msg, list, pages);
	}

	public static interface IMessageView extends IBaseView {
		public void onSuccessMessage(int url_type, int load_top, boolean success, String msg, List<MessageBean> list, int pages);
	}
}
