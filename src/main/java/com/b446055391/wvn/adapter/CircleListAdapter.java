/*
 * Feeds an ExpandableListView with one group row per TopicBean and no child rows, since
 * getChildrenCount returns 0. getGroupView inflates item_topic only when no recycled view is
 * offered and keeps its views in a ParentViewHolder tag. It then fills in the time, author name,
 * title, content, three counters and the avatar. A tap on a whole row reaches OnItemClickListener
 * with only the group position. The loadImage, setText and setViewVisible helpers hand their work
 * to ImageLoader and CommonUtils.
 */
package com.b446055391.wvn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.bean.TopicBean;
import com.b446055391.wvn.interfaces.IOnHomeItemViewlistener;
import com.b446055391.wvn.utils.CommonUtils;
import com.b446055391.wvn.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 圈子适配器
 */
public class CircleListAdapter extends BaseExpandableListAdapter {
  /**
   * The caller's list is held by reference; getGroupCount, getGroup and getGroupView read it
   * directly.
   */
  private List<TopicBean> data;
  protected CircleListAdapter.OnItemClickListener onItemClickListener;
  private LayoutInflater inflater;
  private IOnHomeItemViewlistener itemViewlistener;
  private Context context;
  private ExpandableListView elv_collocation;

  /**
   * 父item点击事件的监听
   */
  public interface OnItemClickListener {
    /**
     * Group taps pass only parentPosition, so implementations receive childPosition as an empty
     * array.
     */
    void onItemClick(int parentPosition, int... childPosition);
  }

  public void setOnItemClickListener(CircleListAdapter.OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public void setItemViewlistener(IOnHomeItemViewlistener itemViewlistener) {
    this.itemViewlistener = itemViewlistener;
  }

  public CircleListAdapter(Context context, ExpandableListView elv_collocation, List<TopicBean> data) {
    super();
    this.context = context;
    this.elv_collocation = elv_collocation;
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.data = data;
  }

  public void setAllIsHide() {
  }

  @Override
  public int getGroupCount() {
    return data.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Topics report no children, so the list has no child rows to request while this returns 0.
    return 0;
  }

  @Override
  public Object getGroup(int groupPosition) {
    return data.get(groupPosition);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return null;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public boolean hasStableIds() {
    // Ids are positions reported as stable, which holds only while the list order does not change.
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  @Override
  public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    ParentViewHolder holer;
    View view;
    if (convertView == null) {
      view = inflater.inflate(R.layout.item_topic, parent, false);
      holer = new ParentViewHolder(view);
      view.setTag(holer);
      AutoUtils.auto(view);
    } else {
      view = convertView;
      holer = (ParentViewHolder) convertView.getTag();
    }
    final TopicBean model = data.get(groupPosition);
    /**
     * 设置数据
     */
    setText(holer.tv_time, model.getCreateTime());
    setText(holer.tv_name, model.getAuthorNickName());
    setText(holer.tv_title, model.getTitle());
    // Only the content goes through CommonUtils.changeStrNull; the other text fields reach setText
    // unchanged.
    setText(holer.tv_content, CommonUtils.changeStrNull(model.getContent()));
    // The int counters become text through string concatenation, because setText takes a
    // CharSequence.
    setText(holer.tv_like, "" + model.getTop());
    setText(holer.tv_down, "" + model.getGood());
    setText(holer.tv_comment, "" + model.getReplyCount());
    // personal_data_avatar is forwarded as the resId argument together with the avatar URL.
    loadImage(holer.img_head, model.getAuthorAvatar(), R.drawable.personal_data_avatar);

    // The listener is reset on every bind so the captured groupPosition matches this row; with no
    // listener set, a tap does nothing.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onItemClickListener != null)
          onItemClickListener.onItemClick(groupPosition);
      }
    });
    return view;
  }

  @Override
  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    ChildViewHolder holder;
    // A child row inflates item_hone_child, and its holder has nothing to bind, so the view is
    // returned as inflated.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_hone_child, parent, false);
      holder = new ChildViewHolder(convertView);
      convertView.setTag(holder);
      AutoUtils.auto(convertView);
    } else {
      holder = (ChildViewHolder) convertView.getTag();
    }
    return convertView;
  }

  public void loadImage(ImageView view, String url, int... resId) {
    // This forwards to ImageLoader, passing resId exactly as the caller gave it, which may be
    // empty.
    ImageLoader.loadImage(view, url, resId);
  }

  public void setText(TextView view, CharSequence text) {
    // This forwards to CommonUtils.setText so that all text binding in the adapter takes one path.
    CommonUtils.setText(view, text);
  }

  public void setViewVisible(View view, boolean... isVisible) {
    // This forwards to CommonUtils.setViewVisible, with the flags array passed through unchanged.
    CommonUtils.setViewVisible(view, isVisible);
  }

  class ParentViewHolder {
    TextView tv_time, tv_name, tv_content, tv_title, tv_down, tv_comment, tv_views, tv_like;
    ImageView img_head;

    private ParentViewHolder(View itemView) {
      // Each view is found once through CommonUtils.fv when the row is first inflated, and then
      // reused from the tag on later binds.
      tv_content = CommonUtils.fv(R.id.tv_content, itemView);
      tv_name = CommonUtils.fv(R.id.tv_name, itemView);
      tv_title = CommonUtils.fv(R.id.tv_title, itemView);
      tv_time = CommonUtils.fv(R.id.tv_time, itemView);
      tv_comment = CommonUtils.fv(R.id.tv_comment, itemView);
      tv_like = CommonUtils.fv(R.id.tv_like, itemView);
      tv_views = CommonUtils.fv(R.id.tv_views, itemView);
      tv_down = CommonUtils.fv(R.id.tv_down, itemView);
      img_head = CommonUtils.fv(R.id.img_head, itemView);
    }
  }

  private class ChildViewHolder {

    private ChildViewHolder(View convertView) {
    }
  }
}
