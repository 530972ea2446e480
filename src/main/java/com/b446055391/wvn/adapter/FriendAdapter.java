/*
 * Binds FriendBean entries into rows showing avatar, name, contact, creation time, sex, duty
 * state, member grade, age and subordinate count. Name and contact fall back to the account when
 * empty. The duty label takes one of two colour fields, resolved from resources when the adapter
 * is built and again by setType(2). Binding runs inside a try block, so an exception stops the
 * remaining fields of that row from being filled, but the company layout is still hidden.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.FriendBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class FriendAdapter extends BaseAdapter<FriendBean> {

    public FriendAdapter(Activity activity, List<FriendBean> list) {
        super(activity, list);
    }

    private int type = 1;

    /**
     * Type 2 resolves the colour values for the state label again. Call this
     * before rows are bound, or already bound rows keep the old colours until rebound.
     */
    public void setType(int type) {
        this.type = type;

        if (type == 2) {
            blueColor = activity.getResources().getColor(R.color.text_job_blue);
            themeColor = activity.getResources().getColor(R.color.theme);
        }
    }

    @Override
    public BaseAdapter<FriendBean>.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendViewHolder(inflateView(R.layout.item_list_friend_work, parent));
    }

    class FriendViewHolder extends BaseAdapter<FriendBean>.BaseViewHolder {
        ImageView headView;

        TextView nameView;
        TextView phoneView;
        TextView levelView;
        TextView timeView;
        TextView sexView;
        TextView subRegisterView;
        TextView subRegisterTagView;
        TextView subAgeView;
        ImageView subRegisterIcon;
        ImageView agentNumIcon;
        TextView stateView;

        View companyLayout;
        View jobTimesView;


        @Override
        public void bindData(FriendBean item, int position) {
            bindItem(item, position);
        }

        public FriendViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);

            headView = findView(R.id.img_head, view);
            nameView = findView(R.id.tv_name, view);
            phoneView = findView(R.id.tv_phone, view);
            levelView = findView(R.id.tv_level, view);
            timeView = findView(R.id.tv_time, view);
            sexView = findView(R.id.tv_agent_sex, view);
            subRegisterView = findView(R.id.tv_sub_register, view);
            subRegisterTagView = findView(R.id.tag_sub_register, view);
            subAgeView = findView(R.id.tv_sub_age, view);

            subRegisterIcon = findView(R.id.iv_sub_register, view);
            agentNumIcon = findView(R.id.iv_agent_num, view);

            stateView = findView(R.id.tv_state, view);

            subAgeView = findView(R.id.tv_sub_age, view);

            companyLayout = findView(R.id.ll_company, view);
            jobTimesView = findView(R.id.tv_job_times, view);

            // Hidden once when the holder is made; GONE also removes its space, and no bind shows
            // it again.
            jobTimesView.setVisibility(View.GONE);
        }

        public void bindItem(FriendBean item, final int position) {

            try {
                // The fallback avatar resource is chosen from the sex name, through
                // getDefaultHeadRes.
                loadImage(headView, item.getAvatar(), getDefaultHeadRes(item.getSexName()));

                // An empty name shows the account instead; the phone line below falls back to the
                // account the same way.
                nameView.setText(isEmpty(item.getName()) ? item.getAccount() : item.getName());
                phoneView.setText(isEmpty(item.getContact()) ? item.getAccount() : item.getContact());

                timeView.setText(item.getCreateTime());
                sexView.setText(item.getSexName());

                // Only a value of 1 counts as on duty and gets the theme colour; every other value
                // gets the label meaning awaiting work and the blue colour.
                if (1 == item.getOnduty()) {
                    stateView.setText("在岗");
                    stateView.setTextColor(themeColor);
                } else {
                    stateView.setText("待业");
                    stateView.setTextColor(blueColor);
                }

                levelView.setText(item.getMemberGrade());

                // Appending an empty string makes the value text, so setText does not take its int
                // overload, which reads the number as a resource id.
                subAgeView.setText(item.getAge() + "");
                subRegisterView.setText(item.getSubordinateNum() + "");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed after the try block, so it runs even when binding throws.
            companyLayout.setVisibility(View.GONE);

        }
    }

    /**
     * These hold resolved colour values from the start, and setType(2) resolves them again.
     */
    private int themeColor = activity.getResources().getColor(R.color.theme);
    /**
     * Field initialisers run right after the super constructor returns, so activity must already
     * be set by BaseAdapter's constructor for these lookups.
     */
    private int blueColor = activity.getResources().getColor(R.color.text_job_blue);
}
