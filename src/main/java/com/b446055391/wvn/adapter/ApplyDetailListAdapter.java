/*
 * Renders job postings from HomeBean items: the company name and a combined company tag line, the
 * job name, the planned and actual recruit counts, the reward, the days left, a joined string of
 * flags and the company logo. Tapping the join button passes the row position to a ResultCallback,
 * but the click handler is attached only if a listener is present when the row is bound. Each
 * holder looks up all its views once at creation, and bindData fills them again every time the
 * holder is reused.
 */
package com.b446055391.wvn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.HomeBean;
import com.b446055391.wvn.listener.ResultCallback;
import com.zhy.autolayout.utils.AutoUtils;

public class ApplyDetailListAdapter extends BaseAdapter {


    /**
     * Receives the adapter position of the row whose join button was tapped.
     */
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected ApplyDetailListAdapter() {
        super(null,null);
    }

    public BaseAdapter<HomeBean>.BaseViewHolder createHolder(ViewGroup parent , int viewType) {
        return new JobViewHolder(inflateView(R.layout.item_jobs,parent));
    }


    class JobViewHolder extends BaseAdapter<HomeBean>.BaseViewHolder {

        Button joinButton;
        TextView companyName, companyTag, jobName, jobScope, recCount, realRecCount, rewardView, daysLeft, jobTags;
        ImageView companyLogo;

        public JobViewHolder(View rootView) {
            super(rootView);
            AutoUtils.autoSize(rootView);
            joinButton = findView(R.id.bt_join, rootView);
            companyName = findView(R.id.tv_company, rootView);
            companyTag = findView(R.id.tv_company_tag, rootView);
            jobName = findView(R.id.tv_job_name, rootView);
            jobScope = findView(R.id.tv_job_scope, rootView);
            recCount = findView(R.id.tv_rec_count, rootView);
            realRecCount = findView(R.id.tv_real_rec_count, rootView);
            rewardView = findView(R.id.tv_reward, rootView);
            daysLeft = findView(R.id.tv_days_left, rootView);
            jobTags = findView(R.id.tv_job_tags, rootView);
            companyLogo = findView(R.id.img_company, rootView);
        }

        @Override
        public void bind(Object item, int position) {
            bindData((HomeBean) item, position);
        }

        /**
         * The click handler is attached only when listener is non-null at bind time, so a listener
         * set later takes effect only on rows that are bound after it.
         */
        public void bindData(final HomeBean bean, final int position) {
            if(listener != null){
                joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onResult(position);
                    }
                });
            }
            setText3(companyName,bean.getEnt_name());
            // Joins the company type, scale and profession with "|", so the values A, B and C show
            // as "A|B|C".
            setText3(companyTag,bean.getCompany_type() + "|" + bean.getCompany_scale() + "|" + bean.getCompany_profession());
            setText3(jobName,bean.getJob_name());
            setText3(jobScope,bean.getCompany_scale() + "元");
            // Counts get the suffix 人 and days left the suffix 天; for example, 5 recruits shows as
            // "5人".
            setText3(recCount,bean.getRec_count() + "人");
            setText3(realRecCount,bean.getRec_already_count() + "人");
            setText3(rewardView,"¥" + bean.getReward());
            setText3(daysLeft,bean.getDays_left() + "天");
            // Joins the flags with "|" by appending a separator after each flag and then removing
            // the last character. The flags ["a","b"] give "a|b", and an empty list leaves the
            // builder empty, so nothing is removed and the tag is blank.
            StringBuilder builder = new StringBuilder();
            for (String str : bean.getFlags()){
                builder.append(str).append("|");
            }
            if(builder.length() > 0){
                builder.delete(builder.length()-1,builder.length());
            }
            setText3(jobTags,builder.toString());
            // Loads the logo from the bean's logo value into the image view through the base
            // adapter's image loader.
            loadImage(companyLogo,bean.getEnt_logo());
        }

    }
}
