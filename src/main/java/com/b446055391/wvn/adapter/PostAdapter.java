/*
 * Single-choice list of posts: each row shows a post name and marks itself selected when its
 * position equals the stored index. setIndex with a new position stores it and rebinds every row
 * through notifyDataSetChanged, so the old row loses its highlight and the new one gains it.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.DictPostBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class PostAdapter extends BaseAdapter {
    /**
     * -1 matches no row, so nothing is selected until setIndex is called; calling setIndex(2)
     * twice redraws the list only on the first call.
     */
    private int index = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setIndex(int index) {
        if (this.index != index) {
            this.index = index;
            notifyDataSetChanged();
        }
    }

    public PostAdapter(Activity activity, List dataList) {
        super(activity, dataList);
    }

    public BaseAdapter<DictPostBean>.BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(inflateView(R.layout.item_list_text, parent));
    }

    class PostViewHolder extends BaseAdapter<DictPostBean>.BaseViewHolder {
        View itemLayout;
        TextView nameView;

        @Override
        public void bindData(DictPostBean t, int position) {
            bindItem(t, position);
        }

        public PostViewHolder(View itemview) {
            super(itemview);
            AutoUtils.autoSize(itemview);
            itemLayout = findView(R.id.rl_text_item, itemview);
            nameView = findView(R.id.tv_item_name, itemview);
        }

        public void bindItem(DictPostBean groupBean, int position) {
            setText3(nameView, groupBean.getName());
            itemLayout.setSelected(position == index);
        }
    }
}
