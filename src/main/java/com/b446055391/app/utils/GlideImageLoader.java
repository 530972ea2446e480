/*
 * Adapts the image picker's ImageLoader interface to Glide. Full and preview loads both go through
 * ImageLoaderUtils.loadImage with no placeholder, and clearMemoryCache empties Glide's in-memory
 * cache.
 */
package com.b446055391.app.utils;

import android.widget.ImageView;

import com.b446055391.wvn.base.LLApplication;
import com.bumptech.glide.Glide;

public class GlideImageLoader implements com.lcw.library.imagepicker.utils.ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        ImageLoaderUtils.loadImage(imageView, imagePath);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        ImageLoaderUtils.loadImage(imageView, imagePath);
    }

    @Override
    public void clearMemoryCache(){
        Glide.get(LLApplication.getInstance()).clearMemory();
    }

}
