/*
 * Shows image paths as circular images in a three-column grid. The constructor works out one
 * square size from the screen width. Each holder applies that size to its ImageView when it is
 * created, and each bind only loads the image. A size change would therefore require new holders.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.app.utils.ScreenUtils;

import java.util.List;

public class ImageItemAdapter extends BaseAdapter<String> {
    /**
     * 显示删除
     */
    private boolean showDelete = true;
    /**
     * 图片大小
     */
    private long imageSize = 225;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ImageItemAdapter(Activity activity, List<String> infos) {
        super(activity, infos);
        try {
            int screen_w = ScreenUtils.getScreenRect(activity).width();
            logMessage("srceen_w=" + screen_w);
            // The calculation is the same as in ImageEditAdapter, with three columns. Example: a
            // 1080 px screen with dip2px(10) = 30 gives (1080 - 50 - 90) / 3 = 940 / 3 = 313.
            imageSize = (screen_w - 50 - ScreenUtils.dip2px(activity, 10) * 3) / 3;
            logMessage("img_w=" + imageSize);
        } catch (Exception e) {
            // If the screen size lookup or the arithmetic fails, imageSize keeps its default of
            // 225.
            e.printStackTrace();
        }
    }

    /**
     * 设置是否显示删除按钮
     */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public BaseAdapter<String>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ImageItemViewHolder(inflateView(R.layout.item_image_circle, parent));
    }

    class ImageItemViewHolder extends BaseAdapter<String>.BaseViewHolder {
        /**
         * 图片
         */
        ImageView image;


        public ImageItemViewHolder(final View itemView) {
            super(itemView);
            image = findView(R.id.image, itemView);
            // The size is set once per holder here, not at bind time. It comes from the imageSize
            // value computed in the adapter constructor.
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();

            layoutParams.width = (int) imageSize;
            layoutParams.height = (int) imageSize;
            image.setLayoutParams(layoutParams);
        }

        public void bindImage(String model, final int position) {
            // Only the image is loaded. The position is not read.
            loadImageCircle(image, model);
        }

        @Override
        public void bindData(String data, int position) {
            bindImage(data, position);
        }
    }

}
