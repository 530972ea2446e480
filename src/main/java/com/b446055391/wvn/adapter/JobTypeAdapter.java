/*
 * Binds JobTypeBean entries into icon-and-title cells. onCreateViewHolder delegates to
 * onCreateItemViewHolder, which inflates item_home_head and caches the icon and title views, and
 * bind casts each item and passes it to bindItem.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.JobTypeBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class JobTypeAdapter extends BaseAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    /**
     * Every list entry is cast to JobTypeBean when its cell is bound.
     */
    public JobTypeAdapter(Activity context, List mAllData) {
        super(context, mAllData);
    }

    public BaseAdapter<JobTypeBean>.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return this.new JobTypeViewHolder(inflateView(R.layout.item_home_head, parent));
    }

    class JobTypeViewHolder extends BaseAdapter<JobTypeBean>.BaseViewHolder {
        ImageView iconView;
        TextView titleView;

        @Override
        public void bind(Object data, int position) {
            JobTypeBean item = (JobTypeBean) data;
            bindItem(item, position);
        }

        public JobTypeViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            iconView = findView(R.id.img_icon1, itemView);
            titleView = findView(R.id.tv_category1, itemView);
        }

        /**
         * Sets both the icon and the title on every bind, so a recycled cell always shows its
         * current entry rather than the previous one.
         */
        public void bindItem(final JobTypeBean jobTypeBean, int position) {
            loadImage(iconView, jobTypeBean.getIcon());
            setText3(titleView, jobTypeBean.getTitle());
        }
    }

}
