/*
 * Lists CouponBean entries in item_list_coupons. Each row shows the validity period, the service
 * name with its length in minutes, the coupon amount and a usage state. bindData writes the texts,
 * then picks a state label and a color scheme from the coupon status. The holder's views are
 * looked up once in its constructor.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.CouponBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * @Description: 优惠卷
 */
public class CouponComboAdapter extends BaseAdapter {

    public CouponComboAdapter(Activity activity, List datas) {
        super(activity, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponComboViewHolder(inflateView(R.layout.item_list_coupons, parent));
    }

    class CouponComboViewHolder extends BaseAdapter<CouponBean>.BaseViewHolder {
        TextView timeView;
        TextView stateView;
        TextView goodsNameView;
        TextView descriptionView;
        TextView priceView;
        ImageView couponImageView;

        @Override
        public void bindData(CouponBean data, int position) {

            // The period is the raw start and end values joined by "~", after a fixed label.
            setText3(timeView, "使用期限：" + data.getUse_start_time() + "~" + data.getUse_end_time());
            // The service length is appended in minutes. For example, a name "A" with a service
            // time of 60 shows "A 60分钟".
            setText3(goodsNameView, data.getGoods_name()+" "+data.getService_time()+"分钟");
            setText3(priceView, data.getCoupon_money());


            // Status 0 (unused) gives the label the theme color and the other texts coupon colors.
            // Status 1 (used) and status 2 (expired) gray out every text. Any other status matches
            // no branch, so a recycled holder keeps the label and colors of the coupon it showed
            // before.
            if(data.getStatus()==0){
                setText3(stateView, "未使用");
                timeView.setTextColor(getColorRes(R.color.coupon_color2));
                stateView.setTextColor(getColorRes(R.color.theme));
                goodsNameView.setTextColor(getColorRes(R.color.coupon_color1));
                descriptionView.setTextColor(getColorRes(R.color.coupon_color1));
                priceView.setTextColor(getColorRes(R.color.coupon_color1));

            }else if(data.getStatus()==1){
                setText3(stateView, "已使用");
                timeView.setTextColor(getColorRes(R.color.Gray));
                stateView.setTextColor(getColorRes(R.color.Gray));
                goodsNameView.setTextColor(getColorRes(R.color.Gray));
                descriptionView.setTextColor(getColorRes(R.color.Gray));
                priceView.setTextColor(getColorRes(R.color.Gray));
            }else if(data.getStatus()==2){
                setText3(stateView, "已过期");
                timeView.setTextColor(getColorRes(R.color.Gray));
                stateView.setTextColor(getColorRes(R.color.Gray));
                goodsNameView.setTextColor(getColorRes(R.color.Gray));
                descriptionView.setTextColor(getColorRes(R.color.Gray));
                priceView.setTextColor(getColorRes(R.color.Gray));
            }

        }

        public CouponComboViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            timeView = findView(R.id.tv_time, itemView);
            stateView = findView(R.id.is_user, itemView);
            // Looked up but never changed by bindData, so it shows whatever the layout defines.
            couponImageView = findView(R.id.img_coupon,itemView);
            goodsNameView = findView(R.id.goods_name, itemView);
            descriptionView = findView(R.id.text1, itemView);
            priceView = findView(R.id.price, itemView);
        }
    }

}
