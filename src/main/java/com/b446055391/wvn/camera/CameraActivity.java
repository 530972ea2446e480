/*
 * The camera is held only between onResume and onPause, and the SurfaceHolder callbacks track
 * whether a surface exists; the preview starts from whichever of openCamera or surfaceCreated runs
 * second, since it needs both. A tap on the shutter sets taking until the picture callback decodes
 * and saves the image, then either finishes with the saved path or shows a toast and restarts the
 * preview.
 */
package com.b446055391.wvn.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActivity;

import java.io.File;
import java.io.IOException;

/**
 * 拍照界面：用于拍摄身份证正反面。打开摄像头预览，拍照后保存为 jpg（{@link PhotoSaver}），
 * 以 RESULT_OK 返回，extra "result" 为图片路径。
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    /** 调用者在 onActivityResult 中识别拍照结果的请求码 */
    public static final int REQUEST_CODE = 19;

    private SurfaceHolder holder;
    private Camera camera;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; setPreviewDisplay needs a live
     * surface.
     */
    private boolean surfaceReady;
    /** 拍照中，防止重复点击 */
    private boolean taking;
    /** 1 正面 2 反面 */
    private int tag;

    /**
     * 打开拍照界面
     *
     * @param tag 1 身份证正面 2 身份证反面
     */
    public static void start(Activity activity, int tag) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("tag", tag);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Defaults to 1, so any value but 2 shows the front-side hint.
        tag = getIntent().getIntExtra("tag", 1);
        TextView tipView = findView(R.id.tv_camera_tip);
        tipView.setText(tag == 2 ? "请将身份证反面置于框内" : "请将身份证正面置于框内");
        SurfaceView surfaceView = findView(R.id.sv_camera_preview);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        setOnClickListener(findView(R.id.btn_camera_take));
        setOnClickListener(findView(R.id.btn_camera_cancel));
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void openCamera() {
        // Repeated resumes reuse the open camera instead of opening a second one.
        if (camera != null) {
            return;
        }
        camera = CameraHelper.openCamera();
        if (camera == null) {
            showToast("无法打开相机");
            return;
        }
        // Parameter failures are only logged; the camera keeps its defaults and the preview still
        // starts.
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            // 有 16:9 的尺寸就用其中最大的，否则保持相机的默认尺寸
            if (parameters.getSupportedPictureSizes() != null) {
                Camera.Size size = CameraHelper.pickWideSize(parameters.getSupportedPictureSizes());
                if (size != null) {
                    parameters.setPictureSize(size.width, size.height);
                }
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // If the surface exists already, start now; otherwise surfaceCreated starts it later.
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            // Releasing frees the device for other apps; nulling the field lets the next onResume
            // open it again.
            camera.release();
            camera = null;
        }
        // Reset so a shot cut off by pausing cannot lock the shutter after resume.
        taking = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera stays open; only the preview stops, since it has nowhere to draw.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_camera_take:
                takePicture();
                break;
            case R.id.btn_camera_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    private void takePicture() {
        if (camera == null) {
            showToast("无法打开相机");
            return;
        }
        // The preview stops after takePicture, so a second tap before the callback arrives is
        // ignored here.
        if (taking) {
            return;
        }
        taking = true;
        // No shutter or raw callbacks are passed; only the JPEG data is handled.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                onPictureData(data);
            }
        });
    }

    /** 保存拍到的照片并返回其路径；照片无法解码或保存时提示并继续预览 */
    private void onPictureData(byte[] data) {
        // Cleared first, so every path below, failures included, lets the user shoot again.
        taking = false;
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            showToast("拍照失败，请重试");
            // Restarted because the preview stops once a picture is taken.
            startPreview();
            return;
        }
        PhotoSaver.saveBitmap(bitmap);
        // saveBitmap returns nothing, so the saved path is read back here.
        String path = PhotoSaver.getLastSavedPath();
        // An unset path, a missing file or a zero-byte file all count as a failed save.
        if (TextUtils.isEmpty(path) || !new File(path).isFile() || new File(path).length() == 0) {
            showToast("照片保存失败");
            startPreview();
            return;
        }
        Intent result = new Intent();
        result.putExtra("result", path);
        setResult(RESULT_OK, result);
        finish();
    }
}
