/*
 * Reads phone_key from a phone-check reply and sends it, with code-0 success and the message, to
 * ICheckPhoneView.onSuccessCheckPhone.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class CheckPhoneRequest extends BaseRequest{

	public CheckPhoneRequest(ICheckPhoneView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int response_type, Bundle bundle) {
		
		log(jsonObject.toString());
		
		// A reply lacking a numeric code is treated as success, because optInt falls back to 0.
		boolean success = jsonObject.optInt("code") == 0 ? true:false;
		String msg = jsonObject.optString("message");
		String phone_key = ParserUtils.getJsonStringValue(jsonObject, "phone_key","data");
		
		((ICheckPhoneView)view).onSuccessCheckPhone(url_type, response_type, success, msg, phone_key);
		
	}
	
	
	/**
	 * The view handed to the constructor must implement this, as onSuccess casts to it without a
	 * type check.
	 */
	public interface ICheckPhoneView extends IBaseView{
		public void onSuccessCheckPhone(int url_type, int response_type, boolean status, String message, String phone_key);
	}

}
