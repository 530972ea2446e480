/*
 * Opens the default camera, giving null instead of an exception when it cannot be opened, and
 * picks the widest size in a list whose width divided by height equals 16:9.
 */
package com.b446055391.wvn.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraHelper {

    // 打开摄像头，失败时返回 null
    public static Camera openCamera() {
        Camera cam = null;
        try {
            cam = Camera.open();
        } catch (Exception e) {
        }
        return cam;
    }

    // 取 16:9 比例中宽度最大的尺寸
    public static Camera.Size pickWideSize(List<Camera.Size> sizeList) {
        Camera.Size wide = null; // 缺省值
        for (Camera.Size size : sizeList) {
            float ratio = (float) size.width / size.height;
            // Exact float equality: 1920x1080 matches because 1920f/1080f rounds to the same float
            // as 16f/9f; an empty or unmatched list returns null.
            if (ratio == 16f / 9f) { // 匹配比例
                if (null == wide || size.width > wide.width) { // 去最大值
                    wide = size;
                }
            }
        }
        return wide;
    }

}
