/*
 * Thin Glide wrappers that load a URL or a drawable resource into an ImageView. Each uses the
 * application context, so the request is not tied to the view's activity lifecycle.
 */
package com.b446055391.app.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoaderUtils {

    /**
     * Only resArray[0] is used, as the placeholder, and later entries are ignored; both branches
     * center-crop.
     */
    public static void loadImage(ImageView view, String url, int... resArray) {

        if (resArray.length > 0) {
            Glide.with(view.getContext().getApplicationContext())
                    .load(url)
                    .centerCrop()
                    .placeholder(resArray[0])
                    .into(view);
        } else {

            Glide.with(view.getContext().getApplicationContext())
                    .load(url)
                    .centerCrop()
                    .into(view);
        }
    }

    /**
     * Same as loadImage but without center-crop, so the view's own scale type applies.
     */
    public static void loadImageDirect(ImageView view, String url, int... resArray){
        if (resArray.length > 0) {
            Glide.with(view.getContext().getApplicationContext())
                    .load(url)
                    .placeholder(resArray[0])
                    .into(view);
        } else {

            Glide.with(view.getContext().getApplicationContext())
                    .load(url)
                    .into(view);
        }
    }

    /**
     * resArray[0] is the drawable to load, and resArray[1], if present, is the placeholder. An
     * empty array throws ArrayIndexOutOfBoundsException.
     */
    public static void loadResourceImage(ImageView view, int... resArray){

        if (resArray.length > 1) {
            Glide.with(view.getContext().getApplicationContext())
                    .load(resArray[0])
                    .centerCrop()
                    .placeholder(resArray[1])
                    .into(view);
        } else {

            Glide.with(view.getContext().getApplicationContext())
                    .load(resArray[0])
                    .centerCrop()
                    .into(view);
        }
    }


}
