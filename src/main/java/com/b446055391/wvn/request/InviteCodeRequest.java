/*
 * Handles an invite code reply: logs it, derives success from "code", reads "message", parses an
 * InviteCodeBean from "data", and hands all of them to the IInviteCodeView passed to the
 * constructor.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.InviteCodeBean;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class InviteCodeRequest extends BaseRequest {

	public InviteCodeRequest(IInviteCodeView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());
		// optInt gives 0 for an absent or non-numeric code, so such a reply also counts as
		// success.
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");

		InviteCodeBean inviteCodeBean = ParserUtils.parseObject(jsonObject, InviteCodeBean.class, "data");

		((IInviteCodeView) view).onSuccessInviteCode(url_type, load_top, success, msg, inviteCodeBean);
	}

	public static interface IInviteCodeView extends IBaseView {
		public void onSuccessInviteCode(int url_type, int load_top, boolean success, String msg, InviteCodeBean inviteCodeBean);
	}
}
