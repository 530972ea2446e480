package com.b446055391.app.utils;

import android.widget.ImageView;

import com.bumptech.glide.c_2;

public class ImageLoaderUtils {

    /**
     * resArray is optional; only resArray[0] is used and further values are ignored.
     */
    public static void loadImage(ImageView view, String url, int... resArray) {

        if (resArray.length > 0) {
            c_2.ad(view.getContext().getApplicationContext())
                    .aX(url)
                    .kE()
                    .bU(resArray[0])
                    .a(view);
        } else {

            c_2.ad(view.getContext().getApplicationContext())
                    .aX(url)
                    .kE()
                    .a(view);
        }
    }

    /**
     * Same as loadImage, except that the kE() step is left out of the chain.
     */
    public static void loadImageDirect(ImageView view, String url, int... resArray){
        if (resArray.length > 0) {
            c_2.ad(view.getContext().getApplicationContext())
                    .aX(url)
                    .bU(resArray[0])
                    .a(view);
        } else {

            c_2.ad(view.getContext().getApplicationContext())
                    .aX(url)
                    .a(view);
        }
    }

    /**
     * resArray[0] is the image resource and must be present; an empty array throws
     * ArrayIndexOutOfBoundsException. resArray[1] is optional.
     */
    public static void loadResourceImage(ImageView view, int... resArray){

        if (resArray.length > 1) {
            c_2.ad(view.getContext().getApplicationContext())
                    .e(resArray[0])
                    .kE()
                    .bU(resArray[1])
                    .a(view);
        } else {

            c_2.ad(view.getContext().getApplicationContext())
                    .e(resArray[0])
                    .kE()
                    .a(view);
        }
    }


}
