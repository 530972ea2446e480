/*
 * Wraps Glide requests that load a URL or drawable resource into an ImageView with centre-crop,
 * fit-centre or no scaling. An optional placeholder comes from the trailing varargs. Each request
 * is made with the application context, so it is not tied to the view's activity lifecycle.
 */
package com.b446055391.wvn.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载工具
 */
public class ImageLoader {
    /**
     * 不需要手动设置scaleType
     *
     * @param id 占位符
     */
    public static void loadImage(ImageView imageView, String url, int... id) {
        // Only the first extra id is used as the placeholder, and any further values are ignored.
        if (id.length > 0) {
            Glide.with(imageView.getContext().getApplicationContext()).load(url).centerCrop().placeholder(id[0]).into(imageView);
        } else {
            Glide.with(imageView.getContext().getApplicationContext()).load(url).centerCrop().into(imageView);
        }
    }

    /**
     * 不需要手动设置scaleType
     *
     * @param id 占位符
     */
    public static void loadImageNoScaleType(ImageView imageView, String url, int... id) {
        if (id.length > 0) {
            Glide.with(imageView.getContext().getApplicationContext()).load(url).placeholder(id[0]).into(imageView);
        } else {
            Glide.with(imageView.getContext().getApplicationContext()).load(url).into(imageView);
        }
    }
    /**
     * 不需要手动设置scaleType
     *
     * @param id 图片资源,第二个为占位符
     */
    public static void loadImage(ImageView imageView, int... id) {
        // At least one id is required: id[0] is the image and id[1], if present, is the
        // placeholder. A call with no ids fails when reading id[0].
        if (id.length > 1) {
            Glide.with(imageView.getContext().getApplicationContext()).load(id[0]).centerCrop().placeholder(id[1]).into(imageView);
        } else {
            Glide.with(imageView.getContext().getApplicationContext()).load(id[0]).centerCrop().into(imageView);
        }
    }
    /**
     * 不需要手动设置scaleType
     *
     * @param id 占位符
     */
    public static void loadImageFitCenter(ImageView imageView, String url, int... id) {
        if (id.length > 0) {
            Glide.with(imageView.getContext().getApplicationContext()).load(url).fitCenter().placeholder(id[0]).into(imageView);
        } else {
            Glide.with(imageView.getContext().getApplicationContext()).load(url).fitCenter().into(imageView);
        }
    }
}
