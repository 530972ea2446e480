/*
 * Turns a server JSON reply into a call on IAboutView. onSuccess reads the code and message, has
 * ParserUtils build an AboutBean, and forwards all three with the request's type values to the
 * view passed to the constructor.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.AboutBean;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class AboutRequest extends BaseRequest
{

	public AboutRequest(IAboutView view, boolean show_error)
	{
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle)
	{
		log(jsonObject.toString());

		// optInt falls back to 0, so a reply without a numeric code also counts as success.
		boolean success = jsonObject.optInt("code") == 0 ? true:false;
		String msg = jsonObject.optString("message");
		AboutBean bean = ParserUtils.parseObject(jsonObject, AboutBean.class, "result","data");

		((IAboutView) view).onSuccessAbout(url_type, load_top, success, msg, bean);
	}

	public interface IAboutView extends IBaseView
	{
		public void onSuccessAbout(int url_type, int load_top, boolean status, String msg, AboutBean data);
	}
}
