/*
 * Parses the reply to an add-order request into an AddOrderBean and reports it through
 * IAddOrder.onSuccessAdd, with code-0 success and the message.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.AddOrderBean;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class AddOrderRequest extends BaseRequest
{

	public AddOrderRequest(IAddOrder view, boolean show_error)
	{
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle)
	{
		log(jsonObject.toString());

		// A missing or non-numeric code reads as 0 through optInt and therefore counts as success.
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");
		AddOrderBean bean = ParserUtils.parseObject(jsonObject, AddOrderBean.class, "data");

		((IAddOrder) view).onSuccessAdd(url_type, load_top, success, msg, bean);

	}

	/**
	 * The screen passed to the constructor implements this, because onSuccess casts the stored
	 * view to this type.
	 */
	public interface IAddOrder extends IBaseView
	{
		public void onSuccessAdd(int type, int load_top, boolean status, String msg, AddOrderBean data);
	}
}
