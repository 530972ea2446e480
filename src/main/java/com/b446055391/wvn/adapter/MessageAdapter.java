/*
 * Binds MessageBean notifications into list rows showing the creation time, title and body, plus a
 * marker view that is visible only for unread messages.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.MessageBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MessageAdapter extends BaseAdapter<MessageBean> {

    public MessageAdapter(Activity context, List<MessageBean> data) {
        super(context, data);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.item_list_message, parent);
        return new MessageViewHolder(view);
    }

    class MessageViewHolder extends BaseViewHolder {
        TextView timeView;
        TextView contentView;
        TextView titleView;
        View readView;
        View view;

        public MessageViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);

            view = findView(R.id.view);
            contentView = findView(R.id.tv_content);
            timeView = findView(R.id.tv_time);
            titleView = findView(R.id.tv_title);
            readView = findView(R.id.view_read);
        }

        @Override
        public void bindData(MessageBean o, int position) {
            bind(o, position);
        }

        public void bind(MessageBean bean, int position){
            timeView.setText(bean.getCreateTime());
            contentView.setText(bean.getMsgBody());
            titleView.setText(bean.getMsgTitle());
            // A hasRead value of 0 shows the unread marker. Any other value, such as 1, hides it
            // with GONE, so it takes no space in the row.
            readView.setVisibility(bean.getHasRead() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
