/*
 * Converts an award reply into a list of AwardItemBean parsed from data and delivers it, with
 * success and the message, through IAwardView.onSuccessAward.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.AwardItemBean;
import com.b446055391.wvn.utils.ParserUtils;

import java.util.List;

import org.json.JSONObject;

public class AwardRequest extends BaseRequest{

	public AwardRequest(IAwardView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int response_type, Bundle bundle) {
		log(jsonObject.toString());
		
		// Checks code before status, the reverse of AlipayRequest and CommonRequest. A reply with
		// both keys is judged by code alone, and one with neither stays unsuccessful.
		boolean success = false;
		if(jsonObject.has("code")){
			success = jsonObject.optInt("code") == 0 ? true:false;
		}else if(jsonObject.has("status")){
			success = jsonObject.optBoolean("status");
		}
		
		String msg = jsonObject.optString("message");
		List<AwardItemBean> award = ParserUtils.parseArray(jsonObject, AwardItemBean.class, "data");
		
		((IAwardView)view).onSuccessAward(url_type, response_type, success, msg,award);
	}
	
	
	/**
	 * The constructor's view must implement this, since onSuccess casts to it.
	 */
	public interface IAwardView extends IBaseView{
		public void onSuccessAward(int url_type, int response_type, boolean status, String message,List<AwardItemBean> award);
	}

}
