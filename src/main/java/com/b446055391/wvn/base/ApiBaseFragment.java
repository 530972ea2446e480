package com.b446055391.wvn.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.ToastUtil;
import com.http.client.NetManager;
import com.http.client.RequestMethod;
import com.http.client.rest.JsonObjectRequest;
import com.http.client.rest.OnResponseListener;
import com.http.client.rest.RequestQueue;
import com.http.client.rest.Response;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 接口请求基类: asks the host for the address, the parameters and an optional JSON body, sends
 * the request and hands the reply JSON to {@link #handleResponse}, on the main thread.
 * Subclasses parse the reply in {@link #onResult} (or override handleResponse) and call their
 * listener, which is the host.
 */
public abstract class ApiBaseFragment {

    protected final String TAG = CommonUtils.getSimpleClassName(this);

    /**
     * The screen that asked for the data; listener is the same object.
     */
    protected ApiHost host;
    protected ApiHost listener;

    /**
     * When true the host hears onRequestStart before the request and onRequestEnd after it.
     */
    protected boolean triggerStateChanged;

    protected HttpRequest request;
    protected RequestQueue client;

    /**
     * id and state of the latest request.
     */
    protected int requestCode;
    protected int requestId;

    /**
     * While true, replies are dropped.
     */
    protected boolean cancelled;

    /**
     * Whether the latest request cancelled the one before it that was still running.
     */
    protected boolean cancelPrevious;

    /**
     * The latest request of each id: the reply of one that a newer request of its id replaced is
     * dropped.
     */
    private final Map<Integer, HttpRequest> latest = new HashMap<>();

    public ApiBaseFragment(ApiHost host) {
        this(host, true);
    }

    public ApiBaseFragment(ApiHost host, boolean triggerStateChanged) {
        this.host = host;
        this.listener = host;
        this.triggerStateChanged = triggerStateChanged;
        init();
    }

    protected void init() {
        client = getSharedQueue();
    }

    private static RequestQueue sharedQueue;

    private static synchronized RequestQueue getSharedQueue() {
        if (sharedQueue == null) {
            sharedQueue = NetManager.newRequestQueue();
        }
        return sharedQueue;
    }

    public void request(int id, int state) {
        request(id, state, false);
    }

    public void request(int id, int state, Bundle bundle) {
        request(id, state, false, bundle);
    }

    /**
     * @param id             which request of the host; passed back in every call to the host
     * @param state          the host's load state (first load, refresh, more …); passed back too
     * @param cancelPrevious cancel this object's earlier request if it is still running
     * @param bundles        the first one is handed to the host's getters and to onResult
     */
    public void request(final int id, final int state, boolean cancelPrevious, Bundle... bundles) {
        final Bundle bundle = bundles != null && bundles.length > 0 ? bundles[0] : null;
        this.requestCode = id;
        this.requestId = state;
        this.cancelPrevious = cancelPrevious;
        if (cancelPrevious && request != null) {
            request.cancel();
        }

        if (triggerStateChanged && host.getHostActivity() != null && !host.getHostActivity().isFinishing()) {
            host.onRequestStart(id, state);
        }

        String url = host.getRequestUrl(id);
        Map<String, String> params = host.getRequestParams(id, state, bundle);
        JSONObject body = host.getRequestBody(id, state, bundle);

        final HttpRequest sent = request = new HttpRequest(url, RequestMethod.POST);
        latest.put(id, sent);
        if (params != null && params.size() > 0) {
            request.setParams(params);
        }
        if (body != null) {
            request.setJsonBody(body.toString());
        }

        client.execute(id, request, new ResponseListener() {
            @Override
            public void onResponse(int what, Response<JSONObject> response) {
                if (cancelled || latest.get(id) != sent) {
                    return;
                }
                int responseCode = response.getHeaders().getResponseCode();
                JSONObject result = response.get();
                if (responseCode >= 400 || result == null || result.length() <= 0) {
                    log("responseCode = " + responseCode);
                    onFailed(id, state, "服务器错误");
                    return;
                }
                // A reply for a fragment host, or for a host activity still showing.
                if (host instanceof BaseFragment || (host.getHostActivity() != null && !host.getHostActivity().isFinishing())) {
                    if (triggerStateChanged) {
                        host.onRequestEnd(id, state, true);
                    }
                    handleResponse(result, id, state, bundle);
                }
            }

            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                if (cancelled || latest.get(id) != sent) {
                    return;
                }
                Exception e = response.getException();
                log(String.valueOf(e));
                onFailed(id, state, getErrorMessage(e));
            }
        });
    }

    private void onFailed(int id, int state, String errorMessage) {
        showErrorTip(host.getHostActivity(), errorMessage);
        if (triggerStateChanged) {
            host.onRequestEnd(id, state, false);
        }
        host.onError(id, state, errorMessage);
    }

    /**
     * The reply of a request that succeeded; by default it goes to onResult.
     */
    protected void handleResponse(JSONObject json, int id, int state, Bundle bundle) {
        onResult(json, id, state, bundle);
    }

    /**
     * Parses the reply and hands it to the listener.
     */
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
    }

    protected void log(String msg) {
        CommonUtils.logString(msg, TAG);
    }

    /**
     * A message for the user about a failed request.
     */
    public static String getErrorMessage(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return "请求超时，请稍后再试";
        } else if (e instanceof UnknownHostException) {
            return "找不到服务器，请检查网络";
        } else if (e instanceof ConnectException) {
            return "无法连接服务器，请检查网络";
        } else if (e instanceof MalformedURLException) {
            return "请求地址错误";
        } else if (e instanceof IOException) {
            return "网络异常，请稍后再试";
        }
        return "未知错误";
    }

    protected void showErrorTip(Context context, String message) {
        if (context != null) {
            ToastUtil.showToast(context, message);
        }
    }

    /**
     * The token of the signed-in user, or "" when nobody is signed in.
     */
    static String getLoginToken() {
        LLApplication app = LLApplication.getInstance();
        return app == null ? "" : app.getUserToken();
    }

    /**
     * A request whose reply is a JSON object; it carries the login token in the "token" header.
     */
    public static class HttpRequest extends JsonObjectRequest {
        public HttpRequest(String url, RequestMethod method) {
            super(url, method);
            String token = getLoginToken();
            if (!TextUtils.isEmpty(token)) {
                addHeader("token", token);
            }
        }
    }

    /**
     * Receives a JSON reply on the main thread.
     */
    public interface ResponseListener extends OnResponseListener<JSONObject> {
    }

    /**
     * The screen behind a request: it gives the address, the parameters and the JSON body, and
     * hears when the request starts, ends and fails. Every call passes back the request's id and
     * state.
     */
    public interface ApiHost {

        String getRequestUrl(int id);

        /**
         * Sent as a form, or in the query when there is a JSON body; null sends none.
         */
        Map<String, String> getRequestParams(int id, int state, Bundle bundle);

        /**
         * A JSON body to POST instead of a form, or null.
         */
        JSONObject getRequestBody(int id, int state, Bundle bundle);

        void onRequestStart(int id, int state);

        void onRequestEnd(int id, int state, boolean success);

        default void onError(int id, int state, String message) {
        }

        /**
         * The activity showing the request; an activity host is its own.
         */
        default Activity getHostActivity() {
            return this instanceof Activity ? (Activity) this : null;
        }
    }
}
