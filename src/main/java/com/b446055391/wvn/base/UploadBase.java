/*
 * Builds a multipart POST from the host's URL and parameters for a tag, attaches each listed file
 * that exists on disk, and sends it through the inherited client. The host's reply callbacks come
 * from an anonymous listener. Both upload overloads end in the list version, and the single-file
 * form wraps its argument in a one-element list. The built request is kept in the inherited
 * request field before execution, so each call replaces the previous one. Host callbacks arrive in
 * this order: onRequestStart when the activity is alive, then onRequestEnd, then either onError or
 * handleResponse.
 */
package com.b446055391.wvn.base;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.b446055391.app.utils.BitmapUtils;
import com.b446055391.app.utils.CommonUtils;
import com.http.client.FileBinary;
import com.http.client.OnUploadListener;
import com.http.client.RequestMethod;
import com.http.client.rest.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base for fragments that send one or more files as a POST, reporting every outcome through the
 * host's onRequestEnd and onError.
 */
public abstract class UploadBase extends ApiBaseFragment {

    /**
     * Upload item: path is read from disk, key names the multipart part, and what and options are
     * handed to the binary's upload listener.
     */
    public static class UploadFile {
        public String path;
        public String key;
        public int what;
        public OnUploadListener options;
    }

    public UploadBase(ApiHost host, boolean debug) {
        super(host, debug);
    }

    public void upload(int tag, int type, Bundle args, UploadFile uploadFile) {
        List<UploadFile> list = new ArrayList<>();
        list.add(uploadFile);
        upload(tag, type, args, list);
    }

    public void upload(final int tag, final int type, final Bundle args, final List<UploadFile> fileList) {
        // The host hears onRequestStart only while the host activity is alive and not finishing.
        if (host.getHostActivity() != null && !host.getHostActivity().isFinishing()) {
            host.onRequestStart(tag, type);
        }
        // When CommonUtils.isEmpty2 reports the list empty, nothing is sent; the host gets
        // onRequestEnd with false, then an error message.
        if (CommonUtils.isEmpty2(fileList)) {
            host.onRequestEnd(tag, type, false);
            host.onError(tag, type, "没有文件要上传？");
            return;
        }

        String url = host.getRequestUrl(tag);
        Map<String, String> map = host.getRequestParams(tag, type, args);
        // A null parameter map becomes an empty one, so the size check below simply skips
        // setParams.
        if (map == null) {
            map = new HashMap<>();
        }
        request = new HttpRequest(url, RequestMethod.POST);

        // 20 * 1000 = 20000 is passed as the timeout value.
        request.setTimeout(20 * 1000);

        if (map != null && map.size() > 0) {
            request.setParams(map);
        }

        boolean hasFile = false;
        // Paths that do not exist are skipped without any report; only when every path is missing
        // does the error below fire.
        for (UploadFile file : fileList) {
            File file2 = new File(file.path);
            if (file2.exists()) {
                // Files of 1 MB or more are re-encoded before upload
                if (file2.length() >= 1024 * 1024) {
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(file.path);
                    try {
                        String filePath = BitmapUtils.saveBitmapToTemp(bitmap, file.path);
                        file2 = new File(filePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                com.http.client.BasicBinary f = new FileBinary(file2);
                f.setUploadListener(file.what, file.options);
                request.addFile(file.key, f);
                hasFile = true;
            }
        }

        if (!hasFile) {
            host.onRequestEnd(tag, type, false);
            host.onError(tag, type, "找不到要上传文件");
            return;
        }

        ResponseListener responseListener = new ResponseListener() {
            @Override
            public void onResponse(int what, Response<JSONObject> response) {
                int responseCode = response.getHeaders().getResponseCode();
                JSONObject result = response.get();
                // A status of 400 or higher, a null body or a JSON object with no keys is treated
                // as a server error. It shows a tip, then reports failure through
                // onRequestEnd(false) and onError.
                if (responseCode >= 400 || result == null || result.length() <= 0) {
                    CommonUtils.logString("responseCode = " + responseCode, new String[]{TAG});
                    String errorMessage = "服务器错误";
                    showErrorTip(host.getHostActivity(), errorMessage);
                    host.onRequestEnd(tag, type, false);
                    host.onError(tag, type, errorMessage);
                    return;
                }
                // Otherwise the success result is dropped, and neither onRequestEnd nor onError is
                // called.
                if (host instanceof BaseFragment || (host.getHostActivity() != null && !host.getHostActivity().isFinishing())) {
                    host.onRequestEnd(tag, type, true);
                    handleResponse(result, tag, type, args);
                    return;
                }

            }

            @Override
            public void onFailure(int what, Response<JSONObject> response) {
                // The transport failure is turned into text by getErrorMessage and reported in the
                // same order as the server-error branch.
                Exception e = response.getException();
                CommonUtils.logString(e.getMessage(), new String[]{TAG});
                String errorMessage = getErrorMessage(e);
                showErrorTip(host.getHostActivity(), errorMessage);
                host.onRequestEnd(tag, type, false);
                host.onError(tag, type, errorMessage);
            }
        };

        // The tag is passed to execute together with the request and the listener built above.
        client.execute(tag, request, responseListener);
    }

}
