/*
 * Reads a payment reply and passes the status, the message and the raw data string to
 * IRechargeView.onSuccessRecharge.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class AlipayRequest extends BaseRequest
{

	public AlipayRequest(IRechargeView view, boolean show_error)
	{
		super(view, show_error);

	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int response_type, Bundle bundle)
	{
		log(jsonObject.toString());

		// Success prefers a boolean status field and falls back to code 0 only when status is
		// absent; with neither key it stays false.
		boolean isSucess = false;
		if (jsonObject.has("status"))
		{
			isSucess = jsonObject.optBoolean("status");
		} else if (jsonObject.has("code"))
		{
			isSucess = jsonObject.optInt("code") == 0 ? true : false;
		}

		String msg = jsonObject.optString("message");

		// Starts empty, so the view gets an empty string when data is missing or when its lookup
		// throws, which the catch below swallows.
		String data = "";

		try
		{
			if (jsonObject.has("data"))
			{
				data = ParserUtils.getJsonStringValue(jsonObject, "data");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		((IRechargeView) view).onSuccessRecharge(url_type, response_type, isSucess, msg, data);
	}

	public interface IRechargeView extends IBaseView
	{
		public void onSuccessRecharge(int url_type, int response_type, boolean status, String message, String data);
	}

}
