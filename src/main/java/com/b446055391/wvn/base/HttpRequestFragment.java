/*
 * Downloads files through a download queue and reports the start, the end and any errors to an
 * ApiHost. requestData records the request code, optionally cancels the previous download, and
 * notifies the host while its activity is still running. It then queues a GET download to the
 * given folder and file name. The RequestCallback passed in receives the queue's events: onFailure
 * records the error and shows a toast, and onSuccess reports the end to the host and forwards any
 * recorded error. cancelled, requestId, requestCode and cancelPrevious come from the parent class.
 */
package com.b446055391.wvn.base;

import android.content.Context;
import android.os.Bundle;

import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.ToastUtil;
import com.http.client.NetManager;
import com.http.client.ProgressInfo;
import com.http.client.RequestMethod;
import com.http.client.download.DownloadListener;
import com.http.client.download.DownloadQueue;
import com.http.client.download.DownloadRequest;

import org.json.JSONObject;

/**
 * 下载请求,结果回调给 host
 */
public class HttpRequestFragment extends ApiBaseFragment {

    protected DownloadRequest currentRequest;
    protected DownloadQueue requestQueue;

    public HttpRequestFragment(ApiHost host) {
        super(host);
    }

    @Override
    protected void init() {
        // Each init creates a new queue and resets cancelled and requestId to -1.
        requestQueue = NetManager.newDownloadQueue();
        cancelled = false;
        requestId = -1;
    }

    /**
     * 发送请求
     *
     * @param requestCode 请求码
     * @param url         完整路径
     * @param fileFolder  保存目录
     * @param fileName    文件名
     * @param callback    回调
     */
    public void requestData(final int requestCode, String url, String fileFolder, String fileName, final RequestCallback callback) {
        // By default it deletes any old file.
        requestData(requestCode, url, fileFolder, fileName, callback, true);
    }

    public void requestData(final int requestCode, String url, String fileFolder, String fileName, final RequestCallback callback, boolean deleteOld) {
        this.requestCode = requestCode;

        // 需要时取消上一个请求
        if (cancelPrevious) {
            // The earlier download is cancelled only when cancelPrevious is set; otherwise it
            // continues.
            if (currentRequest != null) {
                currentRequest.cancel();
            }
        }

        // The host hears about the start only if its activity exists and is not finishing.
        if (host.getHostActivity() != null && !host.getHostActivity().isFinishing()) {
            host.onRequestStart(requestCode, requestId);
        }
        // Replaces currentRequest, so only the latest download can be cancelled by the next call.
        currentRequest = NetManager.createDownloadRequest(url, RequestMethod.GET, fileFolder, fileName, false, deleteOld);
        requestQueue.add(requestCode, currentRequest, callback);
    }

    public abstract static class RequestCallback implements DownloadListener {

        /**
         * Stays -1; nothing in the callback changes it, so the host always receives -1 as the
         * request id.
         */
        private int requestId = -1;
        private String TAG = CommonUtils.getSimpleClassName(this);
        private ApiHost host;
        String errorMessage;
        boolean hasError = false;

        public RequestCallback(ApiHost host) {
            this.host = host;
        }

        @Override
        public void onStart(int id) {

        }

        @Override
        public void onProgress(int id, boolean rangeSupport, long max, ProgressInfo progress, long speed) {

        }

        @Override
        public void onFailure(int id, Exception e) {
            // The flag is read later by onSuccess, so a failure is still reported as an error if
            // onSuccess runs afterwards.
            hasError = true;
            errorMessage = ApiBaseFragment.getErrorMessage(e);
            errorMessage = "下载错误：" + errorMessage;
            showErrorToast(host.getHostActivity(), errorMessage);
        }

        /**
         * Skips the toast when the host activity is already gone.
         */
        protected void showErrorToast(Context context, String message){
            if(context != null){
                ToastUtil.showToast(context, message);
            }
        }

        @Override
        public void onSuccess(int id, String data) {
            // Reports success as the opposite of hasError. For example, after a failure, the host
            // receives false here and then onError with the message prefixed by the download-error
            // text.
            host.onRequestEnd(id, requestId, !hasError);
            if (hasError) {
                host.onError(id, requestId, errorMessage);
            }
        }
    }


    /**
     * Empty, because downloads report through RequestCallback instead.
     */
    @Override
    protected void onResult(JSONObject json, int code, int requestId, Bundle bundle) {

    }
}
