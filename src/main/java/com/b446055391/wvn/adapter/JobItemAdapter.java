/*
 * Turns a list of JobItemBean records into job cards in a RecyclerView. The framework asks
 * onCreateViewHolder for a holder, which inflates the card layout and looks up its child views
 * once. Each later bind casts the item and hands it to bindItem, which writes text, visibility,
 * welfare tags, the logo and click handlers onto those cached views. Holders are recycled, so
 * bindItem sets every view it touches on each call instead of relying on earlier state. All rows
 * share one LayoutParams object for their tags, and the ResultCallback is read at bind time, so it
 * only reaches rows bound after it is set.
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
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.wvn.view.CustomRoundAngleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class JobItemAdapter extends BaseAdapter {
    private int index = -1;
    /**
     * Every welfare tag view in every row shares this object. The constructor gives it a right
     * margin of 10 so neighbouring tags are spaced apart, and any later change would apply to
     * every tag added afterward.
     */
    private LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
            .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private int textColor;
    /**
     * Optional receiver of logo and area clicks; while it is null, bindItem attaches no such
     * handlers.
     */
    private ResultCallback listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    /**
     * mAllData is passed through untyped, but each holder casts every item to JobItemBean, so an
     * entry of any other type throws ClassCastException when it is bound.
     */
    public JobItemAdapter(Activity context, List mAllData) {
        super(context, mAllData);
        tagLayoutParams.rightMargin = 10;
        textColor = context.getResources().getColor(R.color.text_tag);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Called once for each new holder; the holder constructor looks up each of its view ids inside
     * R.layout.item_main_job_rightimg.
     */
    public BaseAdapter<JobItemBean>.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return this.new JobItemViewHolder(inflateView(R.layout.item_main_job_rightimg, parent));
    }

    class JobItemViewHolder extends BaseAdapter<JobItemBean>.BaseViewHolder {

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

        @Override
        public void bind(Object data, int i) {
            bindItem((JobItemBean) data, i);
        }

        /**
         * Runs once per holder, so the view lookups and the app font on money are done here rather
         * than on every bind. The cast requires the adapter's activity to be a BaseActivity.
         */
        public JobItemViewHolder(View itemView) {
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
            tagContainer = findView(R.id.ll_job_tags, itemView);
            companyLogo = findView(R.id.img_company, itemView);
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.setAppFont(money);
        }

        public void bindItem(final JobItemBean jobItemBean, final int position) {
            setText3(companyName, jobItemBean.getEntName());
            // INVISIBLE rather than GONE keeps the badge's space, so the row's layout stays the
            // same size whether confirm is 1 or not.
            vipIcon.setVisibility(jobItemBean.getConfirm() == 1 ? View.VISIBLE : View.INVISIBLE);
            setText3(jobName, jobItemBean.getRecTitle());
            // municipal districts have no own city name, so the province is shown instead
            String city = "市辖区".equals(jobItemBean.getCityName()) ? jobItemBean.getProvinceName() :
                    jobItemBean.getCityName();
            // Joins city and county with no separator and drops whichever is empty. A city of
            // "市辖区" with province "P" and county "C" shows "PC"; an empty city shows only the
            // county.
            if (CommonUtils.isEmpty2(city)) {
                setText3(area, jobItemBean.getCountyName());
            } else if (CommonUtils.isEmpty2(jobItemBean.getCountyName())) {
                setText3(area, city);
            } else {
                setText3(area, city + jobItemBean.getCountyName());
            }
            // A wages text wins over the numeric range, and the unit tag is hidden only for the
            // negotiable text "薪资面议". With no text, wagesMin 3000 and wagesMax 5000 show
            // "3000-5000" and the tag is forced visible again on this recycled view.
            if (!isEmpty(jobItemBean.getWages())) {
                setVisible(moneyTag, !"薪资面议".equals(jobItemBean.getWages()));
                setText3(money, jobItemBean.getWages());
            } else {
                setText3(money, jobItemBean.getWagesMin() + "-" + jobItemBean.getWagesMax());
                moneyTag.setVisibility(View.VISIBLE);
            }
            // An empty end date shows the long-term hiring label; otherwise the prefix is followed
            // by the trimmed date.
            jobTime.setText(isEmpty(jobItemBean.getEndDate()) ? "长期招聘" : "截止日期：" + CommonUtils.trimOrEmpty(jobItemBean
                    .getEndDate()));
            // Builds gender, an optional age and experience, separated by two spaces, and maps
            // "不限" to an explicit any-value label. Gender "不限", an empty age and jobExp "不限" give
            // "男女不限  经验不限  ".
            setText3(jobNeed, ("不限".equals(jobItemBean.getGender()) ? "男女不限" : CommonUtils.trimOrEmpty
                    (jobItemBean.getGender())) + (isEmpty(jobItemBean.getAge()) ? "" : " " + jobItemBean.getAge()) + "  " +
                    ("不限".equals(jobItemBean.getJobExp()) ? "经验不限" : CommonUtils.trimOrEmpty(jobItemBean.getJobExp()))
                    + "  ");
            setText3(reward, "返" + jobItemBean.getPreCost() + "元");
            // The rebate text is always written, but a preCost of 0 or less hides the view, so
            // "返0元" is never shown.
            reward.setVisibility(jobItemBean.getPreCost() > 0 ? View.VISIBLE : View.GONE);
            // A recycled holder still carries the tags of its previous item, so clearing first
            // stops tags from piling up.
            tagContainer.removeAllViews();
            if (jobItemBean.getWelfare() != null) {
                String welfare = jobItemBean.getWelfare();
                // String.split drops trailing empty pieces, so "a,b," gives two tags while "a,,b"
                // gives an empty middle tag. Only the first five pieces become tags.
                String[] tages = welfare.split(",");
                for (int i = 0; i < tages.length && i < 5; i++) {
                    View view = inflateView(R.layout.layout_text_tag);
                    TextView tv = view.findViewById(R.id.text);
                    tv.setText(tages[i]);
                    tagContainer.addView(view, tagLayoutParams);
                }
            }
            // Uses logoId only when logo is empty.
            if (isEmpty(jobItemBean.getLogo())) {
                loadImageCircle(companyLogo, jobItemBean.getLogoId());
            } else {
                loadImageCircle(companyLogo, jobItemBean.getLogo());
            }
            if (listener != null) {
                // Copied into a final local so the handlers keep the callback that was set at bind
                // time. position is likewise the one passed at bind time: logo clicks report
                // onResult and area clicks report onResultCancel.
                final ResultCallback callback = listener;
                companyLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onResult(position);
                    }
                });
                area.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onResultCancel(position);
                    }
                });
            }
        }
    }
}
