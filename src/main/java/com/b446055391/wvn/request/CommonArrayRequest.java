/*
 * Hands the data array of a reply, unparsed, to ICommonArrayView.onSuccessArrayCommon together
 * with success and the message.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回数组数据的通用请求
 */
public class CommonArrayRequest extends BaseRequest{

	public CommonArrayRequest(ICommonArrayView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int response_type, Bundle bundle) {
		log(jsonObject.toString());
		
		// code takes priority over status; with neither key, success remains false.
		boolean success = false;
		if(jsonObject.has("code")){
			
			success = jsonObject.optInt("code") == 0 ? true : false;
		}else if(jsonObject.has("status")){
			success = jsonObject.optBoolean("status");
		}
		
		String msg = jsonObject.optString("message");
		// Stays null when data is absent or is not a JSONArray, for example an object or a string,
		// and the view is still called with null.
		JSONArray json = null;
		try
		{
			if(jsonObject.has("data")&& jsonObject.get("data") instanceof JSONArray){
				json = jsonObject.getJSONArray("data");
			}
			
			((ICommonArrayView)view).onSuccessArrayCommon(url_type, response_type, success, msg, json);
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		
		
	}
	
	
	public interface ICommonArrayView extends IBaseView{
		public void onSuccessArrayCommon(int url_type, int response_type, boolean status, String message, JSONArray json);
	}

}
