/*
 * Shows the user agreement: one AboutCallback request fetches it, and its HTML content is rendered
 * in a WebView. A loading indicator shows until the result arrives; an error or empty result shows
 * the empty state, and tapping the load tip retries.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.AboutBean;
import com.b446055391.wvn.request.AboutCallback;

import java.util.Map;

import org.json.JSONObject;

public class AgreementActivity extends BaseActionbarActivity implements
	AboutCallback.AboutListener {

    private WebView webContent;
    private AboutCallback aboutRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        initActionbar();
        setTitleText("用户协议");
        initView();
        loadAgreement();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Retry from the empty or error state restarts the loading indicator and requests
            // again.
            case R.id.img_load_tip:
                showLoading();
                loadAgreement();
                break;
            default:
                break;
        }
    }

    private void initView() {
        initLoadViews();
        showLoading();
        webContent = findView(R.id.web_content);
        WebSettings webSettings = webContent.getSettings();
        // JavaScript is enabled and UTF-8 is the default encoding for the agreement HTML.
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
    }

    private void loadAgreement() {
        // The callback object is created once and reused for retries.
        if (aboutRequest == null) {
            aboutRequest = new AboutCallback(this, true);
        }
        aboutRequest.request(0, 0);
    }

    @Override
    public String getRequestUrl(int requestCode) {
        // Every request from this screen goes to the base API URL with no parameters and no body.
        return ApiUrls.apiBaseUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int sourceId, Bundle extras) {
        return null;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int sourceId, Bundle extras) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int sourceId) {

    }

    @Override
    public void onAboutLoaded(int requestCode, int sourceId, boolean isOk, String response, AboutBean aboutBean) {
        // Hides the loading layout and renders the returned HTML content; a failure or empty bean
        // shows the empty state instead.
        if (isOk && !isEmpty(aboutBean)) {
            setVisible(loadLayout);
            webContent.loadData(aboutBean.getContent(), "text/html; charset=UTF-8", null);
        } else {
            showEmpty();
        }
    }

    @Override
    public void onRequestEnd(int requestCode, int sourceId, boolean isOk) {

    }
}
