/*
 * Turns a JSON reply that carries only an outcome and a message into a call on the IGetResultView
 * passed to the constructor, after logging the raw reply.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;

import org.json.JSONObject;

public class GetResultRequest extends BaseRequest {

	public GetResultRequest(IGetResultView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());
		// A "status" key takes priority over "code", so {"status":false,"code":0} gives false;
		// with neither key present, success stays false.
		boolean success = false;
		if(jsonObject.has("status")) {
			success = jsonObject.optBoolean("status");
		}else if(jsonObject.has("code")) {
			if(jsonObject.optInt("code") == 0) {
				success=true;
			}else {
				success=false;
			}
		}
		
		// optString returns an empty string when "message" is absent, so msg is never null.
		String msg = jsonObject.optString("message");


		((IGetResultView) view).onSuccessGetResult(url_type, load_top, success, msg);
	}

	public static interface IGetResultView extends IBaseView {
		public void onSuccessGetResult(int url_type, int load_top, boolean success, String msg);
	}
}
