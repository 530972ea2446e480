/*
 * Shows expert cards in a list, each with an avatar, a name, a company and a duty.
 * onCreateViewHolder hands off to createItemHolder, which inflates the expert layout into an
 * ExpertViewHolder, and bindData forwards to bind. When circular mode is on and the base list
 * holds more than three entries, getItemCount reports Integer.MAX_VALUE. bind then maps each
 * position back onto the real data by taking it modulo the list size, so the same experts repeat
 * endlessly.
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

public class CircleExpertAdapter extends BaseAdapter<CircleExpertBean> {
    /**
     * bind applies itemWidth only when this is positive, so at its initial -1 the layout keeps its
     * own width.
     */
    private int widthLimit = -1;
    /**
     * The width written into the item's layout params once widthLimit is positive.
     */
    private int itemWidth = 225;
    /**
     * Stored by setItemLongClickListener and null until that is called.
     */
    private CountListener listener;
    private boolean circular = false;

    public CircleExpertAdapter(Activity context, List<CircleExpertBean> list) {
        super(context, list);
    }

    public void setItemLongClickListener(CountListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ExpertViewHolder(inflateView(R.layout.item_circle_expert, parent));
    }

    /**
     * This one flag switches getItemCount and bind together, so the reported count and the element
     * each position shows change at the same time.
     */
    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    // In circular mode the list scrolls endlessly once it holds more than three items
    @Override
    public int getItemCount() {
        // With 5 entries and circular on, the count is Integer.MAX_VALUE; with 3 entries it stays
        // 3 even in circular mode.
        return circular && super.getItemCount() > 3 ? Integer.MAX_VALUE : super.getItemCount();
    }

    class ExpertViewHolder extends BaseAdapter<CircleExpertBean>.BaseViewHolder {
        ImageView icon;
        TextView nameView;
        TextView companyView;
        TextView dutyView;
        View itemLayout;

        public ExpertViewHolder(final View view) {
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
                // The passed item is ignored here and the element is read from dataList directly.
                // For example, with 5 entries, position 12 shows index 12 % 5 = 2. With three or
                // fewer entries the count is not inflated, so every position is already below the
                // size and the modulo returns the position itself.
                expert = dataList.get(position % dataList.size());
            } else {
                expert = item;
            }
            // The sex value is turned into a string by concatenation to choose the default head
            // resource handed to loadImage.
            loadImage(icon, expert.getAvatar(), getDefaultHeadRes(expert.getSex() + ""));
            setText3(nameView, expert.getName());
            setText3(companyView, expert.getCompany());
            setText3(dutyView, expert.getDuty());

            if (widthLimit > 0) {
                // The width is changed on the view's existing layout params object rather than on
                // a new one.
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
