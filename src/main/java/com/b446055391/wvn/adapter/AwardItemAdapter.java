/*
 * Binds award plans to cards. Each card shows a price or details entry, the payout per person per
 * period, the issue count, staged payouts, the default payout and a subordinate limit. The
 * constructor maps the date-unit codes 1, 2 and 3 to day, week and month, and binding turns a
 * bean's unit and number into a period suffix. The type field decides the buy area: type 1 shows
 * the price block, and any other type hides it and shows a "了解详情" entry. Taps on either buy area
 * report the adapter position to a CountListener, and the holder casts the activity to
 * BaseActivity to apply the app font.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.AwardItemBean;
import com.b446055391.wvn.bean.SpecialsNumListBean;
import com.b446055391.wvn.listener.CountListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AwardItemAdapter extends BaseAdapter {


    /**
     * Read on every bind to choose between the price block (1) and the details entry (any other
     * value).
     */
    private int type = 1;
    /**
     * Subordinate counts at or above this value are displayed as "不限" instead of the number.
     */
    private int max = 999999;


    private CountListener listener;
    /**
     * Maps a date-unit code to its label. Codes other than 1, 2 and 3 have no entry.
     */
    private Map<Integer,String> unitNames = new HashMap<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AwardItemAdapter(Activity activity, List list) {
        super(activity,list);
        unitNames.put(1,"天");
        unitNames.put(2,"周");
        unitNames.put(3,"月");
    }

    /**
     * Does not refresh the list, so a new type shows only on rows bound after the call.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Despite its name, this stores the listener for ordinary taps on both buy areas.
     */
    public void setItemLongClickListener(CountListener listener) {
        this.listener = listener;
    }

    public BaseAdapter<AwardItemBean>.BaseViewHolder createHolder(ViewGroup parent , int viewType) {
        return new AwardItemViewHolder(inflateView(R.layout.item_list_award,parent));
    }


    class AwardItemViewHolder extends BaseAdapter<AwardItemBean>.BaseViewHolder {


        ImageView awardImage;
        TextView buyMoney, buyMoney2, buyButton, contentView, titleView,
                tag113, tag114, tag123, tag213, tag214, tag313, tag323, timeValue, count1Value, count2Value;
        View tagRow2, buyLayout, buyLayout2, lineView;

        public AwardItemViewHolder(View rootView) {
            super(rootView);
            AutoUtils.autoSize(rootView);
            awardImage = findView(R.id.img_award);
            buyMoney = findView(R.id.bt_buy_money);
            buyMoney2 = findView(R.id.bt_buy_money2);
            lineView = findView(R.id.view_line);
            buyButton = findView(R.id.bt_buy);
            contentView = findView(R.id.tv_content);
            titleView = findView(R.id.tv_title);
            tag113 = findView(R.id.tag_1_1_3);
            tag114 = findView(R.id.tag_1_1_4);
            tag123 = findView(R.id.tag_1_2_3);
            tag213 = findView(R.id.tag_2_1_3);
            tag214 = findView(R.id.tag_2_1_4);
            tag313 = findView(R.id.tag_3_1_3);
            tag323 = findView(R.id.tag_3_2_3);
            tagRow2 = findView(R.id.rl_tag_2);
            timeValue = findView(R.id.tv_time_value);
            count1Value = findView(R.id.tv_count1_value);
            count2Value = findView(R.id.tv_count2_value);
            buyLayout = findView(R.id.ll_buy);
            buyLayout2 = findView(R.id.ll_buy2);
            ((BaseActivity)activity).setAppFont(tag113);
            ((BaseActivity)activity).setAppFont(tag123);
            ((BaseActivity)activity).setAppFont(tag213);
            ((BaseActivity)activity).setAppFont(tag313);
            ((BaseActivity)activity).setAppFont(tag323);
            ((BaseActivity)activity).setAppFont(buyMoney);
        }

        @Override
        public void bind(Object item, int position) {
            bindData((AwardItemBean) item, position);
        }

        public void bindData(final AwardItemBean bean, final int position) {

            loadImage(awardImage, bean.getAvatar());
            titleView.setText(bean.getName());
            // Builds the period suffix. Unit 2 with number 3 gives "/3周". Unit 3 with number 6
            // gives "/6个月", because months take the 个 counter. A number of 1 keeps the bare label,
            // as in "/天". If no label results, 月 is used.
            String units = unitNames.get(bean.getDateUnit());
            if(bean.getDateNumber() > 1){
                if("月".equals(units)){
                    units = bean.getDateNumber()+ "个月";
                }else {
                    units = bean.getDateNumber()+ units;
                }
            }
            if(isEmpty(units))units = "月";
            units = "/" + units;
            // Both branches write the payout per person per period; 200 with the suffix "/周" reads
            // "200元/人/周". Only type 1 fills the price, shown with a full-width ￥.
            if(type == 1){
                buyMoney.setText("￥" + bean.getMoney());
                tagRow2.setVisibility(View.VISIBLE);
                tag213.setText(bean.getDispatchMoney()+ "元/人" + units);
            }else {
                buyLayout.setVisibility(View.GONE);
                buyMoney2.setText("了解详情");
                buyLayout2.setVisibility(View.VISIBLE);
                tag213.setText(bean.getDispatchMoney()+ "元/人" + units);
            }


            // A plan count of 12 gives "(发放12次)". A count of zero or less leaves the tag empty,
            // which clears any text left on a recycled row.
            String planNum = "";
            if(bean.getPlanNum() > 0){
                planNum = "(发放"+bean.getPlanNum()+"次)";
            }
            tag214.setText(planNum);

            // Builds the staged payout text. An opening parenthesis goes before the first entry, a
            // closing one after the last, and a full-width comma between entries. For example,
            // range 1–3 at 0.1 in mode 1 plus range 4–4 at 50 in the other mode gives
            // "(第1~3次10.0%，第4次50元)". A null or empty list leaves the tag empty.
            StringBuffer tag114Value = new StringBuffer();
            if(bean.getSpecialsNumList() != null){
                for(int i=0;i<bean.getSpecialsNumList().size();i++){
                    if(i == 0){
                        tag114Value.append("(");
                    }
                    SpecialsNumListBean specialsNumListBean = bean.getSpecialsNumList().get(i);
                    tag114Value.append("第"+specialsNumListBean.getStartIndex());
                    // When a range covers a single index, only its start is printed, as in "第4次".
                    if(specialsNumListBean.getStartIndex() != specialsNumListBean.getEndIndex()){
                        tag114Value.append("~"+specialsNumListBean.getEndIndex());
                    }
                    tag114Value.append("次");
                    // In mode 1 the value is a fraction that is multiplied by 100 and shown as a
                    // percent. BigDecimal keeps the scale, so 0.1 becomes "10.0".
                    if (1 == specialsNumListBean.getLabourFirstMode()){
                        BigDecimal big = specialsNumListBean.getLabourFirst().multiply(BigDecimal.valueOf(100L));
                        tag114Value.append(big+"%");
                    }else {
                        tag114Value.append(specialsNumListBean.getLabourFirst() +"元");
                    }
                    if(i == bean.getSpecialsNumList().size() - 1){
                        tag114Value.append(")");
                    }else {
                        tag114Value.append("，");
                    }
                }

            }
            tag114.setText(tag114Value.toString());

            // Default payout uses the same rule: 0.05 in mode 1 shows as "5.00%", and any other
            // mode shows the amount with 元.
            if (1 == bean.getLabourDefaultMode()){
                BigDecimal big = bean.getLabourDefault().multiply(BigDecimal.valueOf(100L));
                tag113.setText(big + "%");
            }else {
                tag113.setText(bean.getLabourDefault() +"元");
            }

            // A subordinate count of 999999 or more shows as "不限", and any smaller value shows as
            // the plain number.
            tag313.setText(bean.getSubordinate()>= max?"不限":(bean.getSubordinate()+""));


            // Both buy areas report the same position; which one the user can see depends on type.
            buyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCount(position);
                }
            });

            buyLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCount(position);
                }
            });

            // Hides the divider under the last row; with 5 items, position 4 hides it and
            // positions 0 to 3 show it.
            lineView.setVisibility(position + 1 == getItemCount() ? View.GONE : View.VISIBLE);

        }

    }
}
