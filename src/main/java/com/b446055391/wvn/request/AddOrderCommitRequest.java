/*
 * Handles the reply to an order-commit request. onSuccess derives success from code 0, takes the
 * message, parses data into a CommitOrderbean and hands them to IAddOrderCommit.onSuccessAddCommit
 * with the caller's url_type and load_top.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.CommitOrderbean;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class AddOrderCommitRequest extends BaseRequest
{

	public AddOrderCommitRequest(IAddOrderCommit view, boolean show_error)
	{
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle)
	{
		log(jsonObject.toString());

		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");
		// Only the data key is passed here, whereas AboutRequest also names result.
		CommitOrderbean bean = ParserUtils.parseObject(jsonObject, CommitOrderbean.class, "data");

		((IAddOrderCommit) view).onSuccessAddCommit(url_type, load_top, success, msg, bean);

	}

	public interface IAddOrderCommit extends IBaseView
	{
		public void onSuccessAddCommit(int type, int load_top, boolean status, String msg, CommitOrderbean data);
	}
}
