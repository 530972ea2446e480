/*
 * Shows CompanyBean rows in the item_list_company layout: city, enterprise name, open job count,
 * total recruited people, logo and a verified tag. The constructor builds one LayoutParams and
 * reads the tag text color once. Each holder reuses both whenever bindData builds an industry tag.
 * No click handling is wired here.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.CompanyBean;
import com.b446055391.app.utils.ImageLoaderUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * @Description: 集团列表适配器
 */
public class CompanyItemAdapter extends BaseAdapter {
    /**
     * Tag text color, resolved once from resources so that binding a row does not look it up
     * again.
     */
    private int textColor;
    /**
     * A single instance shared by every industry tag view this adapter adds. Its right margin of
     * 10 is set in the constructor.
     */
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public CompanyItemAdapter(Activity activity, List datas) {
        super(activity, datas);
        layoutParams.rightMargin = 10;
        textColor = activity.getResources().getColor(R.color.text_tag);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompanyViewHolder(inflateView(R.layout.item_list_company, parent));
    }

    class CompanyViewHolder extends BaseAdapter<CompanyBean>.BaseViewHolder {
        ImageView logoView;
        TextView nameView;
        TextView addrView;
        TextView jobsView;
        TextView personsView;
        View vipView;
        View vipTagView;
        LinearLayout tagsLayout;
        @Override
        public void bindData(CompanyBean data, int position) {
            addrView.setText(data.getCityName());
            nameView.setText(data.getEntName());
            jobsView.setText(data.getRecruitNum()+"");
            personsView.setText(data.getRecruitUserTotal()+"");
            // Logo source: getLogId when isEmpty reports that it has content, otherwise getLogoId.
            // A row that has both values uses getLogId.
            if(!isEmpty(data.getLogId())){
                ImageLoaderUtils.loadImageDirect(logoView,data.getLogId());
            }else{
                ImageLoaderUtils.loadImageDirect(logoView,data.getLogoId());
            }

            // Tags are cleared first because holders are recycled. Without this, a reused row
            // would keep the previous company's industry tag next to the new one.
            tagsLayout.removeAllViews();
            vipView.setVisibility(data.getConfirm() == 1 ? View.VISIBLE : View.GONE);
            vipView.setVisibility(View.GONE);
            // Only a confirm value of 1 shows the verified tag. Any other value hides it, which
            // also resets recycled rows.
            vipTagView.setVisibility(data.getConfirm() == 1 ? View.VISIBLE : View.GONE);

            // A tag is created only when getIndustry is non-null. An empty string still produces a
            // blank tag view.
            if(data.getIndustry() != null){
                TextView industryView = new TextView(activity);
                industryView.setText(data.getIndustry());
                industryView.setTextSize(11);
                industryView.setSingleLine();
                industryView.setBackgroundResource(R.drawable.border_theme_radio5);
                industryView.setTextColor(textColor);
                industryView.setPadding(15, 1, 15, 1);
                tagsLayout.addView(industryView, layoutParams);
            }

            // The tag row is hidden at the end of every bind, so the industry tag added above is
            // built but not shown.
            tagsLayout.setVisibility(View.GONE);


        }

        public CompanyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            logoView = findView(R.id.iv_company_logo,itemView);
            nameView = findView(R.id.tv_company_name,itemView);
            vipView = findView(R.id.iv_company_vip,itemView);
            vipTagView = findView(R.id.iv_company_tag_vip,itemView);
            addrView = findView(R.id.tv_addr,itemView);
            jobsView = findView(R.id.tv_jobs,itemView);
            personsView = findView(R.id.tv_persons,itemView);
            tagsLayout = findView(R.id.ll_job_tags,itemView);

        }
    }
}
