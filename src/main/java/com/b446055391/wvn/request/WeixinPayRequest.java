/*
 * Turns a JSON reply into a success flag, message text and a PayBean from the data field, and
 * passes them to the IWeixinPayView that created the request.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.PayBean;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class WeixinPayRequest extends BaseRequest {

	public WeixinPayRequest(IWeixinPayView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());

		// A status field decides when present; otherwise code 0 means success, and a reply with
		// neither is a failure, e.g. {"code":0} gives true and {} gives false.
		boolean success = jsonObject.has("status")?jsonObject.optBoolean("status"):(jsonObject.has("code") ? (jsonObject.optInt("code") == 0 ? true : false):false);
		String msg = jsonObject.optString("message");
		PayBean weixin = ParserUtils.parseObject(jsonObject, PayBean.class,"data");
		((IWeixinPayView) view).onSuccessWeixin(url_type, load_top, success, msg, weixin);
	}


	public interface IWeixinPayView extends IBaseView {
		public void onSuccessWeixin(int toast, int load_top, boolean success, String msg, PayBean bean);
	}
}
