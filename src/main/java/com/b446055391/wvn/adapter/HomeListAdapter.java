/*
 * Feeds an ExpandableListView from a list of HomeBean in which each bean is one group and no group
 * has children, so the list acts as a flat list. The adapter keeps the list it was given and reads
 * it on every call. The two optional listeners are set after construction and read only at tap
 * time, so setting one later still works for rows already shown.
 */
package com.b446055391.wvn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.bean.HomeBean;
import com.b446055391.wvn.listener.ItemEventListener;

import java.util.List;

/**
 * Search results as groups without children: each row shows the job, the company and the address.
 * A tap on a row reports onItemClick(position) to the click listener and onGroupClick to the group
 * listener.
 */
public class HomeListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ExpandableListView listView;
    private final List<HomeBean> data;
    private ItemEventListener clickListener;
    private GroupClickListener groupClickListener;

    public interface GroupClickListener {
        /**
         * The adapter's own row tap passes no values, so value arrives as an empty array from it.
         */
        void onGroupClick(int groupPosition, int... value);
    }

    public HomeListAdapter(Context context, ExpandableListView listView, List<HomeBean> data) {
        this.context = context;
        this.listView = listView;
        this.data = data;
    }

    public void setClickListener(ItemEventListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setGroupClickListener(GroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    /**
     * Collapses every group, e.g. after the list was replaced.
     */
    public void reset() {
        // getGroupCount is 0 when data is null, so nothing is collapsed then.
        for (int i = 0; i < getGroupCount(); i++) {
            listView.collapseGroup(i);
        }
    }

    @Override
    public int getGroupCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports zero children, so expanding a group shows nothing beneath it.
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
        // Ids are just positions, and hasStableIds is false, so an id does not follow a bean when
        // the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a layout is inflated only when there is none to
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_list, parent, false);
        }
        HomeBean bean = data.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getJob_name());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.getEnt_name());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(bean.getAddress());
        // The listener is replaced on every bind, so a recycled row reports its current position;
        // a row first shown at 0 and rebound at 5 reports 5.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item listener hears first, then the group listener; either may be unset and
                // is then skipped.
                if (clickListener != null) {
                    clickListener.onItemClick(groupPosition);
                }
                if (groupClickListener != null) {
                    groupClickListener.onGroupClick(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
