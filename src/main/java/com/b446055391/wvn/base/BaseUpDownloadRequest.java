/*
 * Uploads one or more local files as a multipart POST, using the view's URL and parameters for a
 * url_type, and passes a usable JSON reply to the subclass's onSuccess. The single-file post wraps
 * its argument in a list and delegates to the list form. Files that don't exist are skipped, and
 * files at or above the size limit are replaced by a downsampled temp copy. Each file is attached
 * under its own form key with its own upload listener. If the list is empty or no file exists, the
 * view gets an error and no request is sent; otherwise the request goes into the inherited
 * requestQueue, and the response handler reports success or failure to the view.
 */
package com.b446055391.wvn.base;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.utils.CommonUtils;
import com.b446055391.app.utils.BitmapUtils;
import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.OnUploadListener;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 联网上传下载
 * @PackgeName com.b446055391.wvn.base
 */
public abstract class BaseUpDownloadRequest extends BaseRequest{

    public BaseUpDownloadRequest(IBaseView iView) {
        super(iView);
    }

    public BaseUpDownloadRequest(IBaseView iView, boolean show_error) {
        super(iView, show_error);
    }

    public BaseUpDownloadRequest(IBaseView iView, boolean show_error, boolean cancel) {
        super(iView, show_error, cancel);
    }

    /**
     * 上传单个文件
     *
     * @param url_type
     * @param load_type
     * @param bundle
     */
    public void post(int url_type, int load_type, Bundle bundle, UploadFileWrap upload){

        List<UploadFileWrap> uploadFileWraps = new ArrayList<>();
        uploadFileWraps.add(upload);

        post(url_type, load_type, bundle, uploadFileWraps);
    }

    /**
     * 上传多个文件
     *
     * @param url_type
     * @param load_type
     * @param bundle
     */
    public void post(int url_type, int load_type, Bundle bundle, List<UploadFileWrap> uploadFileWraps){

        // The loading UI is shown before validation, so each error path below must hide it again.
        if(view.getContext() != null && !view.getContext().isFinishing())view.showLoadingUI(url_type, load_type);
        String error_empty = "没有文件要上传？";
        if(CommonUtils.isEmpty(uploadFileWraps)){
            view.hideLoadingUI(url_type, load_type, false);
            view.onError(url_type, load_type, error_empty);
        }else{

            //获取访问地址
            String url = view.getUrl(url_type);

            Map<String, String> params = view.getParams(url_type, load_type, bundle);
            // A null parameter map from the view is replaced by an empty one, so the size check
            // below only has to skip adding parameters.
            if(params == null) params = new HashMap<>();

            request = new JSONObejctRequest(url, RequestMethod.POST);
            // The connect timeout is 20 seconds (20*1000 ms).
            request.setConnectTimeout(20*1000);

            // 添加参数
            if(params != null && params.size() > 0) request.set(params);

            // Records whether at least one file was attached. Without it, a list made only of
            // missing paths would send a request with no file.
            boolean has = false;
            for(UploadFileWrap upload : uploadFileWraps) {
                File file = new File(upload.path);
                if (file.exists()) {

                    /*如果图片大于1兆*/
                    if (file.length() >= Constants.IMAGE_MAX_UPLOAD_LENGTH) {
                        // The limit is inclusive: with IMAGE_MAX_UPLOAD_LENGTH at 1,048,576 bytes,
                        // a file of exactly that size is resampled and a 1,048,575-byte file is
                        // sent as is.
                        Bitmap btp = BitmapUtils.decodeSampledBitmap(upload.path);
                        try {
                            // If saving the temp copy throws IOException, the original large file
                            // is uploaded instead.
                            String new_path = BitmapUtils.saveBitmapToTemp(btp, upload.path);
                            file = new File(new_path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    has = true;
                    // 添加文件
                    BasicBinary binary = new FileBinary(file);

                    // 设置上传监听器
                    binary.setUploadListener(upload.what, upload.onUploadListener);

                    // 添加Binary类型参数
                    request.add(upload.key, binary);
                }
            }

            if(!has){
                error_empty = "找不到要上传文件";
                view.hideLoadingUI(url_type, load_type, false);
                view.onError(url_type, load_type, error_empty);
            }else {

                OnJsonResponse listener = new OnJsonResponse() {
                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {

                        // A reply counts as success only with a status below 400 and a non-empty
                        // JSON object. For example, a 200 reply with {} goes to the server-error
                        // branch.
                        int responseCode = response.getHeaders().getResponseCode();
                        JSONObject jsonObject = response.get();
                        if (responseCode < 400 && jsonObject != null && jsonObject.length() > 0) {
                            // Fragment views skip the activity check. For other views, a finished
                            // or missing activity means nothing happens at all, and the loading UI
                            // is not hidden.
                            if (BaseUpDownloadRequest.this.view instanceof BaseFragment || (BaseUpDownloadRequest.this.view.getContext() != null && !BaseUpDownloadRequest.this.view.getContext().isFinishing())) {

                                BaseUpDownloadRequest.this.view.hideLoadingUI(url_type, load_type, true);

                                BaseUpDownloadRequest.this.onSuccess(jsonObject, url_type, load_type, bundle);
                            }

                        } else {
                            CommonUtils.log("responseCode = " + responseCode, BaseUpDownloadRequest.this.TAG);
                            String error = "服务器错误" + "";
                            // A server error is shown as a toast and is also passed to
                            // view.onError, after the loading UI is hidden.
                            BaseUpDownloadRequest.this.showError(BaseUpDownloadRequest.this.view.getContext(), error);
                            BaseUpDownloadRequest.this.view.hideLoadingUI(url_type, load_type, false);
                            BaseUpDownloadRequest.this.view.onError(url_type, load_type, error);
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {

                        Exception exception = response.getException();
                        CommonUtils.log(exception.getMessage(), BaseUpDownloadRequest.this.TAG);
                        // The user-facing message comes from onCheckError, the same helper the
                        // download listener uses.
                        String error = onCheckError(exception);
                        BaseUpDownloadRequest.this.showError(BaseUpDownloadRequest.this.view.getContext(), error);
                        BaseUpDownloadRequest.this.view.hideLoadingUI(url_type, load_type, false);
                        BaseUpDownloadRequest.this.view.onError(url_type, load_type, error);
                    }
                };
                // 发起请求
                requestQueue.add(url_type, request, listener);
            }
        }
    }

    /**
     * Gives empty defaults for every OnUploadListener callback, so subclasses override only the
     * ones they need.
     */
    public static abstract class UploadListener implements OnUploadListener {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onCancel(int what) {

        }

        @Override
        public void onProgress(int what, int progress) {

        }

        @Override
        public void onFinish(int what) {

        }

        @Override
        public void onError(int what, Exception exception) {

        }
    }

    /**
     * Describes one file to upload. post reads the public fields directly: path must point to an
     * existing file, and key is the form field name the file is sent under.
     */
    public static class UploadFileWrap{
        public int what;
        public String path;
        public String key;
        public OnUploadListener onUploadListener;

        public int getWhat() {
            return what;
        }

        public void setWhat(int what) {
            this.what = what;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public OnUploadListener getOnUploadListener() {
            return onUploadListener;
        }

        public void setOnUploadListener(OnUploadListener onUploadListener) {
            this.onUploadListener = onUploadListener;
        }
    }
}
