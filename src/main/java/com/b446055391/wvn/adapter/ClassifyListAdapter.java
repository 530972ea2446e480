/*
 * Feeds an ExpandableListView with one group row per HomeBean and reports no child rows.
 * getGroupView binds the title, address and thumbnail. It wires the project area, details image,
 * more area and subscribe button to IOnHomeItemViewlistener, and the item body to
 * OnItemClickListener. getChildView holds matching child wiring, including a shrink area that
 * collapses its group through the ExpandableListView passed to the constructor.
 * setItemViewlistener must be called before rows are tapped, because those handlers call it
 * without a null check.
 */
package com.b446055391.wvn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.bean.HomeBean;
import com.b446055391.wvn.interfaces.IOnHomeItemViewlistener;
import com.b446055391.wvn.utils.CommonUtils;
import com.b446055391.wvn.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ClassifyListAdapter extends BaseExpandableListAdapter {
  /**
   * The caller's list is held by reference; getGroupCount, getGroup and getGroupView read it
   * directly.
   */
  private List<HomeBean> data;
  protected OnItemClickListener onItemClickListener;
  private LayoutInflater inflater;
  private IOnHomeItemViewlistener itemViewlistener;
  private Context context;
  /**
   * This is used only by the child shrink handler, to collapse a group.
   */
  private ExpandableListView elv_collocation;

  /**
   * 父item点击事件的监听
   */
  public interface OnItemClickListener {
    /**
     * Group taps pass no childPosition, so implementations receive an empty array.
     */
    void onItemClick(int groupPosition, int... childPosition);
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public void setItemViewlistener(IOnHomeItemViewlistener itemViewlistener) {
    this.itemViewlistener = itemViewlistener;
  }

  public ClassifyListAdapter(Context context, ExpandableListView elv_collocation, List<HomeBean> data) {
    super();
    this.context = context;
    this.elv_collocation = elv_collocation;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    // This always returns 0, so the list requests no child rows; getChildView matters only if this
    // reports more.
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
      // A row is inflated only when no recycled view is offered; otherwise the ParentViewHolder
      // stored in the tag is reused.
      view = inflater.inflate(R.layout.item_list_home, parent, false);
      holer = new ParentViewHolder(view);
      view.setTag(holer);
      AutoUtils.auto(view);
    } else {
      view = convertView;
      holer = (ParentViewHolder) convertView.getTag();
    }
    final HomeBean homeBean = data.get(groupPosition);
    // The project area reports itself as child 0 of its group, the same call a child row makes
    // with its own index.
    holer.rl_project.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        itemViewlistener.onChildItemClick(groupPosition, 0);
      }
    });
    holer.img_detail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        itemViewlistener.onDetail(groupPosition);
      }
    });
    holer.rl_more.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        itemViewlistener.onLoadMore(groupPosition);
      }
    });
    holer.ll_item.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // This is the only group handler with a null check; without a listener, a tap on the item
        // body does nothing.
        if (onItemClickListener != null)
          onItemClickListener.onItemClick(groupPosition);
      }
    });
    holer.bt_yuyue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Subscribing from the group row also reports child index 0.
        itemViewlistener.onSubscribe(groupPosition, 0);
      }
    });

    /**
     * 设置数据
     */
    setText(holer.tv_title, homeBean.getJob_name());
    setText(holer.tv_address, homeBean.getAddress());
    setText(holer.tv_distance, homeBean.getAddress());
    // No fallback resource is passed here, so resId reaches ImageLoader empty.
    loadImage(holer.img_goods, homeBean.getThumb());
    return view;
  }

  @Override
  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    ChildViewHolder holder;
    View view;
    if (convertView == null) {
      view = inflater.inflate(R.layout.item_hone_child, parent, false);
      holder = new ChildViewHolder(view);
      view.setTag(holder);
      AutoUtils.auto(view);
    } else {
      view = convertView;
      holder = (ChildViewHolder) convertView.getTag();
    }
    // Listeners are set on every bind so the captured group and child positions match the row
    // shown now, not the row this recycled view held before.
    holder.bt_yuyue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        itemViewlistener.onSubscribe(groupPosition, childPosition);
      }
    });
    // This passes no visibility flag, so the result depends on how CommonUtils.setViewVisible
    // handles an empty array.
    setViewVisible(holder.rl_shrink);
    holder.rl_project.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        itemViewlistener.onChildItemClick(groupPosition, childPosition);
      }
    });
    holder.rl_shrink.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The group is collapsed first, and then notifyDataSetChanged makes the list rebind its
        // rows.
        elv_collocation.collapseGroup(groupPosition);
        setViewVisible(holder.rl_shrink);
        notifyDataSetChanged();
      }
    });

    return view;
  }

  class ParentViewHolder {
    private View view;
    private RelativeLayout rl_project;
    private LinearLayout rl_more, ll_item;
    private TextView tv_title, tv_address, tv_distance;
    private ImageView img_goods, img_detail, img_coupon;
    private TextView tv_price, tv_name, tv_time;
    private Button bt_yuyue;

    /**
     * Each view is found once when the row is inflated, with generic findViewById inferring each
     * field's type; if an id is missing from the layout, that field stays null.
     */
    private ParentViewHolder(View convertView) {
      view = convertView.findViewById(R.id.view);
      rl_project = convertView.findViewById(R.id.rl_project);
      rl_more = convertView.findViewById(R.id.rl_more);

      ll_item = convertView.findViewById(R.id.ll_item);
      tv_title = convertView.findViewById(R.id.tv_title);
      tv_address = convertView.findViewById(R.id.tv_address);
      tv_distance = convertView.findViewById(R.id.tv_distance);
      img_goods = convertView.findViewById(R.id.img_goods);
      img_detail = convertView.findViewById(R.id.img_detail);
      img_coupon = convertView.findViewById(R.id.img_coupon);
      tv_price = convertView.findViewById(R.id.tv_price);
      tv_name = convertView.findViewById(R.id.tv_name);
      tv_time = convertView.findViewById(R.id.tv_time);
      bt_yuyue = convertView.findViewById(R.id.bt_yuyue);
    }
  }

  private class ChildViewHolder {
    private RelativeLayout rl_project, rl_shrink;
    private ImageView img_coupon;
    private TextView tv_price, tv_name, tv_time;
    private Button bt_yuyue;

    /**
     * Each child view is found once at inflation; the holder is stored as the tag so that recycled
     * child rows skip these lookups.
     */
    private ChildViewHolder(View convertView) {
      rl_project = convertView.findViewById(R.id.rl_project);
      tv_price = convertView.findViewById(R.id.tv_price);
      tv_name = convertView.findViewById(R.id.tv_name);
      tv_time = convertView.findViewById(R.id.tv_time);
      bt_yuyue = convertView.findViewById(R.id.bt_yuyue);
      rl_shrink = convertView.findViewById(R.id.rl_shrink);
      img_coupon = convertView.findViewById(R.id.img_coupon);
    }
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
    // This forwards to CommonUtils.setViewVisible with the flags unchanged; the child bind calls
    // it with none.
    CommonUtils.setViewVisible(view, isVisible);
  }
}
