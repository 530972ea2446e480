/*
 * Binds HomeBean rows from item_list_home. Only the position affects what is shown: the first row
 * calls setVisible on the view with id "view" and a true flag, and every other row uses the
 * one-argument overload. The HomeBean itself and the title view are never read.
 */
package com.b446055391.wvn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.HomeBean;
import com.zhy.autolayout.utils.AutoUtils;

public class HomeAdapter extends BaseAdapter<HomeBean> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseAdapter<HomeBean>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new HomeViewHolder(inflateView(R.layout.item_list_home, parent));
    }

    /**
     * The base adapter gets a null activity and a null list. The constructor is protected, so only
     * subclasses or classes in the same package can create one.
     */
    protected HomeAdapter() {
        super(null, null);
    }

    class HomeViewHolder extends BaseAdapter<HomeBean>.BaseViewHolder {
        View view;
        /**
         * 标题View
         */
        TextView titleView;

        public HomeViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            // These lookups pass only the id, while the other holders here also pass itemView.
            view = findView(R.id.view);
            titleView = findView(R.id.tv_title);
        }

        public void bindItem(HomeBean model, int position) {
            // Position 0 is the only row that calls setVisible with true.
            if (position == 0) {
                setVisible(view, true);
            } else {
                setVisible(view);
            }
        }

        @Override
        public void bindData(HomeBean data, int position) {
            bindItem(data, position);
        }

    }
}
