/*
 * Binds MessAllBean entries to rows with a time, title, message text, a logo drawn from a resource
 * id and an unread-count badge. The badge appears only for a positive count and caps its text at
 * "99+".
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.MessAllBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MessAllItemAdapter extends BaseAdapter<MessAllBean> {

    public MessAllItemAdapter(Activity context, List<MessAllBean> data) {
        super(context, data);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.item_mess_all, parent);
        return new MessAllViewHolder(view);
    }

    class MessAllViewHolder extends BaseViewHolder {
        TextView timeView;
        TextView titleView;
        TextView contentView;
        TextView messNumView;
        ImageView logoView;

        public MessAllViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);

            timeView = findView(R.id.tv_time, itemView);
            titleView = findView(R.id.tv_title, itemView);
            contentView = findView(R.id.tv_content, itemView);
            messNumView = findView(R.id.tv_mess_num);
            logoView = findView(R.id.iv_mess_logo, itemView);
        }

        @Override
        public void bindData(MessAllBean o, int position) {
            bind(o, position);
        }

        public void bind(MessAllBean bean, int position){
            setText3(contentView, bean.getMess());
            setText3(titleView, bean.getTitle());
            setText3(timeView, bean.getTime());
            // getRes_id supplies a drawable resource id that is set directly, unlike adapters that
            // load images from a bean value.
            logoView.setImageResource(bean.getRes_id());
            // A count of 0 or less hides the badge with INVISIBLE. INVISIBLE keeps the badge's
            // space, so the row layout does not shift between rows with and without a badge.
            if(bean.getMessNum() > 0 ) {
                messNumView.setVisibility(View.VISIBLE);

                // For example, a count of 150 shows "99+" and a count of 7 shows "7". The "" +
                // converts the int to text, because TextView.setText(int) would treat the number
                // as a string resource id.
                if(bean.getMessNum() > 99)
                    messNumView.setText("99+");
                else
                    messNumView.setText("" + bean.getMessNum());
            }else
                messNumView.setVisibility(View.INVISIBLE);
        }
    }
}
