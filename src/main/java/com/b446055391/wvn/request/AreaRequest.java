/*
 * Parses one reply into two lists, areas and categories, both looked up with the data key. It
 * hands them to IAreaView.onSuccessArea with code-0 success and the message.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.AreaBean;
import com.b446055391.wvn.bean.CategoryBean;
import com.b446055391.wvn.utils.ParserUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 城市地区
 */
public class AreaRequest extends BaseRequest{

	public AreaRequest(IAreaView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int response_type, Bundle bundle) {
		log(jsonObject.toString());
		
		// optInt yields 0 for a missing code, so such a reply is treated as success.
		boolean success = jsonObject.optInt("code") == 0 ? true:false;
		String msg = jsonObject.optString("message");
		// The area and category lists are parsed from the same reply under separate keys; neither
		// parse depends on the other.
		List<AreaBean> areaList = ParserUtils.parseArray(jsonObject, AreaBean.class, "area","data");
		List<CategoryBean> categoryList = ParserUtils.parseArray(jsonObject, CategoryBean.class, "category","data");
		
		((IAreaView)view).onSuccessArea(url_type, response_type, success, msg, areaList,categoryList);
	}
	
	
	public interface IAreaView extends IBaseView{
		public void onSuccessArea(int url_type, int response_type, boolean status, String message, List<AreaBean> data,List<CategoryBean> category);
	}

}
