/*
 * Shows a list of jobs in an ExpandableListView, where every job is a group row and no group
 * reports any children. getGroupView reuses a view holder kept in the row's tag, fills the row
 * from the JobItemBean at that position and rebuilds the row's welfare tag views. The tag views
 * share one LayoutParams and one text colour, both built in the constructor. A tap on a row goes
 * to onItemClickListener and then to clickListener. A tap on the logo goes to the
 * IOnSubscribeBtnListener, if one was set before the row was bound. getChildView wires its buttons
 * to itemViewlistener and collapses the group through the ExpandableListView given to the
 * constructor.
 */
package com.b446055391.wvn.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.b446055391.wvn.bean.JobItemBean;
import com.b446055391.wvn.interfaces.IOnHomeItemViewlistener;
import com.b446055391.wvn.interfaces.IOnSubscribeBtnListener;
import com.b446055391.wvn.listener.ItemEventListener;
import com.b446055391.wvn.utils.CommonUtils;
import com.b446055391.wvn.utils.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class JobsListAdapter extends BaseExpandableListAdapter {

    /**
     * Gets the tapped group position before clickListener does; if it is null, this step is
     * skipped.
     */
    protected OnItemClickListener onItemClickListener;
    private IOnHomeItemViewlistener itemViewlistener;
    private Context context;
    private List<JobItemBean> data;
    private ExpandableListView elv_collocation;
    private LayoutInflater inflater;

    public void setOnItemClickListener(JobsListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setItemViewlistener(IOnHomeItemViewlistener itemViewlistener) {
        this.itemViewlistener = itemViewlistener;
    }

    /** A job action of a row: type, then the row's position. */
    public interface JobClickListener {
        void onJobClick(int type, int... pos);
    }

    private JobClickListener jobClickListener;
    private ItemEventListener clickListener;

    public void setJobClickListener(JobClickListener jobClickListener) {
        this.jobClickListener = jobClickListener;
    }

    /** Row taps also go to this listener's onItemClick(position). */
    public void setClickListener(ItemEventListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Keeps the given list itself, not a copy, so the caller's later changes to it show up after
     * notifyDataSetChanged. Builds the tag layout params once: wrap-content in both directions
     * with a 15 px right margin. Also resolves the tag text colour once.
     */
    public JobsListAdapter(Context context, ExpandableListView elv_collocation, List<JobItemBean> data) {
        this.context = context;
        this.elv_collocation = elv_collocation;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = 15;
        textColor = context.getResources().getColor(R.color.text_tag);
    }

    public void setAllIsHide() {


    }

    @Override
    public int getGroupCount() {
        // Each job is one group, so the group count is the list size; an empty list gives an empty
        // view.
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reports no children for any group, so the list view draws only group rows.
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
        // The group id is just the position, so a row's id changes when items before it are added
        // or removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shared by every tag TextView that getGroupView creates, so none of them allocate their own
     * params or colour.
     */
    private LinearLayout.LayoutParams lp;
    private int textColor;
    @Override
    public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder holer;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_job_rightimg, parent, false);
            holer = new ParentViewHolder(convertView);
            convertView.setTag(holer);
            AutoUtils.auto(convertView);
        } else {
            holer = (ParentViewHolder) convertView.getTag();
        }

        final JobItemBean model = data.get(position);
        // Any exception while binding is printed, and the row is still returned with whatever
        // fields were set before the failure.
        try {

            setText(holer.tv_company, model.getEntName());
            setText(holer.tv_job_name, model.getRecTitle());
            String cityName;
            // When the city name is the literal "市辖区", the province name is shown in its place.
            if ("市辖区".equals(model.getCityName())) {
                cityName = model.getProvinceName();
            } else {
                cityName = model.getCityName();
            }
            // Builds the area text: city "A" and county "B" give "AB"; an empty city shows the
            // county alone; an empty county shows the city alone.
            if (CommonUtils.isEmpty(cityName)) {
                setText(holer.tv_area, model.getCountyName());
            } else if (CommonUtils.isEmpty(model.getCountyName())) {
                setText(holer.tv_area, cityName);
            } else {
                setText(holer.tv_area, cityName + model.getCountyName());
            }

            // The wage range is printed raw, so a minimum of 3000 and a maximum of 5000 shows
            // "3000-5000".
            setText(holer.tv_money, model.getWagesMin() + "-" + model.getWagesMax());
            // A gender of "不限" is shown as "男女不限", and any other gender goes through
            // changeStrNull. The age part is added only when the age is non-empty. The experience
            // part is always added, followed by two spaces.
            setText(holer.tv_job_need, ("不限".equals(model.getGender()) ? "男女不限" : CommonUtils.changeStrNull(model.getGender())) + (TextUtils.isEmpty(model.getAge()) ? "" : " 年龄" + model.getAge()) + "  "
                    + "经验" + CommonUtils.changeStrNull(model.getJobExp()) + "  ");
            setText(holer.tv_reward, "返" + model.getPreCost() + "元");
            // The reward text is always set, but it is shown only when preCost is above zero.
            holer.tv_reward.setVisibility(model.getPreCost() > 0 ? View.VISIBLE : View.GONE);

            // A recycled row still holds the previous job's tag views, so they are cleared before
            // new ones are added.
            holer.ll_job_tags.removeAllViews();
            if (model.getWelfare() != null) {
                String[] welfare = model.getWelfare().split(",");
                // Splits on commas and keeps at most the first five entries, so "a,b,c,d,e,f"
                // gives five tags and drops "f".
                for (int i = 0; i < welfare.length && i < 5; i++) {
                    TextView tv = new TextView(context);
                    tv.setText(welfare[i]);
                    tv.setTextSize(12);
                    tv.setBackgroundResource(R.drawable.border_theme_radio5);
                    tv.setTextColor(textColor);
                    tv.setPadding(15, 2, 15, 2);
                    holer.ll_job_tags.addView(tv, lp);
                }
            }

            // The click listener is set again on every bind, so the tap reports the position this
            // row shows now, not an older one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });

            loadImage(holer.img_company, model.getLogo());
            // The logo click handler is set only when a subscribe listener exists; it reports the
            // group position.
            if (listener != null) {
                holer.img_company.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onSubscribe(position);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder child_holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hone_child, parent, false);
            child_holder = new ChildViewHolder(convertView);
            convertView.setTag(child_holder);
            AutoUtils.auto(convertView);
        } else {
            child_holder = (ChildViewHolder) convertView.getTag();
        }

        child_holder.bt_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemViewlistener.onSubscribe(groupPosition, childPosition);
            }
        });

        setViewVisible(child_holder.rl_shrink);
        child_holder.rl_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemViewlistener.onChildItemClick(groupPosition, childPosition);
            }
        });

        final ChildViewHolder holder = child_holder;
        child_holder.rl_shrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses the group first, then calls notifyDataSetChanged so the list redraws
                // without the collapsed rows.
                elv_collocation.collapseGroup(groupPosition);
                setViewVisible(holder.rl_shrink);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Gets the group position when the company logo is tapped; getGroupView reads it at bind time.
     */
    private IOnSubscribeBtnListener listener;

    public void setListener(IOnSubscribeBtnListener l) {
        this.listener = l;
    }

    /**
     * Holds the group row's views, looked up once per inflated row after AutoUtils.autoSize scales
     * them.
     */
    class ParentViewHolder {

        TextView tv_company;
        TextView tv_company_tag;
        TextView tv_job_name;
        TextView tv_job_scope;
        TextView tv_rec_count;
        TextView tv_real_rec_count;
        TextView tv_reward;
        TextView tv_days_left;
        TextView tv_job_tags;
        ImageView img_company;
        TextView tv_money;
        TextView tv_area;
        TextView tv_job_need;
        LinearLayout ll_job_tags;

        private ParentViewHolder(View itemView) {
            AutoUtils.autoSize(itemView);
            tv_company = CommonUtils.fv(R.id.tv_company, itemView);
            tv_company_tag = CommonUtils.fv(R.id.tv_company_tag, itemView);
            tv_job_name = CommonUtils.fv(R.id.tv_job_name, itemView);
            tv_job_scope = CommonUtils.fv(R.id.tv_job_scope, itemView);
            tv_rec_count = CommonUtils.fv(R.id.tv_rec_count, itemView);
            tv_real_rec_count = CommonUtils.fv(R.id.tv_real_rec_count, itemView);
            tv_reward = CommonUtils.fv(R.id.tv_reward, itemView);
            tv_days_left = CommonUtils.fv(R.id.tv_days_left, itemView);
            tv_job_tags = CommonUtils.fv(R.id.tv_job_tags, itemView);
            img_company = CommonUtils.fv(R.id.img_company, itemView);
            tv_company = CommonUtils.fv(R.id.tv_company, itemView);
            tv_company_tag = CommonUtils.fv(R.id.tv_company_tag, itemView);
            tv_job_name = CommonUtils.fv(R.id.tv_job_name, itemView);
            tv_money = CommonUtils.fv(R.id.tv_money, itemView);
            tv_area = CommonUtils.fv(R.id.tv_area, itemView);
            tv_job_scope = CommonUtils.fv(R.id.tv_job_scope, itemView);
            tv_rec_count = CommonUtils.fv(R.id.tv_rec_count, itemView);
            tv_real_rec_count = CommonUtils.fv(R.id.tv_real_rec_count, itemView);
            tv_reward = CommonUtils.fv(R.id.tv_reward, itemView);
            tv_days_left = CommonUtils.fv(R.id.tv_days_left, itemView);
            tv_job_tags = CommonUtils.fv(R.id.tv_job_tags, itemView);
            tv_job_need = CommonUtils.fv(R.id.tv_job_need, itemView);
            tv_area = CommonUtils.fv(R.id.tv_area, itemView);
            ll_job_tags = CommonUtils.fv(R.id.ll_job_tags, itemView);
            img_company = CommonUtils.fv(R.id.img_company, itemView);
        }
    }

    /**
     * Holds the child row's views, looked up once per inflated child row.
     */
    private class ChildViewHolder {

        private TextView bt_yuyue;
        private RelativeLayout rl_shrink;
        private TextView tv_price;
        private TextView tv_name;
        private TextView tv_time;
        private RelativeLayout rl_project;
        private ImageView img_coupon;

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

    /**
     * Passes any optional resource ids straight to ImageLoader together with the url.
     */
    public void loadImage(ImageView view, String url, int... resId) {
        ImageLoader.loadImage(view, url, resId);
    }

    public void setText(TextView view, CharSequence text) {
        CommonUtils.setText(view, text);
    }

    public void setViewVisible(View view, boolean... isVisible) {
        CommonUtils.setViewVisible(view, isVisible);
    }

    /**
     * Callers of this adapter pass only the position; the id varargs stay empty.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, int... id);
    }

}
