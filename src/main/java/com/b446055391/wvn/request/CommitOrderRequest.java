/*
 * Parses an order-commit reply into a CommitOrderbean and passes it to
 * ICommitOrderView.onSuccessCommitOrder, together with success, the message and the raw code as
 * text.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.CommitOrderbean;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class CommitOrderRequest extends BaseRequest{

	public CommitOrderRequest(ICommitOrderView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int response_type, Bundle bundle) {
		log(jsonObject.toString());
		
		boolean success = jsonObject.optInt("code") == 0 ? true:false;
		String msg = jsonObject.optString("message");
		
		// The code is also passed on as a string in the others argument, letting the view see the
		// exact code value; optString yields an empty string when code is missing.
		String code = jsonObject.optString("code");
		
		
		CommitOrderbean bean = ParserUtils.parseObject(jsonObject,CommitOrderbean.class, "data");
		
		
		((ICommitOrderView)view).onSuccessCommitOrder(url_type, response_type, success, msg,bean,code);
	}
	
	
	public interface ICommitOrderView extends IBaseView{
		public void onSuccessCommitOrder(int url_type, int response_type, boolean status, String message, CommitOrderbean great_cat_model,String others);
	}

}
