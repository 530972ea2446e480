/*
 * Turns a JSON reply into a success flag, message text and a WaitBean parsed from the data field.
 * It passes them, with the request type and load flag, to the view, which must implement
 * IWatingView or the cast fails.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.WaitBean;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class WatingTimeRequest extends BaseRequest {

	public WatingTimeRequest(IWatingView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());

		// optInt reads a missing code as 0, so a reply without that field counts as success.
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");
		WaitBean bean = ParserUtils.parseObject(jsonObject, WaitBean.class, "data");
		((IWatingView) view).onSuccessWatingTimeSuccess(url_type, load_top, success, msg, bean);
	}


	public interface IWatingView extends IBaseView {
		public void onSuccessWatingTimeSuccess(int toast, int load_top, boolean success, String msg, WaitBean jsonObject);
	}
}
