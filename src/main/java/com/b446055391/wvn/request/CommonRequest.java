/*
 * Normalizes any reply's data into a JSONObject and passes it, with success and the message, to
 * ICommonView.onSuccessCommon. The view is called in every case, including when parsing fails.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;

import org.json.JSONObject;

/**
 * 通用请求，data 统一包装为 JSONObject 返回
 */
public class CommonRequest extends BaseRequest{

	public CommonRequest(ICommonView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int response_type, Bundle bundle) {
		log(jsonObject.toString());
		
		boolean success = false;
		// status is checked before code, so a reply carrying both is judged by status alone; with
		// neither key, success stays false.
		if(jsonObject.has("status")){
			success = jsonObject.optBoolean("status");
		}else if(jsonObject.has("code")){
			success = jsonObject.optInt("code") == 0 ? true : false;
		}
		
		String msg = jsonObject.optString("message");
		JSONObject json = new JSONObject();
		try
		{
			if(jsonObject.has("data")&& jsonObject.get("data") instanceof JSONObject){
				json = jsonObject.getJSONObject("data");
			}else if(jsonObject.get("data") instanceof String){
				json = new JSONObject();
				json.put("data", jsonObject.getString("data"));
			}else if(jsonObject.get("data") instanceof Integer){
				json = new JSONObject();
				json.put("data", jsonObject.getInt("data"));
			}else{
				json = new JSONObject();
				json.put("data", jsonObject.get("data"));
			}
			
		} catch (Exception e)
		{
			// Reached when data is missing, because get throws JSONException for an absent key;
			// the view then receives an empty object.
			e.printStackTrace();
			try
			{
				json = new JSONObject("{}");
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		
		
		
		((ICommonView)view).onSuccessCommon(url_type, response_type, success, msg, json);
	}
	
	
	public interface ICommonView extends IBaseView{
		public void onSuccessCommon(int url_type, int response_type, boolean status, String message, JSONObject json);
	}

}
