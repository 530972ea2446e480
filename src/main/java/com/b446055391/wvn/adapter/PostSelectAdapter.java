/*
 * Lists the posts already chosen, each row with a name and a delete icon. Tapping the icon reports
 * that row's position to the CountListener through onCount. The listener is read when a row is
 * bound, so it must be set before rows are bound, or the list refreshed afterwards, for the icons
 * to respond.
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
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.listener.CountListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class PostSelectAdapter extends BaseAdapter {

    private CountListener listener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseAdapter<DictPostBean>.BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PostSelectViewHolder(inflateView(R.layout.item_select_del, parent));
    }

    /**
     * Despite its name, this listener receives a plain click on the delete icon, not a long press.
     */
    public void setItemLongClickListener(CountListener listener) {
        this.listener = listener;
    }

    public PostSelectAdapter(Activity activity, List dataList) {
        super(activity, dataList);
    }


    class PostSelectViewHolder extends BaseAdapter<DictPostBean>.BaseViewHolder {
        ImageView deleteIcon;
        TextView nameView;

        @Override
        public void bindData(DictPostBean t, int position) {
            bindItem(t, position);
        }


        public PostSelectViewHolder(View itemview) {
            super(itemview);
            AutoUtils.autoSize(itemview);
            deleteIcon = findView(R.id.iv_select_del, itemview);
            nameView = findView(R.id.tv_name, itemview);
        }

        public void bindItem(DictPostBean dictPostBean, int position) {
            setText3(nameView, dictPostBean.getName());
            // With no listener set, this bind attaches no click handler to the icon.
            if (listener != null) {
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured at bind time, so the host looks the
                        // item up by that index.
                        listener.onCount(position);
                    }
                });
            }
        }
    }
}
