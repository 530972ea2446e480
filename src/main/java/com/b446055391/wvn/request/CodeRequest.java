/*
 * Extracts the sms_num_code string from a verification-code reply and reports it, with code-0
 * success and the message, through ICodeView.onSuccessCode.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class CodeRequest extends BaseRequest{

	public CodeRequest(ICodeView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int response_type, Bundle bundle) {
		
		log(jsonObject.toString());
		
		// Because optInt defaults to 0, a reply with no code field is reported as successful.
		boolean success = jsonObject.optInt("code") == 0 ? true:false;
		String msg = jsonObject.optString("message");
		// Same parsing as ChangeTeacherRequest; only the callback interface differs.
		String code = ParserUtils.getJsonStringValue(jsonObject, "sms_num_code","data");
		
		((ICodeView)view).onSuccessCode(url_type, response_type, success, msg, code);
		
	}
	
	
	public interface ICodeView extends IBaseView{
		public void onSuccessCode(int url_type, int response_type, boolean status, String message, String code);
	}

}
