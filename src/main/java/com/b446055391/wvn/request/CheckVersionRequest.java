/*
 * Parses version info from data into an AppVersionBean and forwards it, with code-0 success and
 * the message, to ICheckVersionView.onSuccessCheckVersion.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.AppVersionBean;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class CheckVersionRequest extends BaseRequest{

	public CheckVersionRequest(ICheckVersionView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int response_type, Bundle bundle) {
		
		
		// Unlike the sibling requests, this override does not log the raw reply before parsing; a
		// missing code still reads as 0 and so as success.
		boolean success = jsonObject.optInt("code") == 0 ? true:false;
		String msg = jsonObject.optString("message");
		AppVersionBean model = ParserUtils.parseObject(jsonObject, AppVersionBean.class, "data");
		
		((ICheckVersionView)view).onSuccessCheckVersion(url_type, response_type, success, msg, model);
		
	}
	
	
	/**
	 * Screens that start this request implement this to receive the AppVersionBean that
	 * ParserUtils builds from the data key.
	 */
	public interface ICheckVersionView extends IBaseView{
		public void onSuccessCheckVersion(int url_type, int response_type, boolean status, String message, AppVersionBean data);
	}

}
