/*
 * Handles a store detail reply: logs it, derives success and the message, then parses two beans
 * from the same "data" object. The nested "store" entry becomes a StoreDetailBean and "data"
 * itself becomes an InfoUrlBean, and both go to IStoreDetailView.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.bean.InfoUrlBean;
import com.b446055391.wvn.bean.StoreDetailBean;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class StoreDetailRequest extends BaseRequest {

	public StoreDetailRequest(IStoreDetailView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_top, Bundle bundle) {
		log(jsonObject.toString());
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");

		StoreDetailBean storeDetailBean = ParserUtils.parseObject(jsonObject, StoreDetailBean.class, "store", "data");
		InfoUrlBean infoUrlBean = ParserUtils.parseObject(jsonObject, InfoUrlBean.class, "data");

		// total is fixed at 0 here, because no count is read from the reply, so the view's total
		// argument carries no server value.
		int total = 0;

		((IStoreDetailView) view).onSuccessStoreDetail(url_type, load_top, success, msg, storeDetailBean, total,infoUrlBean);
	}

	public static interface IStoreDetailView extends IBaseView {
		public void onSuccessStoreDetail(int url_type, int load_top, boolean success, String msg, StoreDetailBean storeDetailBean, int total, InfoUrlBean infoUrlBean);
	}
}
