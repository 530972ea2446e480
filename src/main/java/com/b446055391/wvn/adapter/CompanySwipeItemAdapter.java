/*
 * Shows CompanyBean rows in the item_swipe_list_company layout with the same fields as the plain
 * company list. It adds a delete view and a whole-item view whose taps go to a ScrollListener. The
 * constructor prepares the shared tag LayoutParams and the tag color. bindData fills the text,
 * logo and verified tag, then wires both click handlers with the row's position. A tap on the
 * delete view calls onScrollStart and a tap on the item calls onScrollEnd; the owner decides what
 * each does.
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
import com.b446055391.wvn.listener.ScrollListener;
import com.b446055391.app.utils.ImageLoaderUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CompanySwipeItemAdapter extends BaseAdapter {

    /**
     * Optional. While it is null, bindData attaches no click handlers, so setListener has to be
     * called before rows are bound for taps to be reported.
     */
    private ScrollListener listener;
    private int textColor;
    /**
     * Shared by every industry tag view. Its right margin of 10 is set in the constructor.
     */
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public CompanySwipeItemAdapter(Activity activity, List datas) {
        super(activity, datas);
        layoutParams.rightMargin = 10;
        textColor = activity.getResources().getColor(R.color.text_tag);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompanySwipeViewHolder(inflateView(R.layout.item_swipe_list_company, parent));
    }

    class CompanySwipeViewHolder extends BaseAdapter<CompanyBean>.BaseViewHolder {
        ImageView logoView;
        TextView nameView;
        TextView addrView;
        TextView jobsView;
        TextView personsView;
        View vipView;
        View deleteView;
        View vipTagView;
        LinearLayout tagsLayout;
        View projectView;

        @Override
        public void bindData(CompanyBean data, int position) {
            addrView.setText(data.getCityName());
            nameView.setText(data.getEntName());
            // The counts get a unit suffix here. For example, 3 jobs shows "3个" and 12 people
            // shows "12人".
            jobsView.setText(data.getRecruitNum()+"个");
            personsView.setText(data.getRecruitUserTotal()+"人");
            // Prefers getLogId when isEmpty reports that it has content, and otherwise falls back
            // to getLogoId.
            if(!isEmpty(data.getLogId())){
                ImageLoaderUtils.loadImageDirect(logoView,data.getLogId());
            }else{
                ImageLoaderUtils.loadImageDirect(logoView,data.getLogoId());
            }

            // Cleared before adding because holders are recycled; otherwise industry tags from
            // earlier rows would pile up in the same layout.
            tagsLayout.removeAllViews();
            vipView.setVisibility(data.getConfirm() == 1 ? View.VISIBLE : View.GONE);
            vipView.setVisibility(View.GONE);
            // A confirm value of 1 shows the verified tag, and any other value hides it.
            vipTagView.setVisibility(data.getConfirm() == 1 ? View.VISIBLE : View.GONE);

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

            // Hidden after every bind, so the industry tag built above stays off screen.
            tagsLayout.setVisibility(View.GONE);

            // Both handlers are set only inside this check. Each one captures the position of the
            // current bind, so after recycling it reports the row now shown.
            if (listener != null) {
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onScrollStart(position);
                    }
                });
                //整个item的点击事件
                projectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onScrollEnd(position);
                    }
                });
            }

        }

        public CompanySwipeViewHolder(View itemView) {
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
            projectView = findView(R.id.rl_project, itemView);
            deleteView = findView(R.id.tv_item_delete, itemView);

        }
    }

}
