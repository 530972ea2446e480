/*
 * Shows the image list of a TechDetailBean. Each ImgsUrlBean fills one row of the "image" layout,
 * with the picture loaded from its img_url.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.TechDetailBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ImageAdapter extends BaseAdapter<TechDetailBean.ImgsUrlBean> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ImageAdapter(Activity activity, List<TechDetailBean.ImgsUrlBean> infos) {
        super(activity, infos);
    }

    public BaseAdapter<TechDetailBean.ImgsUrlBean>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflateView(R.layout.image, parent));
    }

    class ImageViewHolder extends BaseAdapter<TechDetailBean.ImgsUrlBean>.BaseViewHolder {

        ImageView image;

        public ImageViewHolder(final View itemView) {
            super(itemView);
            // This holder calls AutoUtils.auto on the row, while the other holders here call
            // autoSize.
            AutoUtils.auto(itemView);
            image = findView(R.id.image, itemView);
        }

        public void bindItem(TechDetailBean.ImgsUrlBean model, int position) {
            // Called without a fallback resource, unlike the avatar load in FriendWorkAdapter,
            // which passes a default head.
            loadImage(image, model.getImg_url());
        }

        @Override
        public void bindData(TechDetailBean.ImgsUrlBean data, int position) {
            bindItem(data, position);
        }
    }
}
