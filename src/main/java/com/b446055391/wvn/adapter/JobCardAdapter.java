/*
 * Shows job postings as cards in an adapter-backed list, reusing each inflated row through a
 * CardViewHolder kept in the row's tag. getView fills the card from one JobItemBean and then wires
 * click and touch listeners. These report the row position through CountListener.onCount for
 * opening a card, ResultCallback.onResultCancel for the more button, and ResultCallback.onResult
 * for a leftward swipe. Listeners are attached only while binding, so both should be set before
 * rows are first shown; rows already on screen get them only when rebound.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.bean.JobItemBean;
import com.b446055391.wvn.listener.CountListener;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.ImageLoaderUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class JobCardAdapter extends BaseAdapter {
    /**
     * Backing list used directly for count and lookups; positions index straight into it.
     */
    private List<JobItemBean> jobs;
    private CountListener itemClickListener;
    private ResultCallback cardActionListener;
    private int textColor;
    private LinearLayout.LayoutParams tagLayoutParams;

    public void setCardActionListener(ResultCallback cardActionListener) {
        this.cardActionListener = cardActionListener;
    }

    public JobCardAdapter(Activity activity, List<JobItemBean> jobs) {
        this.jobs = jobs;
        // Resolved once here so every welfare tag created later shares one color value.
        textColor = activity.getResources().getColor(R.color.white);
        // One LayoutParams instance is reused for all tag views added in getView, giving each a
        // right margin of 15 pixels.
        tagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagLayoutParams.rightMargin = 15;
    }

    public void setItemClickListener(CountListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return jobs.size();
    }

    @Override
    public Object getItem(int position) {
        return getJob(position);
    }

    public JobItemBean getJob(int position) {
        return jobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        CardViewHolder viewHolder;
        // A new row is inflated and its holder cached in the tag; recycled rows get their holder
        // back from the tag instead of searching the views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_top_job, parent, false);
            viewHolder = new CardViewHolder(convertView);
            convertView.setTag(viewHolder);
            AutoUtils.auto(convertView);
        } else {
            viewHolder = (CardViewHolder) convertView.getTag();
        }
        final JobItemBean job = jobs.get(position);
        // Any exception while binding is printed and the partly filled row is still returned, so
        // one bad bean does not stop the list from drawing.
        try {
            if (itemClickListener != null) {
                viewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onCount(position);
                    }
                });
            }

            CommonUtils.setText(viewHolder.companyText, CommonUtils.trimOrEmpty(job.getEntName()));
            CommonUtils.setText(viewHolder.jobNameText, CommonUtils.trimOrEmpty(job.getRecTitle()));

            CommonUtils.setText(viewHolder.areaText, job.getAddress());

            // Non-empty wage text is shown as is, with the tag hidden only when it equals the
            // literal "薪资面议". Otherwise the range is built from the min and max, e.g. 3000 and
            // 5000 give "3000-5000" with the tag shown.
            if (!CommonUtils.isEmpty2(job.getWages())) {
                CommonUtils.setVisible(viewHolder.moneyTagText, !"薪资面议".equals(job.getWages()));
                CommonUtils.setText(viewHolder.moneyText, job.getWages());
            } else {
                CommonUtils.setText(viewHolder.moneyText, job.getWagesMin() + "-" + job.getWagesMax());
                viewHolder.moneyTagText.setVisibility(View.VISIBLE);
            }

            // Recycled rows still hold the previous job's tags, so they are cleared before new
            // ones are added.
            viewHolder.tagsLayout.removeAllViews();
            if (job.getWelfare() != null) {
                // Welfare is a comma-separated string; e.g. "a,b,c,d,e,f" splits into six entries,
                // of which the loop adds only the first five.
                final String[] tags = job.getWelfare().split(",");
                for (int i = 0; i < tags.length; i++) {
                    if (i >= 5) break; //最多显示5个

                    TextView tv = new TextView(convertView.getContext());
                    tv.setText(tags[i]);
                    tv.setTextSize(13f);
                    tv.setBackgroundResource(R.drawable.border_theme_radio_find_job_tag);
                    tv.setTextColor(textColor);
                    tv.setPadding(20, 3, 20, 3);
                    viewHolder.tagsLayout.addView(tv, tagLayoutParams);
                }
            }

            ImageLoaderUtils.loadImage(viewHolder.companyLogo, job.getLogo());

            viewHolder.ageText.setText(job.getAge());
            viewHolder.genderText.setText(job.getGender());
            // Gender text picks the icon: "男" and "女" get their own drawables, and any other
            // value, including null, gets the generic one.
            int sexImageId = "男".equals(job.getGender()) ? R.drawable.u_man :
                    ("女".equals(job.getGender()) ? R.drawable.u_woman : R.drawable.u_sex);
            viewHolder.genderText.setCompoundDrawablesWithIntrinsicBounds(sexImageId, 0, 0, 0);
            viewHolder.jobExpText.setText(job.getJobExp());

            // With no company type only the scale is shown; otherwise type and trimmed scale are
            // joined by two spaces.
            if (CommonUtils.isEmpty2(job.getCompanyType())) {
                viewHolder.companyTypeText.setText(job.getCompanyScale());
            } else {
                viewHolder.companyTypeText.setText(job.getCompanyType() + "  " + CommonUtils.trimOrEmpty(job.getCompanyScale()));
            }
            viewHolder.areaText.setText(job.getAddress());
            // The confirmation badge is visible only when getConfirm returns exactly 1.
            viewHolder.vipIcon.setVisibility(1 == job.getConfirm() ? View.VISIBLE : View.GONE);

            if (cardActionListener != null) {
                viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        cardActionListener.onResultCancel(position);
                    }
                });

                // One listener instance is shared by the more button and the card; downX and downY
                // keep the press point between the down and up events and return to -1 once a
                // gesture ends.
                View.OnTouchListener touchListener = new View.OnTouchListener() {
                    private int downX = -1;
                    private int downY = -1;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int upX, upY;
                        upX = (int) event.getX();
                        upY = (int) event.getY();

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = upX;
                                downY = upY;
                                // Returning false on down lets the view keep its normal press
                                // handling while this listener still receives the following
                                // events.
                                return false;

                            case MotionEvent.ACTION_UP:


                                // Both axes must move less than 5 pixels to count as a tap. E.g.
                                // down at (200,100) and up at (202,103) is a tap; up at (150,110)
                                // is not.
                                if(Math.abs(downX-upX)<5&&Math.abs(upY-downY)<5) {// a tap rather than a swipe

                                    // Only the more button can be an ImageView here, so a tap on
                                    // it reports onResultCancel, and a tap on the card reports
                                    // onCount instead.
                                    if (v instanceof ImageView) {
                                        cardActionListener.onResultCancel(position);
                                        downY = -1;
                                        downX = -1;
                                        break;
                                    }
                                    if (itemClickListener != null) {
                                        itemClickListener.onCount(position);
                                    }
                                    // Returning true after an up event consumes it, so the card's
                                    // own click listener does not also fire for the same tap.
                                    break;
                                }
                                // otherwise handled like a cancel: check for a left swipe

                            case MotionEvent.ACTION_OUTSIDE:
                            case MotionEvent.ACTION_CANCEL:
                                // A left swipe must move further left than its vertical drift plus
                                // 10 pixels. E.g. down (200,100) and up (150,110): 50 > 10 + 10,
                                // so onResult fires.
                                if (downX - upX > Math.abs(upY - downY) + 10) {
                                    cardActionListener.onResult(position);
                                }
                                downY = -1;
                                downX = -1;
                                break;

                            default:
                                return false;
                        }
                        return true;
                    }
                };

                viewHolder.moreButton.setOnTouchListener(touchListener);
                viewHolder.cardLayout.setOnTouchListener(touchListener);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * The unchecked cast lets the result type come from the assignment; a layout view of another
     * type fails with ClassCastException there.
     */
    protected <T extends View> T findView(int resId, View parentView) {
        return (T) parentView.findViewById(resId);
    }

    /**
     * Looks up each child view once per inflated row so later bindings only set values.
     */
    class CardViewHolder {
        private View cardLayout;
        private TextView companyText;
        private View vipIcon;
        private TextView jobNameText;
        private ImageView companyLogo;
        private TextView enrollText;
        private TextView ageText;
        private TextView genderText;
        private TextView jobExpText;
        private TextView viewsText;
        private TextView companyTypeText;
        private View moreButton;
        private TextView moneyText;
        private TextView moneyTagText;
        private TextView jobTimeText;
        private TextView areaText;
        private LinearLayout tagsLayout;

        private CardViewHolder(View view) {
            AutoUtils.autoSize(view);
            cardLayout = findView(R.id.ll_cards, view);
            companyText = findView(R.id.tv_company, view);
            vipIcon = findView(R.id.iv_company_vip, view);
            jobNameText = findView(R.id.tv_job_name, view);
            companyLogo = findView(R.id.img_company, view);
            enrollText = findView(R.id.tv_enroll, view);
            ageText = findView(R.id.tv_job_need_birthday, view);
            genderText = findView(R.id.tv_job_need_sex, view);
            jobExpText = findView(R.id.tv_job_need_exp, view);
            viewsText = findView(R.id.tv_views, view);
            companyTypeText = findView(R.id.tv_company_type, view);
            moreButton = findView(R.id.iv_more_card, view);
            jobNameText = findView(R.id.tv_job_name, view);
            moneyText = findView(R.id.tv_money, view);
            moneyTagText = findView(R.id.tv_money_tag, view);
            jobTimeText = findView(R.id.tv_job_time, view);
            areaText = findView(R.id.tv_area, view);
            tagsLayout = findView(R.id.ll_job_tags, view);
            companyLogo = findView(R.id.img_company, view);
        }
    }
}
