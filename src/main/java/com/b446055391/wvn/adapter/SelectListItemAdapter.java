/*
 * Shows DictPostBean entries as plain text rows, one name per row, in the shared item_list_text
 * layout. BaseAdapter calls createHolder to inflate a row and build its holder, then bindItem for
 * each position to put that entry's name into the text view.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.DictPostBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SelectListItemAdapter extends BaseAdapter<DictPostBean> {


    public SelectListItemAdapter(Activity activity, List<DictPostBean> list) {
        super(activity, list);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SelectListItemViewHolder(inflateView(R.layout.item_list_text, parent));
    }


    class SelectListItemViewHolder extends BaseViewHolder {

        TextView nameView;

        public SelectListItemViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            nameView = findView(R.id.tv_item_name, itemView);
        }


        @Override
        public void bindItem(DictPostBean item, final int position) {
            // Only the name is shown; the row position is not used.
            nameView.setText(item.getName());
        }
    }
}
