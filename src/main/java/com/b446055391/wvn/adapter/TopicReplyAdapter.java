/*
 * Renders TopicBean items as reply rows that show the parent topic's author, avatar, title,
 * content, relative time and counters together with the item's own text and any pictures attached
 * to it. The constructor derives the image cell width from the screen. Each holder finds its views
 * once, and on bind it fills the text and rebuilds a grid over the picture URLs. Counter and
 * avatar taps go to the PageEventListener by row position, and image taps open PhotoActivity at
 * that image.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.PhotoActivity;
import com.b446055391.wvn.listener.PageEventListener;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.BaseAdapter;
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

public class TopicReplyAdapter extends BaseAdapter<TopicBean> {
    /**
     * Gets comment, like, down, views and avatar taps as the row position; with none set, bindItem
     * attaches no handlers.
     */
    private PageEventListener listener;
    /**
     * One image cell's width in pixels, replaced in the constructor; a 1080-pixel screen at
     * density 3 gives (1080 - 50 - 3 * 30) / 3 = 313.
     */
    private int imageWidth = 225;
    private boolean showSeparator = true;
    /**
     * Read in each holder's constructor, so it must be set before rows are created to add the
     * 10/6/10/6 pixel margins.
     */
    private boolean outerMargin = false;

    public TopicReplyAdapter(Activity activity, List<TopicBean> list) {
        super(activity, list);
        int srceen_w = ScreenUtils.getScreenRect(activity).width();
        // 图片显示尺寸
        logMessage("srceen_w="+srceen_w);
        srceen_w = srceen_w - 50 - ScreenUtils.dip2px(activity, 10.0F) * 3 ;
        imageWidth = srceen_w / 3 ;
        logMessage("srceen_w="+srceen_w + "  img_w == " + imageWidth);
    }


    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    public void setOuterMargin(boolean outerMargin) {
        this.outerMargin = outerMargin;
    }

    /** Rows shown on a user's own page (UserCenterActivity). */
    private boolean showInUserCenter = false;

    public void setShowInUserCenter(boolean showInUserCenter) {
        this.showInUserCenter = showInUserCenter;
    }


    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TopicReplyViewHolder(inflateView(R.layout.item_topic_reply, parent));
    }


    class TopicReplyViewHolder extends BaseViewHolder {

        TextView titleView, contentView, nameView, timeView, commentView, likeView, viewsView, downView,replyContentView;
        ImageView avatarView;
        private RecyclerViewWrap imageList;
        private View topicItem;
        private ImageItemAdapter imageAdapter;
        List<String> imageUrls = new ArrayList<>();

        public TopicReplyViewHolder(View itemView) {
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
            replyContentView = findView(R.id.tv_content_reply, itemView);
            likeView = findView(R.id.tv_like, itemView);
            viewsView = findView(R.id.tv_views, itemView);
            downView = findView(R.id.tv_down, itemView);
            avatarView = findView(R.id.img_head, itemView);
            imageList = findView(R.id.recyclerview_image, itemView);
        }


        @Override
        public void bindItem(TopicBean item, final int position) {
            // Each handler captures this bind's position, so a tap reports the row index as it was
            // last bound.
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
            // Header fields come from the topic-prefixed getters, while getContent fills the reply
            // text view below.
            setText3(nameView, item.getTopicAuthor());
            setText3(contentView, item.getTopicContent());
            setText3(titleView, item.getTopicTitle());
            setText3(commentView, item.getTopicReplyCount() + "");
            setText3(viewsView, item.getTopicViewCount() + "");
            // The like counter shows the focus count as text, so 4 becomes "4".
            setText3(likeView, item.getFocusCount() + "");
            setText3(replyContentView, item.getFocusCount() + "");
            // The avatar goes through loadImage rather than loadImageCircle, with
            // personal_data_avatar as the drawable argument.
            loadImage(avatarView, item.getTopicAvatar(), R.drawable.personal_data_avatar);
            setText3(timeView, DateUtil.getTimeAgo(item.getTopicTime()));
            setText3(replyContentView, item.getContent());

            //图片列表
            imageList.setVisibility(View.GONE);
            // The grid was hidden just above on every bind because holders are recycled; a row
            // without pictures must not show the previous row's grid.
            if (item.getPictures() != null && !item.getPictures().isEmpty()) {
                // CRLF separates the URLs; split drops trailing empty entries, so a string made
                // only of separators yields an empty list.
                String[] new_str = item.getPictures().split("\r\n");
                logMessage(CommonUtils.toJson(new_str));
                List<String> lists = Arrays.asList(new_str);
                if (!isEmpty(lists.size())) {
                    imageList.setVisibility(View.VISIBLE);
                    // The holder's URL list is reused, so it is emptied before the new URLs go in.
                    imageUrls.clear();
                    imageUrls.addAll(lists);
                    // One picture gets one column imageWidth + 20 wide (333 for a 313 cell), two
                    // get two columns 2 * imageWidth + 40 wide (666), and three or more get three
                    // columns at full width.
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
                    // The grid adapter and layout manager are rebuilt on every bind over the
                    // holder's list.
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
                            // Here position is the tapped image's index, so PhotoActivity opens on
                            // that image with all of this item's URLs.
                            JobDetailBean bean = new JobDetailBean();
                            bean.setImg(imageUrls);
                            ((BaseActivity) activity).startActivity2(PhotoActivity.class, "bean", bean, "position", position);
                        }
                    });
                }
            }
        }
    }
}
