/*
 * Shows CategoryBean entries as item_home_head cells. For each category, the id is passed to
 * setImageById to pick the icon, and the classname is passed to setText3 for the label. The
 * adapter adds only view lookup and binding to what BaseAdapter provides.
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
import com.b446055391.wvn.bean.CategoryBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HomeItemAdapter extends BaseAdapter<CategoryBean> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public HomeItemAdapter(Activity activity, List<CategoryBean> infos) {
        super(activity, infos);
    }

    public BaseAdapter<CategoryBean>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every viewType uses the same item_home_head layout.
        return new HomeItemViewHolder(inflateView(R.layout.item_home_head, parent));
    }

    class HomeItemViewHolder extends BaseAdapter<CategoryBean>.BaseViewHolder {
        /**
         * 图片
         */
        ImageView iconView;
        /**
         * 名称
         */
        TextView categoryView;

        public HomeItemViewHolder(View itemView) {
            super(itemView);
            // The row is scaled by AutoUtils.autoSize before its two child views are looked up.
            AutoUtils.autoSize(itemView);
            iconView = findView(R.id.img_icon1, itemView);
            categoryView = findView(R.id.tv_category1, itemView);
        }

        public void bindItem(CategoryBean model, int position) {
            // The icon comes from the category id, not from an image address in the bean. So a
            // category's picture depends on setImageById recognising that id.
            setImageById(iconView, model.getId());
            setText3(categoryView, model.getClassname());
        }

        @Override
        public void bindData(CategoryBean data, int position) {
            bindItem(data, position);
        }

    }
}
