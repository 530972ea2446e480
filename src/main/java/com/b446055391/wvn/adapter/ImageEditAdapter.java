/*
 * An editable grid of image paths. The constructor, and later setColumnCount, work out a square
 * cell size from the screen width and the column count. Each bind applies that size to the image
 * and its frame, so a column change takes effect as rows are rebound. The value "camare" in the
 * last position is a placeholder, shown with both the image and the delete button hidden. Every
 * other entry loads a circular image, and tapping its delete view sends the position to the
 * SelectListener.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.listener.SelectListener;
import com.b446055391.app.utils.ScreenUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ImageEditAdapter extends BaseAdapter<String> {
    /**
     * 删除监听
     */
    private SelectListener deleteListener;
    /**
     * 显示删除
     */
    private boolean showDelete = true;
    /**
     * 图片大小
     */
    private long imageSize = 160;
    /**
     * 列数
     */
    private int columnCount = 4;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ImageEditAdapter(Activity activity, List<String> infos) {
        super(activity, infos);
        // The size depends on the activity passed to super. If the calculation fails, imageSize
        // stays at its default of 160.
        initImageSize();
    }

    public void setDeleteListener(SelectListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    private void initImageSize() {
        try {
            int screen_w = ScreenUtils.getScreenRect(activity).width();
            logMessage("srceen_w=" + screen_w);
            // The 50 is subtracted as raw pixels, while the 10 per column is converted from dp.
            // Example: a 1080 px screen with dip2px(10) = 30 gives (1080 - 50 - 4*30) / 4 = 910 /
            // 4 = 227 after integer division.
            imageSize = (screen_w - 50 - columnCount * ScreenUtils.dip2px(activity, 10)) / columnCount;
            logMessage("img_w=" + imageSize);
        } catch (Exception e) {
            // If the calculation fails, only the stack trace is printed and imageSize keeps its
            // previous value.
            e.printStackTrace();
        }
    }

    /**
     * 设置列数
     */
    public void setColumnCount(int columnCount) {
        // The size is recomputed only when the count actually changes. Rows already on screen
        // resize only after they are bound again.
        if (this.columnCount != columnCount) {
            this.columnCount = columnCount;
            initImageSize();
        }
    }

    public BaseAdapter<String>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ImageEditViewHolder(inflateView(R.layout.item_image_edit, parent));
    }

    class ImageEditViewHolder extends BaseAdapter<String>.BaseViewHolder {
        /**
         * 图片
         */
        ImageView image;
        /**
         * 删除图片
         */
        View deleteView;
        /**
         * 编辑布局
         */
        View editLayout;
        /**
         * 线条布局
         */
        View lineLayout;

        public ImageEditViewHolder(final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            editLayout = findView(R.id.ll_edit_img, itemView);
            lineLayout = findView(R.id.rl_image_line, itemView);
            image = findView(R.id.image, itemView);
            deleteView = findView(R.id.image_del, itemView);
        }

        public void bindImage(final String model, final int position) {
            // Layout params are set on every bind, not in the constructor, so a recycled holder
            // picks up the current imageSize.
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = (int) imageSize;
            params.height = (int) imageSize;
            image.setLayoutParams(params);
            ViewGroup.LayoutParams lineParams = lineLayout.getLayoutParams();
            lineParams.width = (int) imageSize;
            lineParams.height = (int) imageSize;
            lineLayout.setLayoutParams(lineParams);
            // Both conditions must hold. A "camare" entry anywhere except the last position is
            // passed to loadImageCircle like any other path.
            if (position == getItemCount() - 1 && "camare".equals(model)) {
                // 不显示
                deleteView.setVisibility(View.INVISIBLE);
                image.setVisibility(View.INVISIBLE);
            } else {
                loadImageCircle(image, model);
                image.setVisibility(View.VISIBLE);
                // With no listener set, no click handler is attached, but the delete view can
                // still be visible.
                if (deleteListener != null) {
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteListener.onSelect(position);
                        }
                    });
                }
                // The delete button's visibility follows showDelete, and only for real images,
                // never for the placeholder.
                deleteView.setVisibility(showDelete ? View.VISIBLE : View.INVISIBLE);
            }

        }

        @Override
        public void bindData(String data, int position) {
            bindImage(data, position);
        }
    }

}
