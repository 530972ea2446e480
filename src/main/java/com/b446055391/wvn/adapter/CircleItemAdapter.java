/*
 * Renders section headers as a list of tiles, each with an image and a name. onCreateViewHolder
 * goes through createItemHolder to inflate the circle head layout into a SectionViewHolder, and
 * bindData passes every item to bind.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.SectionBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CircleItemAdapter extends BaseAdapter<SectionBean> {

    public CircleItemAdapter(Activity context, List<SectionBean> list) {
        super(context, list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType plays no part in choosing the holder.
        return new SectionViewHolder(inflateView(R.layout.item_circle_head, parent));
    }

    class SectionViewHolder extends BaseAdapter<SectionBean>.BaseViewHolder {
        ImageView icon;
        TextView titleView;

        public SectionViewHolder(View view) {
            super(view);
            // The inflated view is passed through AutoUtils.autoSize before its children are
            // looked up.
            AutoUtils.autoSize(view);
            icon = findView(R.id.img_icon1, view);
            titleView = findView(R.id.tv_category1, view);
        }

        public void bind(SectionBean item, int position) {
            // R.drawable.icon is passed to loadImage as the resource to use alongside the
            // section's image address.
            loadImage(icon, item.getImage(), R.drawable.icon);
            // The section name fills the title text through setText3.
            setText3(titleView, item.getName());
        }

        @Override
        public void bindData(SectionBean obj, int position) {
            bind(obj, position);
        }
    }

}
