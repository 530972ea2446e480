/*
 * Shows each comment reply as one line of the form nickname：content, with only the nickname
 * coloured through TextSpanUtils.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.app.utils.TextSpanUtils;
import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.CommentItemBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class RelpyMiniAdapter extends BaseAdapter {
    private int textColor = 819;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RelpyMiniAdapter(Activity activity, List dataList) {
        super(activity, dataList);
        // Replaces the field's starting value, so every row uses the text_color resource.
        textColor = activity.getResources().getColor(R.color.text_color);
    }

    public BaseAdapter<CommentItemBean>.BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RelpyMiniViewHolder(inflateView(R.layout.item_text, parent));
    }

    class RelpyMiniViewHolder extends BaseAdapter<CommentItemBean>.BaseViewHolder {
        TextView replyView;

        @Override
        public void bindData(CommentItemBean t, int position) {
            bindItem(t, position);
        }

        public RelpyMiniViewHolder(View itemview) {
            super(itemview);
            AutoUtils.autoSize(itemview);
            replyView = findView(R.id.bt_yuyue, itemview);
        }

        public void bindItem(CommentItemBean groupBean, int position) {
            // Example: nickname "Ann" and content "hi" give "Ann：hi" and a colour span from 0 to 3
            // that covers just the nickname. A nickname containing a full-width colon is coloured
            // only up to its first one, and a null nickname is written as "null" by string
            // concatenation.
            String text = groupBean.getReplyNickName() + "：" + groupBean.getContent();
            TextSpanUtils.setColorSpan(replyView, text, textColor, 0, text.indexOf("："));
        }
    }

}
