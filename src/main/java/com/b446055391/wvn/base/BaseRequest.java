package com.b446055391.wvn.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.ToastUtil;
import com.http.client.Headers;
import com.http.client.Transport;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联网请求基类: asks the view for the address, the parameters and an optional JSON body, posts
 * them and hands the reply JSON to {@link #onSuccess} on the main thread.
 */
public abstract class BaseRequest {

    protected final String TAG = CommonUtils.getSimpleClassName(this);

    protected IBaseView view;

    /**
     * Whether failures are shown to the user as a toast.
     */
    protected boolean show_error;

    /**
     * Whether a new request cancels the previous one still running.
     */
    protected boolean cancel;

    /**
     * Read after init(): when still true the constructor takes the shared request queue.
     */
    protected boolean create_queue = true;

    private static RequestQueue sharedQueue;

    private static synchronized RequestQueue getSharedQueue() {
        if (sharedQueue == null) {
            sharedQueue = NoHttp.newRequestQueue();
        }
        return sharedQueue;
    }

    protected int url_type;
    protected int load_type;

    protected JSONObejctRequest request;
    protected RequestQueue requestQueue;

    public BaseRequest(IBaseView view) {
        this(view, true);
    }

    public BaseRequest(IBaseView view, boolean show_error) {
        this(view, show_error, false);
    }

    public BaseRequest(IBaseView view, boolean show_error, boolean cancel) {
        this.view = view;
        this.show_error = show_error;
        this.cancel = cancel;
        init();
        if (create_queue) {
            requestQueue = getSharedQueue();
        }
    }

    /**
     * Subclasses set up their own queue here.
     */
    protected void init() {
    }

    /**
     * 请求数据
     *
     * @param url_type  which request of the view; passed back in every call to the view
     * @param load_type how it loads (first load, refresh, more …); passed back too
     * @param bundle    the first one goes to the view's getters and to onSuccess
     */
    public void reqData(final int url_type, final int load_type, Bundle... bundle) {
        final Bundle data = bundle != null && bundle.length > 0 ? bundle[0] : null;
        this.url_type = url_type;
        this.load_type = load_type;

        if (cancel && request != null) {
            request.cancel();
        }

        if (view.getContext() != null && !view.getContext().isFinishing()) {
            view.showLoadingUI(url_type, load_type);
        }

        String url = view.getUrl(url_type);
        Map<String, String> params = view.getParams(url_type, load_type, data);
        JSONObject json = view.getParamsJson(url_type, load_type, data);

        request = new JSONObejctRequest(url, RequestMethod.POST);
        if (params != null && params.size() > 0) {
            request.set(params);
        }
        if (json != null) {
            request.setJsonBody(json.toString());
        }

        requestQueue.add(url_type, request, new OnJsonResponse() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                int responseCode = response.getHeaders().getResponseCode();
                JSONObject jsonObject = response.get();
                if (responseCode < 400 && jsonObject != null && jsonObject.length() > 0) {
                    if (view instanceof BaseFragment || (view.getContext() != null && !view.getContext().isFinishing())) {
                        view.hideLoadingUI(url_type, load_type, true);
                        onSuccess(jsonObject, url_type, load_type, data);
                    }
                } else {
                    log("responseCode = " + responseCode);
                    String error = "服务器错误";
                    showError(view.getContext(), error);
                    view.hideLoadingUI(url_type, load_type, false);
                    view.onError(url_type, load_type, error);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Exception exception = response.getException();
                log(String.valueOf(exception));
                String error = onCheckError(exception);
                showError(view.getContext(), error);
                view.hideLoadingUI(url_type, load_type, false);
                view.onError(url_type, load_type, error);
            }
        });
    }

    /**
     * The reply of a request that succeeded.
     */
    protected abstract void onSuccess(JSONObject jsonObject, int url_type, int load_type, Bundle bundle);

    /**
     * A message for the user about a failed request.
     */
    public static String onCheckError(Exception exception) {
        return ApiBaseFragment.getErrorMessage(exception);
    }

    protected void showError(Context context, String error) {
        if (show_error && context != null) {
            ToastUtil.showToast(context, error);
        }
    }

    protected void log(String msg) {
        CommonUtils.logString(msg, TAG);
    }

    /**
     * A request whose reply is a JSON object; it carries the login token in the "token" header.
     */
    public static class JSONObejctRequest extends Request<JSONObject> {

        public JSONObejctRequest(String url, RequestMethod method) {
            super(url, method);
            addHeader("Accept", "application/json");
            String token = ApiBaseFragment.getLoginToken();
            if (!TextUtils.isEmpty(token)) {
                addHeader("token", token);
            }
        }

        /**
         * Null when the body is empty or is not a JSON object.
         */
        @Override
        protected JSONObject parseResponse(Headers headers, byte[] body) {
            String text = new String(body, Transport.charsetOf(headers)).trim();
            try {
                return text.isEmpty() ? null : new JSONObject(text);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /**
     * Listener for a JSON reply that needs only onSucceed and onFailed.
     */
    public static abstract class OnJsonResponse implements OnResponseListener<JSONObject> {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onFinish(int what) {
        }
    }

    /**
     * The screen behind a request.
     */
    public interface IBaseView {

        String getUrl(int url_type);

        /**
         * Sent as a form, or in the query when there is a JSON body; null sends none.
         */
        Map<String, String> getParams(int url_type, int load_type, Bundle bundle);

        /**
         * A JSON body to POST instead of a form, or null.
         */
        JSONObject getParamsJson(int url_type, int load_type, Bundle bundle);

        void showLoadingUI(int url_type, int load_type);

        void hideLoadingUI(int url_type, int load_type, boolean success);

        default void onError(int url_type, int load_type, String error) {
        }

        /**
         * The activity showing the request; an activity view is its own.
         */
        default Activity getContext() {
            return this instanceof Activity ? (Activity) this : null;
        }
    }
}
