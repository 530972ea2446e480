/*
 * Lists Coupon entries in the item_add_order_child layout, showing the coupon name, its usable
 * period and the service it applies to. The holder looks up its views once, and bindData writes
 * only these three texts. No state is kept beyond the list itself.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.Coupon;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    public CouponAdapter(Activity activity, List datas) {
        super(activity, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(inflateView(R.layout.item_add_order_child, parent));
    }

    class CouponViewHolder extends BaseAdapter<Coupon>.BaseViewHolder {
        TextView timeView;
        TextView stateView;
        TextView goodsNameView;
        TextView storeNameView;
        ImageView image;
        ImageView couponImageView;

        @Override
        public void bindData(Coupon data, int position) {

            // The period shows the raw start and end values joined by "~", after a fixed label,
            // with no date formatting applied.
            setText3(timeView, "使用期限：" + data.getUse_start_time() + "~" + data.getUse_end_time());
            setText3(goodsNameView, data.getCoupon_name());
            // The applicable service line is the goods name after a fixed label.
            setText3(storeNameView, "适用服务：" + data.getGoods_name());

        }

        public CouponViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            timeView = findView(R.id.tv_time, itemView);
            stateView = findView(R.id.tv_state, itemView);
            // stateView and couponImageView are looked up here, but bindData never changes them,
            // so they keep whatever the layout defines.
            couponImageView = findView(R.id.img_coupon, itemView);
            storeNameView = findView(R.id.store_name, itemView);
            // These two views are fetched through getView and cast, while the others use findView.
            image = (ImageView) getView(R.id.image);
            goodsNameView = (TextView) getView(R.id.goods_name);
        }
    }

}
