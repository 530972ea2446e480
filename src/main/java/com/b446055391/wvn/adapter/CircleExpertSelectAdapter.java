/*
 * Shows expert cards for selection, with the same avatar, name, company and duty cells as the
 * plain expert adapter. createItemHolder inflates the shared expert layout into a
 * SelectExpertViewHolder, and bindData forwards to bind. getItemCount and bind both follow the
 * circular flag. With circular at its initial false, the count is the base count and each row
 * shows the item it is given. When circular is true and there are more than three entries, the
 * count becomes Integer.MAX_VALUE and positions wrap modulo the list size.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.CircleExpertBean;
import com.b446055391.wvn.listener.CountListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CircleExpertSelectAdapter extends BaseAdapter<CircleExpertBean> {
    /**
     * Only a positive value makes bind force itemWidth onto the item, so the default -1 leaves the
     * layout's width alone.
     */
    private int widthLimit = -1;
    /**
     * Width in layout units that is applied when widthLimit is positive.
     */
    private int itemWidth = 225;
    private CountListener listener;
    /**
     * Read by both getItemCount and bind, so the two always agree on whether positions wrap.
     */
    private boolean circular = false;

    public CircleExpertSelectAdapter(Activity context, List<CircleExpertBean> list) {
        super(context, list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SelectExpertViewHolder(inflateView(R.layout.item_circle_expert, parent));
    }

    // In circular mode the list scrolls endlessly once it holds more than three items
    @Override
    public int getItemCount() {
        // Example: with 6 entries and circular set, the count is Integer.MAX_VALUE; with 2 entries
        // it stays 2.
        return circular && super.getItemCount() > 3 ? Integer.MAX_VALUE : super.getItemCount();
    }

    class SelectExpertViewHolder extends BaseAdapter<CircleExpertBean>.BaseViewHolder {
        ImageView icon;
        TextView nameView;
        TextView companyView;
        TextView dutyView;
        View itemLayout;

        public SelectExpertViewHolder(final View view) {
            super(view);
            AutoUtils.autoSize(view);
            icon = findView(R.id.img_icon1, view);
            nameView = findView(R.id.tv_user_name, view);
            companyView = findView(R.id.tv_user_company, view);
            dutyView = findView(R.id.tv_user_duty, view);
            itemLayout = findView(R.id.rl_item_expert, view);
        }

        public void bind(CircleExpertBean item, final int position) {
            final CircleExpertBean expert;
            // In circular mode the position wraps around the real data
            if (circular) {
                // In this mode the element comes from dataList by position modulo size, so
                // position 7 over 3 entries shows index 1.
                expert = dataList.get(position % dataList.size());
            } else {
                expert = item;
            }
            loadImage(icon, expert.getAvatar(), getDefaultHeadRes(expert.getSex() + ""));
            setText3(nameView, expert.getName());
            setText3(companyView, expert.getCompany());
            setText3(dutyView, expert.getDuty());

            if (widthLimit > 0) {
                // The width is changed in place on the item view's current layout params.
                itemLayout.getLayoutParams().width = itemWidth;
            }

            if (listener != null) {

            }
        }

        @Override
        public void bindData(CircleExpertBean obj, int position) {
            bind(obj, position);
        }
    }
}
