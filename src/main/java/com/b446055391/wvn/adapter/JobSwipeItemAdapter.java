/*
 * Binds JobItemBean records into swipeable job cards. They show the same fields as the main job
 * card plus a delete action and a recruitment-status marker. The framework's onCreateViewHolder
 * call goes through onCreateItemViewHolder, which inflates item_swipe_job_rightimg and caches the
 * child views; bind casts each item and forwards it to bindItem. bindItem rewrites every view it
 * touches on each call because holders are recycled. Two optional listeners are checked at bind
 * time: the ResultCallback field for logo and area clicks, and the ScrollListener for the delete
 * label and the item body.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.JobItemBean;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.wvn.listener.ScrollListener;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.wvn.view.CustomRoundAngleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class JobSwipeItemAdapter extends BaseAdapter {
    private int index = -1;
    /**
     * Shared by all welfare tags in all rows; the constructor sets its right margin of 10 once.
     */
    private LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
            .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private int textColor;
    /**
     * Receives taps on the delete label and the item body; while it is null, bindItem attaches
     * neither handler.
     */
    private ScrollListener swipeListener;
    private ResultCallback listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    /**
     * Entries of mAllData are cast to JobItemBean when bound, so the list must hold only that
     * type.
     */
    public JobSwipeItemAdapter(Activity context, List mAllData) {
        super(context, mAllData);
        tagLayoutParams.rightMargin = 10;
        textColor = context.getResources().getColor(R.color.text_tag);
    }

    public void setSwipeListener(ScrollListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public BaseAdapter<JobItemBean>.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return this.new JobSwipeItemViewHolder(inflateView(R.layout.item_swipe_job_rightimg, parent));
    }

    class JobSwipeItemViewHolder extends BaseAdapter<JobItemBean>.BaseViewHolder {
        private View recStatusView;
        Button joinButton;
        TextView companyName;
        TextView companyTag;
        private View vipIcon;
        TextView jobName;
        TextView money;
        TextView moneyTag;
        TextView jobTime;
        TextView area;
        TextView jobScope;
        TextView recCount;
        TextView realRecCount;
        TextView reward;
        TextView daysLeft;
        TextView jobTags;
        TextView jobNeed;
        private LinearLayout tagContainer;
        CustomRoundAngleImageView companyLogo;
        TextView deleteView;
        View itemLayout;

        @Override
        public void bind(Object data, int i) {
            bindItem((JobItemBean)data, i);
        }

        /**
         * Looks up views once per holder, including the delete label, the item body and the status
         * marker that only this adapter uses.
         */
        public JobSwipeItemViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            joinButton = findView(R.id.bt_join, itemView);
            companyName = findView(R.id.tv_company, itemView);
            companyTag = findView(R.id.tv_company_tag, itemView);
            vipIcon = findView(R.id.iv_company_vip, itemView);
            jobName = findView(R.id.tv_job_name, itemView);
            money = findView(R.id.tv_money, itemView);
            moneyTag = findView(R.id.tv_money_tag, itemView);
            jobTime = findView(R.id.tv_job_time, itemView);
            area = findView(R.id.tv_area, itemView);
            jobScope = findView(R.id.tv_job_scope, itemView);
            recCount = findView(R.id.tv_rec_count, itemView);
            realRecCount = findView(R.id.tv_real_rec_count, itemView);
            reward = findView(R.id.tv_reward, itemView);
            daysLeft = findView(R.id.tv_days_left, itemView);
            jobTags = findView(R.id.tv_job_tags, itemView);
            jobNeed = findView(R.id.tv_job_need, itemView);
            area = findView(R.id.tv_area, itemView);
            recStatusView = findView(R.id.iv_rec_status, itemView);
            tagContainer = findView(R.id.ll_job_tags, itemView);
            companyLogo = findView(R.id.img_company, itemView);
            deleteView = findView(R.id.tv_item_delete, itemView);
            itemLayout = findView(R.id.ll_item, itemView);
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.setAppFont(money);
        }

        public void bindItem(final JobItemBean jobItemBean, final int position) {
            setText3(companyName, jobItemBean.getEntName());
            // INVISIBLE keeps the badge's space when confirm is not 1, so the row's size does not
            // change.
            vipIcon.setVisibility(jobItemBean.getConfirm() == 1 ? View.VISIBLE : View.INVISIBLE);
            setText3(jobName, jobItemBean.getRecTitle());
            // municipal districts have no own city name, so the province is shown instead
            String city = "市辖区".equals(jobItemBean.getCityName()) ? jobItemBean.getProvinceName() :
                    jobItemBean.getCityName();
            // Same join as the main list: the city (or the province for "市辖区") followed directly
            // by the county, with either side dropped when empty. City "A" and an empty county
            // show just "A".
            if (CommonUtils.isEmpty2(city)) {
                setText3(area, jobItemBean.getCountyName());
            } else if (CommonUtils.isEmpty2(jobItemBean.getCountyName())) {
                setText3(area, city);
            } else {
                setText3(area, city + jobItemBean.getCountyName());
            }
            setText3(money, jobItemBean.getWagesMin() + "-" + jobItemBean.getWagesMax());
            // The wages text takes priority over the range. With no text, wagesMin 2000 and
            // wagesMax 4000 show "2000-4000", and the unit tag is forced visible, undoing any hide
            // left on this recycled holder.
            if (!isEmpty(jobItemBean.getWages())) {
                setVisible(moneyTag, !"薪资面议".equals(jobItemBean.getWages()));
                setText3(money, jobItemBean.getWages());
            } else {
                setText3(money, jobItemBean.getWagesMin() + "-" + jobItemBean.getWagesMax());
                moneyTag.setVisibility(View.VISIBLE);
            }
            // An empty end date shows the long-term label; otherwise the deadline prefix is
            // followed by the trimmed date.
            jobTime.setText(isEmpty(jobItemBean.getEndDate()) ? "长期招聘" : "截止日期：" + CommonUtils.trimOrEmpty(jobItemBean
                    .getEndDate()));
            // Gender "男", age "18-35" and jobExp "不限" give "男 18-35  经验不限  "; "不限" gender becomes
            // "男女不限".
            setText3(jobNeed, ("不限".equals(jobItemBean.getGender()) ? "男女不限" : CommonUtils.trimOrEmpty
                    (jobItemBean.getGender())) + (isEmpty(jobItemBean.getAge()) ? "" : " " + jobItemBean.getAge()) + "  " +
                    ("不限".equals(jobItemBean.getJobExp()) ? "经验不限" : CommonUtils.trimOrEmpty(jobItemBean.getJobExp()))
                    + "  ");
            setText3(reward, "返" + jobItemBean.getPreCost() + "元");
            // A preCost of 0 or less hides the rebate view, even though its text is already set.
            reward.setVisibility(jobItemBean.getPreCost() > 0 ? View.VISIBLE : View.GONE);
            // Clear before adding, or a recycled holder would append the new item's tags to the
            // old ones.
            tagContainer.removeAllViews();
            if (jobItemBean.getWelfare() != null) {
                String welfare = jobItemBean.getWelfare();
                // Up to five comma-separated pieces become tags. split drops trailing empty pieces
                // but keeps empty ones in the middle.
                String[] tages = welfare.split(",");
                for (int i = 0; i < tages.length && i < 5; i++) {
                    View view = inflateView(R.layout.layout_text_tag);
                    TextView tv = view.findViewById(R.id.text);
                    tv.setText(tages[i]);
                    tagContainer.addView(view, tagLayoutParams);
                }
            }
            // Prefers logo and falls back to logoId when logo is empty.
            if (isEmpty(jobItemBean.getLogo())) {
                loadImageCircle(companyLogo, jobItemBean.getLogoId());
            } else {
                loadImageCircle(companyLogo, jobItemBean.getLogo());
            }
            // Both handlers read the listener field when clicked and report the bind-time
            // position: onResult for the logo and onResultCancel for the area.
            if (listener != null) {
                companyLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onResult(position);
                    }
                });
                area.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onResultCancel(position);
                    }
                });
            }
            // Captured at bind time, so a later setSwipeListener call changes only rows bound
            // afterward. Delete taps report onScrollStart and body taps report onScrollEnd, each
            // with this row's bind-time position.
            final ScrollListener boundSwipeListener = swipeListener;
            if (boundSwipeListener != null) {
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boundSwipeListener.onScrollStart(position);
                    }
                });
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boundSwipeListener.onScrollEnd(position);
                    }
                });
            }
            // The marker is hidden only when recruitStatus equals 1; any other value, including 0,
            // shows it.
            recStatusView.setVisibility(jobItemBean.getRecruitStatus() == 1 ? View.GONE : View.VISIBLE);
        }
    }
}
