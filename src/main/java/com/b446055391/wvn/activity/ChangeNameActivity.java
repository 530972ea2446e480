/*
 * Generic single-field text editor. The intent supplies the starting value ("preValue"), a field
 * label ("key"), an optional title, a line count ("line") and a length limit ("max"). On commit
 * the trimmed text goes back to the caller through setResult, using the same "key" and "preValue"
 * extras on the launching intent, and the screen closes without sending a request. The
 * StatusRequest callbacks describe a profile update to ssoWorkersInfoUrl; when its result arrives,
 * they return the same data after a one-second delay.
 */
package com.b446055391.wvn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.CommitKVBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.StatusRequest;
import com.b446055391.app.utils.TextSpanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeNameActivity extends BaseActionbarActivity implements StatusRequest.StatusCallback {

	private String title = "编辑";

	private EditText nameInput;

	private Button commitButton;

	private String preValue = "";

	private String field = "nick_name";

	private String key = "昵称";

	private int line = 1;

	private TextView tipText;

	/**
	 * -1 means no limit; initView applies a limit only when the value is above zero.
	 */
	private int maxLength = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_name);
		initActionbar();
		if (!TextUtils.isEmpty(getIntent().getStringExtra("preValue"))) {
			preValue = getIntent().getStringExtra("preValue");
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			title = getIntent().getStringExtra("title");
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("key"))) {
			key = getIntent().getStringExtra("key");
			// The label replaces the title only while the title is still the default, so an
			// explicit "title" extra wins over "key".
			if (!isEmpty(key) && "编辑".equals(title)) {
				title = key;
			}
		}
		// When the extras are absent the defaults stay: one line and no length cap.
		line = getIntent().getIntExtra("line", line);
		maxLength = getIntent().getIntExtra("max", maxLength);
		setTitleText(title);
		initView();
	}

	private void initView() {
		nameInput = findView(R.id.et_name);
		commitButton = findView(R.id.bt_commit);
		tipText = findView(R.id.tv_text);
		setText2(nameInput, preValue);
		// Places the cursor after the prefilled text; preValue cannot be null here because it
		// starts empty and is replaced only by non-empty extras.
		nameInput.setSelection(preValue.length());
		setOnClickListener(commitButton);
		if (!TextUtils.isEmpty(key)) {
			nameInput.setHint("请输入" + key);
		}
		// The tip is hidden for the description field and for any multi-line editor.
		if ("个人描述".equals(key) || line > 1) {
			tipText.setVisibility(View.GONE);
		}
		nameInput.setLines(line);
		if (line > 1) {
			nameInput.setSingleLine(false);
		}
		if (maxLength > 0) {
			TextSpanUtils.setMaxLength(nameInput, maxLength);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.bt_commit :
				commit();
				break;

			default :
				break;
		}
	}

	private String name;

	private void commit() {
		// Trimmed, so input of only spaces counts as empty; kept in a field because onStatusResult
		// and the request builders read name.
		name = nameInput.getText().toString().trim();

		if (isEmpty(name)) {
			showToast("请输入" + key);
		} else {
			// The launching intent is reused as the result, so its original extras travel back
			// along with the overwritten key and preValue.
			Intent result = getIntent();
			result.putExtra("key", key);
			result.putExtra("preValue", name);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	public void onStatusResult(int requestType, int page, boolean success, String msg) {
		if (success) {
			if (TextUtils.isEmpty(msg)) {
				msg = "修改成功";
			}
			// The result and finish are delayed by 1000 ms, while the toast below shows at once in
			// both outcomes.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent result = getIntent();
					result.putExtra("key", key);
					result.putExtra("preValue", name);
					setResult(RESULT_OK, result);
					finish();
				}
			}, 1000);
		} else {
			if (TextUtils.isEmpty(msg)) {
				msg = "修改失败，请稍后再试";
			}
		}
		showToast(msg);
	}

	@Override
	public String getRequestUrl(int requestType) {
		return ApiUrls.ssoWorkersInfoUrl;
	}

	@Override
	public Map<String, String> getRequestParams(int requestType, int page, Bundle bundle) {
		Map<String, String> kv = new HashMap<String, String>();
		if ("昵称".equals(key)) {
			kv.put("nickname", name);
		} else if ("姓名".equals(key)) {
		}
		return null;
	}

	@Override
	public JSONObject getRequestBody(int requestType, int page, Bundle bundle) {
		JSONObject json = new JSONObject();
		com.alibaba.fastjson.JSONObject CE = new com.alibaba.fastjson.JSONObject();
		try {
			// Only the two listed labels change field; any other key keeps whatever field
			// currently holds, which starts as nick_name.
			if ("昵称".equals(key)) {
				field = "nick_name";
			} else if ("名字".equals(key)) {
				field = "real_name";
			}
			CommitKVBean ety = new CommitKVBean();
			ety.setField("nick_name");
			ety.setValue(name);
			Map<String, String> kv = new HashMap<String, String>();
			kv.put("field", field);
			kv.put("value", name);
			List<Map<String, String>> body = new ArrayList<Map<String, String>>();
			body.add(kv);
			// The resulting body has the shape
			// {"data":[{"field":…,"value":…}],"flag":"profile","extra":{}}; if building it throws,
			// the method returns null.
			json.put("data", new JSONArray(body));
			json.put("flag", "profile");
			json.put("extra", new JSONObject());
			CE.put("flag", "profile");
			logMessage(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	@Override
	public void onRequestStart(int requestType, int page) {
		showLoadingDialog("正在提交...");
	}

	@Override
	public void onRequestEnd(int requestType, int page, boolean success) {
		dismissLoadingDialog();
	}

}
