/*
 * Parses a classify reply into a category list and an item list, both read with the data key. It
 * passes them, with code-0 success and the message, to IClassifyView.onSuccessClassify.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.CategoryBean;
import com.b446055391.wvn.bean.HomeBean;
import com.b446055391.wvn.utils.ParserUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 分类查询请求
 */
public class ClassifyRequest extends BaseRequest{

	public ClassifyRequest(IClassifyView view, boolean show_error) {
		super(view, show_error);
		
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int response_type, Bundle bundle) {
		log(jsonObject.toString());
		
		boolean success = jsonObject.optInt("code") == 0 ? true:false;
		String msg = jsonObject.optString("message");
		List<CategoryBean> categoryList = ParserUtils.parseArray(jsonObject, CategoryBean.class, "category", "data");
		// The two lists come from separate keys, category and list, of the same reply.
		List<HomeBean> list = ParserUtils.parseArray(jsonObject, HomeBean.class, "list","data");
		
		((IClassifyView)view).onSuccessClassify(url_type, response_type, success, msg, categoryList, list,0);
	}
	
	
	/**
	 * onSuccess in this class always passes 0 as the trailing type argument, so implementers
	 * cannot use it to tell calls from this request apart.
	 */
	public interface IClassifyView extends IBaseView{
		public void onSuccessClassify(int url_type, int response_type, boolean status, String message, List<CategoryBean> categoryList, List<HomeBean> data, int type);
	}

}
