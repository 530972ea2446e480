/*
 * Binds JobItemBean records into compact recommendation cards. onCreateViewHolder delegates to
 * onCreateItemViewHolder, which inflates item_job_recommend and caches the child views in the
 * holder, and bind casts each item and passes it to bindItem. bindItem fills only the company
 * name, verification badge, title, wages and logo, and hides the divider under the last row. Logo
 * clicks go to the ResultCallback field, which is read at the moment of the click.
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
import com.b446055391.wvn.view.CustomRoundAngleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class JobRecommendAdapter extends BaseAdapter {
    private ResultCallback listener;

    /**
     * Every list entry is cast to JobItemBean when its row is bound, so an entry of another type
     * fails at that point.
     */
    protected JobRecommendAdapter(Activity activity, List<JobItemBean> list) {
        super(activity, list);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    public BaseAdapter<JobItemBean>.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return this.new JobRecommendViewHolder(inflateView(R.layout.item_job_recommend, parent));
    }

    class JobRecommendViewHolder extends BaseAdapter<JobItemBean>.BaseViewHolder {

        Button joinButton;
        TextView companyName;
        TextView companyTag;
        private View vipIcon;
        TextView jobName;
        TextView money;
        TextView moneyTag;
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
        private View lineView;


        @Override
        public void bind(Object data, int i) {
            bindItem((JobItemBean) data, i);
        }

        /**
         * View lookups happen once per holder. The activity held by the base adapter must be a
         * BaseActivity for the cast before the font call to succeed.
         */
        public JobRecommendViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            joinButton = findView(R.id.bt_join, itemView);
            companyName = findView(R.id.tv_company, itemView);
            companyTag = findView(R.id.tv_company_tag, itemView);
            vipIcon = findView(R.id.iv_company_vip, itemView);
            jobName = findView(R.id.tv_job_name, itemView);
            money = findView(R.id.tv_money, itemView);
            moneyTag = findView(R.id.tv_money_tag, itemView);
            area = findView(R.id.tv_area, itemView);
            jobScope = findView(R.id.tv_job_scope, itemView);
            recCount = findView(R.id.tv_rec_count, itemView);
            realRecCount = findView(R.id.tv_real_rec_count, itemView);
            reward = findView(R.id.tv_reward, itemView);
            daysLeft = findView(R.id.tv_days_left, itemView);
            jobTags = findView(R.id.tv_job_tags, itemView);
            jobNeed = findView(R.id.tv_job_need, itemView);
            area = findView(R.id.tv_area, itemView);
            tagContainer = findView(R.id.ll_job_tags, itemView);
            companyLogo = findView(R.id.img_company, itemView);
            lineView = findView(R.id.view_line, itemView);
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.setAppFont(money);
        }

        public void bindItem(final JobItemBean jobItemBean, final int position) {
            // Hides the divider only on the final row. With 4 items, position 3 gets GONE and
            // positions 0 to 2 get VISIBLE; both branches set the value, so a recycled holder
            // never keeps an old one.
            lineView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            setText3(companyName, jobItemBean.getEntName());
            // GONE collapses the badge's space when confirm is not 1, so the surrounding views
            // close the gap.
            vipIcon.setVisibility(jobItemBean.getConfirm() == 1 ? View.VISIBLE : View.GONE);
            setText3(jobName, jobItemBean.getRecTitle());
            // The wages text takes priority over the range, and the unit tag is hidden only for
            // "薪资面议". With no text, wagesMin 3000 and wagesMax 5000 show "3000-5000" and the tag
            // is visible.
            if (!isEmpty(jobItemBean.getWages())) {
                setVisible(moneyTag, !"薪资面议".equals(jobItemBean.getWages()));
                setText3(money, jobItemBean.getWages());
            } else {
                setText3(money, jobItemBean.getWagesMin() + "-" + jobItemBean.getWagesMax());
                moneyTag.setVisibility(View.VISIBLE);
            }

            // Only logo is passed here; logoId is not consulted.
            loadImageCircle(companyLogo, jobItemBean.getLogo());
            if (listener != null) {
                // listener is read inside onClick, so a later setListener call also changes clicks
                // on rows that are already bound. The position reported is the one given at bind
                // time.
                companyLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onResult(position);
                    }
                });
            }
        }
    }
}
