/*
 * Renders forum topics as rows with author, avatar, title, content, relative time, counters, an
 * image grid and a short list of replies. The constructor works out one image cell width from the
 * screen width. Each holder finds its views once, and on bind it fills the text, rebuilds a grid
 * adapter over the picture URLs and rebuilds a reply adapter over the topic's replies. Counter and
 * avatar taps go to the PageEventListener, reply taps go to the CountListener, and image taps open
 * PhotoActivity at that image.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.PhotoActivity;
import com.b446055391.wvn.listener.CountListener;
import com.b446055391.wvn.listener.PageEventListener;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.CommentItemBean;
import com.b446055391.wvn.bean.JobDetailBean;
import com.b446055391.wvn.bean.TopicBean;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.ScreenUtils;
import com.b446055391.app.utils.DateUtil;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopicAdapter extends BaseAdapter<TopicBean> {
    /**
     * Receives comment, like, down, views and avatar taps as the row position; when it is null,
     * bindItem attaches no click handlers.
     */
    private PageEventListener listener;
    /**
     * Notified with the topic's row position when any of its replies is tapped.
     */
    private CountListener replyListener;
    /**
     * Width of one image cell in pixels; 225 holds only until the constructor replaces it.
     */
    private int imageWidth = 225;
    private boolean showSeparator = true;
    /**
     * Read by each holder's constructor; when true, the row gets 10/6/10/6 pixel margins.
     */
    private boolean outerMargin = false;

    public TopicAdapter(Activity activity, List<TopicBean> list) {
        super(activity, list);
        int srceen_w = ScreenUtils.getScreenRect(activity).width();
        // 图片显示尺寸
        logMessage("srceen_w="+srceen_w);
        // Subtracts 50 pixels plus three 10dp gaps, then splits the rest into three cells: a
        // 1080-pixel screen at density 3 gives 1080 - 50 - 90 = 940, and 940 / 3 = 313.
        srceen_w = srceen_w - 50 - ScreenUtils.dip2px(activity, 10.0F) * 3 ;
        imageWidth = srceen_w / 3 ;
        logMessage("srceen_w="+srceen_w + "  img_w == " + imageWidth);
    }

    public void setReplyListener(CountListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only for holders created after the call, since the margin is applied in the
     * holder constructor.
     */
    public void setOuterMargin(boolean outerMargin) {
        this.outerMargin = outerMargin;
    }

    public void setShowSeparator(boolean showSeparator) {
        this.showSeparator = showSeparator;
    }

    /** Rows shown on a user's own page (UserCenterActivity). */
    private boolean showInUserCenter = false;

    public void setShowInUserCenter(boolean showInUserCenter) {
        this.showInUserCenter = showInUserCenter;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(inflateView(R.layout.item_topic, parent));
    }


    class TopicViewHolder extends BaseViewHolder {

        TextView titleView, contentView, nameView, timeView, commentView, likeView, viewsView, downView;
        ImageView avatarView;
        private RecyclerViewWrap imageList, replyList;
        View topicItem;
        private ImageItemAdapter imageAdapter;
        List<String> imageUrls = new ArrayList<>();
        List<CommentItemBean> replies = new ArrayList<>();
        private RelpyMiniAdapter replyAdapter;

        public TopicViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            topicItem = findView(R.id.item_topic, itemView);
            // The cast needs item_topic to have margin-capable layout params from its parent.
            if (outerMargin) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) topicItem.getLayoutParams();
                marginLayoutParams.setMargins(10, 6, 10, 6);
            }
            contentView = findView(R.id.tv_content, itemView);
            nameView = findView(R.id.tv_name, itemView);
            titleView = findView(R.id.tv_title, itemView);
            timeView = findView(R.id.tv_time, itemView);
            commentView = findView(R.id.tv_comment, itemView);
            likeView = findView(R.id.tv_like, itemView);
            viewsView = findView(R.id.tv_views, itemView);
            downView = findView(R.id.tv_down, itemView);
            avatarView = findView(R.id.img_head, itemView);
            imageList = findView(R.id.recyclerview_image, itemView);
            replyList = findView(R.id.recyclerview_reply, itemView);
        }


        @Override
        public void bindItem(TopicBean item, final int position) {
            // Each handler captures the position from this bind, so a tap reports the row as it
            // was last bound.
            if (listener != null) {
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
                viewsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onViewsClick(position);
                    }
                });
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAvatarClick(position);
                    }
                });
            }
            setText3(nameView, item.getAuthorNickName());
            setText3(contentView, item.getContent());
            setText3(titleView, item.getTitle());
            // Counts are turned into text by appending an empty string, so 12 becomes "12".
            setText3(commentView, item.getReplyCount() + "");
            setText3(viewsView, item.getViewCount() + "");
            loadImageCircle(avatarView, item.getAuthorAvatar(), R.drawable.head_boy);
            setText3(timeView, DateUtil.getTimeAgo(item.getCreateTime()));

            //图片列表
            imageList.setVisibility(View.GONE);
            // The grid was hidden just above because holders are recycled; a row without pictures
            // must not keep the grid of the topic bound before.
            if (item.getPictures() != null && !item.getPictures().isEmpty()) {
                // URLs arrive in one string separated by CRLF. split drops trailing empty entries,
                // so a string ending in CRLF yields no extra URL and one made only of separators
                // yields zero.
                String[] new_str = item.getPictures().split("\r\n");
                logMessage(CommonUtils.toJson(new_str));
                List<String> lists = Arrays.asList(new_str);
                if (!isEmpty(lists.size())) {
                    imageList.setVisibility(View.VISIBLE);
                    // The holder reuses its own URL list across binds, so it is cleared before the
                    // new URLs are copied in.
                    imageUrls.clear();
                    imageUrls.addAll(lists);
                    // One picture gets a single column imageWidth + 20 wide (333 for a 313 cell),
                    // two get two columns 2 * imageWidth + 40 wide (666), and three or more get
                    // three columns across the full width.
                    int columns = 2;
                    //根据图片数量调整列表宽度和列数
                    if (lists.size() == 1) {
                        columns = 1;
                        imageList.getLayoutParams().width = imageWidth + 20;
                    } else if (lists.size() == 2) {
                        imageList.getLayoutParams().width = 2 * imageWidth + 40;
                    } else {
                        columns = 3;
                        imageList.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    // A new grid adapter and layout manager are built on every bind over the
                    // holder's URL list.
                    imageAdapter = new ImageItemAdapter(activity, imageUrls);
                    imageAdapter.setShowDelete(false);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, columns);
                    imageList.setLayoutManager(gridLayoutManager);
                    imageList.setHasFixedSize(true);
                    imageList.setIAdapter(imageAdapter);
                    imageList.setLoadMoreEnabled(false);
                    imageList.setRefreshEnabled(false);
                    imageList.setVisibility(View.VISIBLE);
                    imageAdapter.setItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position, int... value) {
                            // This position is the tapped image's index in the grid, not the
                            // row's, and PhotoActivity opens at that image with all of this
                            // topic's URLs.
                            JobDetailBean bean = new JobDetailBean();
                            bean.setImg(imageUrls);
                            ((BaseActivity) activity).startActivity2(PhotoActivity.class, "bean", bean, "position", position);
                        }
                    });
                }
            }
            //列表回复
            if (!isEmpty(item.getBbsReplys())) {
                // Replies are copied into the holder's own list and shown in a vertical list; a
                // topic with no replies hides it, so a recycled row drops the old ones.
                replyList.setVisibility(View.VISIBLE);
                replies.clear();
                replies.addAll(item.getBbsReplys());
                replyAdapter = new RelpyMiniAdapter(activity, replies);
                LinearLayoutManager manager = new LinearLayoutManager(activity);
                replyList.setLayoutManager(manager);
                replyList.setHasFixedSize(true);
                replyList.setIAdapter(replyAdapter);
                replyList.setLoadMoreEnabled(false);
                replyList.setRefreshEnabled(false);
                replyList.setVisibility(View.VISIBLE);
                if (replyListener != null) {
                    replyAdapter.setItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int i, int... value) {
                            // Whichever reply i is tapped, the listener gets the topic's row
                            // position.
                            replyListener.onCount(position);
                        }
                    });
                }
            } else {
                replyList.setVisibility(View.GONE);
            }
        }
    }
}
