/*
 * Starts file downloads through one NoHttp download queue shared by every instance, and shows the
 * view's loading UI only while its activity is still running. download builds a GET download
 * request for the given folder and file name and adds it to the queue under the caller's what
 * code. When the cancel flag is set, it first cancels the previous request made by the same
 * instance. The nested listener reports the result back to the view: a download error stores a
 * message and shows it as a toast, and onFinish hides the loading UI and forwards any stored
 * error.
 */
package com.b446055391.wvn.base;

import android.content.Context;
import android.os.Bundle;

import com.b446055391.wvn.utils.CommonUtils;
import com.b446055391.app.utils.ToastUtil;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import org.json.JSONObject;

/**
 * 下载
 * @PackgeName com.b446055391.wvn.base
 */
public class BaseDownloadRequest extends BaseRequest{

    protected DownloadRequest request;
    protected DownloadQueue downloadQueue;
    private static DownloadQueue sharedDownloadQueue;

    public BaseDownloadRequest(IBaseView view) {
        super(view);
    }
    public BaseDownloadRequest(IBaseView view, boolean show_error) {
        super(view, show_error);
    }

    public BaseDownloadRequest(IBaseView view, boolean show_error, boolean cancel) {
        super(view, show_error, cancel);
    }

    /**
     * Downloads use one download queue shared by all instances, instead of the request queue that
     * uploads use. The load_type of -1 is what reaches showLoadingUI.
     */
    @Override
    protected void init() {
        downloadQueue = getSharedDownloadQueue();
        create_queue = false;
        load_type = -1;
    }

    /**
     * Creates the queue lazily on first use. The method is synchronized so that two instances
     * calling it at the same time cannot each create a queue.
     */
    private static synchronized DownloadQueue getSharedDownloadQueue() {
        if (sharedDownloadQueue == null) sharedDownloadQueue = NoHttp.newDownloadQueue();
        return sharedDownloadQueue;
    }

    /**
     * Passes true for isDeleteOld.
     */
    public void download(int what, String url, String file_folder, String filename,DownloadPresenterListener listener){
        download(what,url,file_folder,filename,listener,true);
    }

    public void download(int what, String url, String file_folder, String filename,DownloadPresenterListener listener,boolean isDeleteOld){

        // Stores what as url_type, so showLoadingUI gets the same code that the listener later
        // receives as what.
        this.url_type = what;

        // Only the request held by this instance is cancelled; other requests in the shared queue
        // keep running.
        if(cancel) if(request != null) request.cancel();

        if(view.getContext() != null && !view.getContext().isFinishing())view.showLoadingUI(url_type,load_type);

        // The fifth argument is NoHttp's range flag and is passed as false.
        request = NoHttp.createDownloadRequest(url, RequestMethod.GET, file_folder, filename,false, isDeleteOld);

        // what:当下载队列中有多个下载请求时，会通过what来区分
        // 添加到下载队列
        downloadQueue.add(what, request, listener);
    }

    @Override
    protected void onSuccess(JSONObject jsonObject, int url_type, int load_type, Bundle bundle) {

    }

    /**
     * The error flag and message belong to the listener instance and are never reset, so each
     * download needs its own listener. A reused listener would report a past error on its next
     * finish.
     */
    public static abstract class DownloadPresenterListener implements DownloadListener {

        private String TAG = CommonUtils.getTag(this);
        private IBaseView view;
        String error_msg;
        boolean error = false;
        /**
         * Fixed at -1, the same load_type the request uses.
         */
        private int load_type = -1;

        public DownloadPresenterListener(IBaseView view) {this.view = view;}

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }

        @Override
        public void onFinish(int what, String filePath) {
            // The success argument is !error, so it is false once onDownloadError has run on this
            // listener.
            view.hideLoadingUI(what,load_type,!error);
            if(error)view.onError(what, load_type, error_msg);
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            error = true;
            // The reason comes from BaseRequest.onCheckError and is then prefixed with the
            // download-error label.
            error_msg = BaseRequest.onCheckError(exception);
            error_msg = "下载错误："+error_msg;
            showError(view.getContext(), error_msg);
        }

        protected void showError(Context context,String error){
            if(context != null) ToastUtil.showToast(context, error);
        }

        @Override
        public void onCancel(int what) {

        }

    }
}
