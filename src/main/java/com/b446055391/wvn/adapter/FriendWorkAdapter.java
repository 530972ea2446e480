/*
 * Turns a list of FriendWorkBean records into item_list_friend_work rows. The adapter inflates
 * each row, and the view holder looks up all its child views once in its constructor. bindData
 * passes each record to bindItem, which always fills in the subordinate's avatar, name, contact
 * and registration time. Company and job details are filled in only when the type field is neither
 * 1 nor 2; otherwise that block is hidden. bindItem reads type and the colour fields at bind time,
 * so setType only affects rows bound after the call.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.FriendWorkBean;
import com.b446055391.app.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class FriendWorkAdapter extends BaseAdapter<FriendWorkBean> {
    /**
     * The default of 1 keeps the company block hidden until setType stores some other value.
     */
    private int type = 1;
    /**
     * These two start as resource ids. setType replaces both with getColorRes results, and
     * bindItem passes them to setTextColor.
     */
    private int jobTextColor = R.color.text_job_blue;
    private int themeColor = R.color.theme;
    private int themeBgRes = R.drawable.border_theme_radio_text_5;
    private int blueBgRes = R.drawable.border_blue_radio5;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same holder and layout.
        return createItemViewHolder(parent, viewType);
    }

    public FriendWorkAdapter(Activity activity, List<FriendWorkBean> infos) {
        super(activity, infos);
    }

    public BaseAdapter<FriendWorkBean>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new FriendWorkViewHolder(inflateView(R.layout.item_list_friend_work, parent));
    }

    /**
     * Stores the mode that bindItem checks and refreshes the two colour fields. It does not rebind
     * any rows itself.
     */
    public void setType(int type) {
        this.type = type;
        jobTextColor = getColorRes(R.color.text_job_blue);
        themeColor = getColorRes(R.color.theme);
    }

    class FriendWorkViewHolder extends BaseAdapter<FriendWorkBean>.BaseViewHolder {
        /**
         * 头像
         */
        ImageView avatarView;
        /**
         * 姓名
         */
        TextView nameView;
        /**
         * 手机号
         */
        TextView phoneView;
        /**
         * 等级
         */
        TextView levelView;
        /**
         * 时间
         */
        TextView timeView;
        /**
         * 性别
         */
        TextView sexView;
        /**
         * 下级注册tag
         */
        TextView subRegisterTag;
        /**
         * 代理号
         */
        TextView agentNumTag;
        ImageView subRegisterIcon;
        /**
         * 下级注册数
         */
        TextView subRegisterView;
        /**
         * 公司信息
         */
        TextView companyView;
        /**
         * 工作状态
         */
        TextView stateView;
        /**
         * 工作详情
         */
        TextView jobInfoView;
        /**
         * 入职次数
         */
        TextView jobTimesView;
        /**
         * 年龄
         */
        TextView ageView;
        /**
         * 代理号icon
         */
        ImageView agentNumIcon;
        /**
         * 公司View
         */
        View companyLayout;

        /**
         * Child views are found once here, so binding a recycled row does not search the view tree
         * again. AutoUtils.autoSize scales the row for the autolayout library first.
         */
        public FriendWorkViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            avatarView = findView(R.id.img_head, itemView);
            nameView = findView(R.id.tv_name, itemView);
            phoneView = findView(R.id.tv_phone, itemView);
            levelView = findView(R.id.tv_level, itemView);
            timeView = findView(R.id.tv_time, itemView);
            sexView = findView(R.id.tv_agent_sex, itemView);
            subRegisterView = findView(R.id.tv_sub_register, itemView);
            subRegisterTag = findView(R.id.tag_sub_register, itemView);
            agentNumTag = findView(R.id.tag_agent_num, itemView);
            subRegisterIcon = findView(R.id.iv_sub_register, itemView);
            jobInfoView = findView(R.id.tv_job_mess, itemView);
            companyView = findView(R.id.tv_company_mess, itemView);
            stateView = findView(R.id.tv_state, itemView);
            jobTimesView = findView(R.id.tv_job_times, itemView);
            ageView = findView(R.id.tv_sub_age, itemView);
            agentNumIcon = findView(R.id.iv_agent_num, itemView);
            companyLayout = findView(R.id.ll_company, itemView);
        }

        /**
         * A null subordinate, or a null company when the company block is shown, throws inside the
         * try block. The catch below handles it, and any views not yet set keep whatever they
         * showed before.
         */
        public void bindItem(FriendWorkBean model, int position) {
            try {
                FriendWorkBean.SubordinateBean subordinate = model.getSubordinate();
                /*头像设置 */
                FriendWorkBean.CompanyBean company = model.getCompany();
                // An empty avatar shows the fallback head resource, which is chosen from the sex
                // name.
                if (!isEmpty(subordinate.getAvatar())) {
                    loadImage(avatarView, subordinate.getAvatar(), getDefaultHeadRes(subordinate.getSexName()));
                } else {
                    avatarView.setImageResource(getDefaultHeadRes(subordinate.getSexName()));
                }
                //名称
                String name = subordinate.getName();
                // An empty name falls back to the account, so the name line is not blank when an
                // account exists.
                if (isEmpty(name)) {
                    name = subordinate.getAccount();
                }
                nameView.setText(name);
                /*手机号*/
                String contact = subordinate.getContact();
                // An empty contact also falls back to the account, so a record with neither name
                // nor contact shows the account twice.
                if (isEmpty(contact)) {
                    contact = subordinate.getAccount();
                }
                phoneView.setText(contact);
                /*注册时间*/
                timeView.setText(subordinate.getCreateTime());
                // Only types 1 and 2 hide the company block. Any other value, such as 3, shows it
                // and fills every field inside it.
                if (type == 1 || type == 2) {
                    companyLayout.setVisibility(View.GONE);
                } else {
                    companyLayout.setVisibility(View.VISIBLE);
                    /*性别*/
                    sexView.setText(subordinate.getSexName());
                    /*工作状态*/
                    stateView.setText(isEmpty(company.getEntryDay()) ? "已入职" : ("入职" + CommonUtils.trimOrEmpty(company.getEntryDay()) + "天"));
                    /*会员等级*/
                    levelView.setText(subordinate.getMemberGrade());
                    /*年龄*/
                    ageView.setText(subordinate.getAge());
                    /*下级注册数*/
                    subRegisterView.setText("" + subordinate.getSubordinateNum());
                    /*所在公司*/
                    companyView.setText(company.getCompany());
                    // The three job parts are trimmed and joined as
                    // recruit|emolument|positionType. For example, "Cook", "", "Full" joins to
                    // "Cook||Full".
                    StringBuilder jobInfo = new StringBuilder();
                    jobInfo.append(CommonUtils.trimOrEmpty(company.getRecruit()))
                            .append("|")
                            .append(CommonUtils.trimOrEmpty(company.getEmolument()))
                            .append("|")
                            .append(CommonUtils.trimOrEmpty(company.getPositionType()));
                    // Collapses a doubled separator when the middle part is empty, so "A||C"
                    // becomes "A|C". All three empty gives "||", which becomes "". Empty ends stay
                    // as they are, for example "|B|".
                    String jobText = jobInfo.toString();
                    jobInfoView.setText("||".equals(jobText) ? "" : jobText.replace("||", "|"));
                    /*入职次数*/
                    jobTimesView.setText(company.getTimes());
                    // An empty entry count hides its label, so rows without this data show no
                    // empty badge.
                    jobTimesView.setVisibility(isEmpty(company.getTimes()) ? View.GONE : View.VISIBLE);
                    // Only the exact value "首次" gets the theme text colour and background. Every
                    // other value, including an empty one, gets the blue pair.
                    if ("首次".equals(company.getTimes())) {
                        jobTimesView.setTextColor(themeColor);
                        jobTimesView.setBackgroundResource(themeBgRes);
                    } else {
                        jobTimesView.setTextColor(jobTextColor);
                        jobTimesView.setBackgroundResource(blueBgRes);
                    }
                }
            } catch (Exception e) {
                // The exception is only printed. RecyclerView reuses holders, so a half-bound row
                // can still show values from the record it displayed before.
                e.printStackTrace();
            }
        }

        @Override
        public void bindData(FriendWorkBean data, int position) {
            // bindItem does all the work. position is passed along but not read.
            bindItem(data, position);
        }

    }
}
