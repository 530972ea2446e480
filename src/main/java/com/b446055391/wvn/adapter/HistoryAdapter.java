/*
 * Shows a list of strings in item_list_history rows, each with a text and an image on the right.
 * Tapping that image sends the row's position to the CountListener passed to setClickListener.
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
import com.b446055391.wvn.listener.CountListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HistoryAdapter extends BaseAdapter<String> {
    private CountListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public HistoryAdapter(Activity activity, List<String> infos) {
        super(activity, infos);
    }

    /**
     * Only rows bound after this call get a click handler, so set the listener before the list is
     * shown.
     */
    public void setClickListener(CountListener clickListener) {
        this.clickListener = clickListener;
    }

    public BaseAdapter<String>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(inflateView(R.layout.item_list_history, parent));
    }

    class HistoryViewHolder extends BaseAdapter<String>.BaseViewHolder {
        /**
         * 内容view
         */
        TextView contentView;
        /**
         * 取消
         */
        ImageView rightImageView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            contentView = findView(R.id.tv_content, itemView);
            rightImageView = findView(R.id.img_right, itemView);
        }

        public void bindContent(String model, final int position) {
            setText3(contentView, model);
            // When the listener is null, no handler is attached. A recycled holder then keeps any
            // handler set during an earlier bind.
            if (clickListener != null) {
                rightImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is fixed when the row is bound. If the list changes without
                        // a rebind, the callback reports the old index.
                        clickListener.onCount(position);
                    }
                });
            }
        }

        @Override
        public void bindData(String data, int position) {
            bindContent(data, position);
        }

    }
}
