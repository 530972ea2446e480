/*
 * Handles a user info reply: logs it, derives success from a code of 0 and reads the message text,
 * then parses the whole "data" object into a UserResumeBean. It passes the bean to IUserInfoView
 * with the caller's url_type and load_top.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.UserResumeBean;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class UserInfo2Request extends BaseRequest {

	public UserInfo2Request(IUserInfoView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());
		// A reply without "code" yields 0 from optInt and counts as success.
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");

		UserResumeBean info = ParserUtils.parseObject(jsonObject, UserResumeBean.class, "data");

		((IUserInfoView) view).onSuccessUserInfo(url_type, load_top, success, msg, info);
	}

	public static interface IUserInfoView extends IBaseView {
		public void onSuccessUserInfo(int url_type, int load_top, boolean success, String msg, UserResumeBean info);
	}
}
