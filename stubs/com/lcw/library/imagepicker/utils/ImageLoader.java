// Stand-in for the image picker's loader hook (not served here): the app supplies how a picked
// file is shown in a list cell and in a full preview.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);

    void loadPreImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}
