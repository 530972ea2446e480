/*
 * Binds a list of HomeBean job records into recycled rows. Each row shows the company, a
 * type/scale/profession line, the job name, wages, planned and filled head-counts, reward, days
 * left, a pipe-joined tag line and the company logo. createHolder inflates the job item layout,
 * and the holder looks up its views once. bindData then fills those views for whatever bean the
 * base adapter passes in. A ResultCallback registered beforehand receives the row position when
 * that row's join button is clicked.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.HomeBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 列表适配器
 */
public class JobsAdapter extends BaseAdapter<HomeBean> {

    private int index = -1;
    //点击事件
    private ResultCallback clickListener;

    public JobsAdapter(Activity context, List<HomeBean> data) {
        super(context, data);
    }

    //设置监听事件
    public void setOnJobClickListener(ResultCallback g){
        // The listener is read inside bindData, so only rows bound after this call get a
        // join-button handler; rows already on screen pick it up when they are rebound.
        clickListener = g;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.item_jobs, parent);
        return new JobViewHolder(view);
    }

    class JobViewHolder extends BaseViewHolder {
        Button joinButton;   //加入按钮
        TextView companyName;   //公司名称
        TextView companyTagView;  //公司标签描述
        TextView jobNameView;//工作名称
        TextView jobScopeView; //工资范围
        TextView recCountView; //要招聘人数
        TextView realRecCountView; //已招聘人数
        TextView rewardView; //奖励
        TextView daysLeftView; //天数
        TextView jobTagsView; //具体的描述
        ImageView companyLogo; //公司logo

        public JobViewHolder(View itemView) {
            super(itemView);
            // Scales the inflated row's sizes with the autolayout library before the child views
            // are looked up and stored.
            AutoUtils.autoSize(itemView);

            joinButton = findView(R.id.bt_join, itemView);
            companyName = findView(R.id.tv_company, itemView);
            companyTagView = findView(R.id.tv_company_tag, itemView);
            jobNameView = findView(R.id.tv_job_name, itemView);
            jobScopeView = findView(R.id.tv_job_scope, itemView);
            recCountView = findView(R.id.tv_rec_count, itemView);
            realRecCountView = findView(R.id.tv_real_rec_count, itemView);
            rewardView = findView(R.id.tv_reward, itemView);
            daysLeftView = findView(R.id.tv_days_left, itemView);
            jobTagsView = findView(R.id.tv_job_tags, itemView);
            companyLogo = findView(R.id.img_company, itemView);
        }

        @Override
        public void bindData(HomeBean bean, final int position) {

            if(clickListener != null){
                joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // position is captured as a final parameter, so a click reports the
                       // position this row held when it was last bound.
                       clickListener.onResult(position);
                    }
                });
            }

            setText3(companyName, bean.getEnt_name());
            // Three company attributes are joined with "|", for example type "Private", scale "50"
            // and profession "IT" give "Private|50|IT".
            setText3(companyTagView, bean.getCompany_type() + "|" +bean.getCompany_scale() + "|" +bean.getCompany_profession());
            setText3(jobNameView, bean.getJob_name());
            // The wage range and the counts get unit suffixes appended as plain text; the reward
            // gets a currency-sign prefix instead.
            setText3(jobScopeView, bean.getWages_scope() + "元");
            setText3(recCountView, bean.getRec_count() + "人");
            setText3(realRecCountView, bean.getRec_already_count() + "人");
            setText3(rewardView, "¥" + bean.getReward());
            setText3(daysLeftView, bean.getDays_left() + "天");

            // Each flag is appended followed by "|", and the trailing separator is cut afterwards.
            // For example ["A","B"] first builds "A|B|" and ends as "A|B". An empty flag list
            // leaves length 0, so the delete is skipped and the tag line is "".
            StringBuilder builder = new StringBuilder();
            for(String str: bean.getFlags())
                builder.append(str + "|");
            if(builder.length() > 0)
                builder.delete(builder.length()-1, builder.length());

            setText3(jobTagsView, builder.toString());
            // The logo is given as a value from the bean and loaded through the base adapter's
            // loadImage helper rather than set as a local resource.
            loadImage(companyLogo, bean.getEnt_logo());
        }



    }
}
