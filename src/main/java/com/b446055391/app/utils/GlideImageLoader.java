package com.b446055391.app.utils;

import android.widget.ImageView;

import com.b446055391.wvn.base.LLApplication;
import com.bumptech.glide.c_2;

/**
 * Both image callbacks delegate to ImageLoaderUtils.loadImage without an extra resource id.
 */
public class GlideImageLoader implements com.lcw.library.imagepicker.g.b {

    @Override
    public void a(ImageView imageView, String imagePath) {
        ImageLoaderUtils.loadImage(imageView, imagePath);
    }

    @Override
    public void b(ImageView imageView, String imagePath) {
        ImageLoaderUtils.loadImage(imageView, imagePath);
    }

    @Override
    public void clearMemoryCache(){
        // Uses the application instance rather than any view's context.
        c_2.Z(LLApplication.getInstance()).gZ();
    }

}
