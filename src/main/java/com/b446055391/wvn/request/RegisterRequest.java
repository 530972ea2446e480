/*
 * Handles a registration reply: after logging, success comes from a code of 0 and the message text
 * is read. The "user" entry under "data" is parsed into a UserInfoBean, which IRegisterView
 * receives with the caller's url_type and load_top.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class RegisterRequest extends BaseRequest {

	public RegisterRequest(IRegisterView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());
		// An absent code reads as 0 and so counts as success.
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");

		UserInfoBean user = ParserUtils.parseObject(jsonObject, UserInfoBean.class, "user", "data");

		((IRegisterView) view).onSuccessRegister(url_type, load_top, success, msg, user);
	}

	public static interface IRegisterView extends IBaseView {
		public void onSuccessRegister(int url_type, int load_top, boolean success, String msg, UserInfoBean user);
	}
}
