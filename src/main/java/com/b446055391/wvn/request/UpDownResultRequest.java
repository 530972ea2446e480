/*
 * Pulls a single URL string out of a reply handled through BaseUpDownloadRequest, whose listener
 * interface still extends BaseRequest.IBaseView. After logging, it derives success from a code of
 * 0 and reads the message, then picks url from "data" according to that value's type. It always
 * calls the view, even when reading "data" throws.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.BaseRequest;
import com.b446055391.wvn.base.BaseUpDownloadRequest;
import com.b446055391.wvn.utils.ParserUtils;

import org.json.JSONObject;

public class UpDownResultRequest extends BaseUpDownloadRequest {

	public UpDownResultRequest(IUpDownResultView view, boolean show_error) {
		super(view, show_error);
	}

	@Override
	protected void onSuccess(JSONObject jsonObject, int url_type, int load_type, Bundle bundle) {
		log(jsonObject.toString());
		boolean success = jsonObject.optInt("code") == 0 ? true : false;
		String msg = jsonObject.optString("message");
		// url stays empty when "data" is absent, is a number or an array, or when a lookup throws
		// before assignment.
		String url = "";
		try {
			// "data" may be an object holding "filePath", or the path string itself
			if (jsonObject.has("data")) {
				if (jsonObject.get("data") instanceof JSONObject) {
					JSONObject jsonObjectData = jsonObject.getJSONObject("data");
					if (jsonObjectData.has("filePath") && jsonObjectData.get("filePath") instanceof String) {
						url = ParserUtils.getJsonStringValue(jsonObject, "filePath", "data");
					} else {
						// Without a string filePath, the whole data object is serialized, so
						// {"id":3} gives the url {"id":3}.
						url = jsonObjectData.toString();
					}
				} else if (jsonObject.get("data") instanceof String) {
					url = ParserUtils.getJsonStringValue(jsonObject, "data");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		((IUpDownResultView) view).onSuccessUpDownResult(url_type, load_type, success, msg, url);
	}

	public static interface IUpDownResultView extends BaseRequest.IBaseView {
		public void onSuccessUpDownResult(int url_type, int load_type, boolean success, String msg, String url);
	}
}
