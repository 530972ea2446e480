/*
 * Adapts the image picker's loader interface to ImageLoader. Full and preview images both load
 * centre-cropped with no placeholder, and clearing the cache empties Glide's in-memory cache
 * through the application instance.
 */
package com.b446055391.wvn.utils;

import android.widget.ImageView;

import com.b446055391.wvn.base.LLApplication;
import com.bumptech.glide.Glide;

/**
 *  图片加载类
 */

public class GlideLoader implements com.lcw.library.imagepicker.utils.ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        ImageLoader.loadImage(imageView, imagePath);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        ImageLoader.loadImage(imageView, imagePath);
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(LLApplication.getInstance()).clearMemory();
    }
}
