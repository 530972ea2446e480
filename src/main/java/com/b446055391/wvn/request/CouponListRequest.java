/*
 * Same flow as CouponComboListRequest, but parses entries into Coupon objects. It reads list and
 * count under data and calls ICouponListView.onSuccessCouponList with success and the message.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.Coupon;
import com.b446055391.wvn.utils.ParserUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券列表请求
 */
public class CouponListRequest extends BaseRequest{

	public CouponListRequest(ICouponListView view, boolean show_error) {
		super(view, show_error);
		
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int response_type, Bundle bundle) {
		log(jsonObject.toString());
		
		// optInt falls back to 0, so a missing code is taken as success.
		boolean success = jsonObject.optInt("code") == 0 ? true:false;
		String msg = jsonObject.optString("message");
		List<Coupon> list = ParserUtils.parseArray(jsonObject, Coupon.class, "list","data");
		int total = ParserUtils.getJsonintValue(jsonObject, "count","data");
		
		
		((ICouponListView)view).onSuccessCouponList(url_type, response_type, success, msg, list, total);
	}
	
	
	/**
	 * A separate nested interface from CouponComboListRequest's, differing only in the list
	 * element type.
	 */
	public interface ICouponListView extends IBaseView{
		public void onSuccessCouponList(int url_type, int response_type, boolean status, String message, List<Coupon> data, int total);
	}

}
