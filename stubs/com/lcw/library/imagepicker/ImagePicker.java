// Stand-in for the image picker library (not served here): a builder that opens a simple picker
// screen listing the pictures folder's files; the picked paths come back in the result Intent
// under EXTRA_SELECT_IMAGES.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.utils.ImageLoader;

import java.util.ArrayList;

public class ImagePicker {
    public static final String EXTRA_SELECT_IMAGES = "selectItems";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private String title = "";
    private boolean showCamera;
    private boolean showImage = true;
    private boolean showVideo = true;
    private int maxCount = 1;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ImageLoader imageLoader;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Kept for the caller; this stand-in's picker offers no camera. */
    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** The paths already picked; they start checked. */
    public ImagePicker setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths == null ? new ArrayList<String>() : new ArrayList<>(imagePaths);
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
