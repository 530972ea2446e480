/*
 * Binds CommentItemBean rows to the item_topic_comment layout. Each row shows the replier's name
 * and avatar, a relative time, the content and up/down counts. onCreateViewHolder inflates the
 * layout, and the holder's constructor looks up every view once. bindData then fills those views
 * for each position the list requests. Taps on the comment, like and down views are passed to the
 * shared PageEventListener with the row's position, so the owner decides what each one does.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.CommentItemBean;
import com.b446055391.wvn.listener.PageEventListener;
import com.b446055391.app.utils.DateUtil;
import com.b446055391.app.utils.TextSpanUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * Read at click time by all three handlers, which call it without a null check, so setListener
     * must be called before any row can be tapped.
     */
    private PageEventListener listener;

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    public CommentAdapter(Activity activity, List datas) {
        super(activity, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(inflateView(R.layout.item_topic_comment, parent));
    }

    class CommentViewHolder extends BaseAdapter<CommentItemBean>.BaseViewHolder {
        TextView nameView;
        TextView contentView;
        ImageView headView;
        TextView commentView;
        TextView timeView;
        TextView likeView;
        TextView downView;
        TextView titleView;
        TextView viewsView;

        @Override
        public void bindData(CommentItemBean data, int position) {
            // Handlers are replaced on every bind because holders are recycled. Each one captures
            // this bind's position, so a reused holder reports the row it shows now rather than
            // the row it first showed.
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCommentClick(position);
                }
            });
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLikeClick(position);
                }
            });
            downView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDownClick(position);
                }
            });
            setText3(timeView, DateUtil.getTimeAgo(data.getCreateTime()) );
            setText3(nameView, data.getReplyNickName());
            setText3(titleView, "" );
            setText3(contentView, data.getContent());
            // 内容过长时使用可折叠文本
            if(data.getContent() != null && data.getContent().length()>200){
                TextSpanUtils.setCollapsibleText(data.getContent(),contentView,null);
            }

            setText3(likeView, data.getUp() + "");
            setText3(downView, data.getDown() + "");
            setText3(commentView, data.getBest()+"");

            loadImage(headView, data.getReplyAvatar(), R.drawable.head_boy);
            // Viewpoint picks the highlighted icon: 1 highlights like, 2 highlights down, and any
            // other value leaves both plain. Both icons are set on every bind, so a recycled row
            // never keeps the previous row's highlight.
            likeView.setCompoundDrawablesWithIntrinsicBounds(data.getViewpoint() == 1 ? R.drawable.circle_up_select : R.drawable.circle_up, 0, 0, 0);
            downView.setCompoundDrawablesWithIntrinsicBounds(data.getViewpoint() == 2 ? R.drawable.circle_down_select : R.drawable.circle_down, 0, 0, 0);

            // Visibility is reset on every bind. The down view stays shown, while the comment
            // count and the views field are hidden, so the best count written above is not
            // displayed.
            downView.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.GONE);
            viewsView.setVisibility(View.GONE);
        }

        public CommentViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            contentView = findView(R.id.tv_content, itemView);
            // The ten-line cap is set once per holder, not per bind, so every row starts with it.
            contentView.setMaxLines(10);
            nameView = findView(R.id.tv_name, itemView);
            timeView = findView(R.id.tv_time, itemView);
            commentView = findView(R.id.tv_comment, itemView);
            titleView = findView(R.id.tv_title, itemView);
            likeView = findView(R.id.tv_like, itemView);
            downView = findView(R.id.tv_down, itemView);
            viewsView = findView(R.id.tv_views, itemView);
            headView = findView(R.id.img_head,itemView);

            likeView.setVisibility(View.VISIBLE);
        }
    }

}
