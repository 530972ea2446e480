/*
 * Lists a store's services, one row per StoreServiceBean with name, price, duration, a coupon
 * badge and a booking button. Each holder finds its views once in the constructor. bindItem fills
 * them for a position and reports button taps by row position through the IOnSubscribeBtnListener
 * given to setListener.
 */
package com.b446055391.wvn.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.interfaces.IOnSubscribeBtnListener;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.StoreDetailBean;
import com.zhy.autolayout.utils.AutoUtils;

public class StoreDetailAdapter extends BaseAdapter<StoreDetailBean.StoreServiceBean> {
    private IOnSubscribeBtnListener clickListener ;

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new StoreDetailViewHolder(inflateView(R.layout.item_add_order_child, parent));
    }

    /**
     * Builds the adapter with no activity and no list; both reach BaseAdapter as null.
     */
    protected StoreDetailAdapter() {
        super(null, null);
    }

    public StoreDetailAdapter(android.app.Activity activity, java.util.List<StoreDetailBean.StoreServiceBean> list) {
        super(activity, list);
    }

    public void setListener(IOnSubscribeBtnListener clickListener) {
        this.clickListener = clickListener;
    }


    class StoreDetailViewHolder extends BaseViewHolder {

        TextView priceView, timeView,nameView;
        Button bookButton;
        ImageView couponImage;

        public StoreDetailViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            bookButton = findView(R.id.bt_yuyue, itemView);
            priceView = findView(R.id.tv_price, itemView);
            nameView = findView(R.id.tv_name, itemView);
            timeView = findView(R.id.tv_time, itemView);
            couponImage = findView(R.id.img_coupon, itemView);
        }


        @Override
        public void bindItem(StoreDetailBean.StoreServiceBean item, final int position) {
            // The tap passes the bound position to clickListener, which is called without a null
            // check, so setListener has to run before any row can be tapped.
            bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onSubscribe(position);
                }
            });
            // The badge shows only when the flag equals 1; any other value hides it, and the else
            // branch also resets recycled rows.
            if ( item.getIs_have_coupon() == 1 ){
                setVisible(couponImage, true);
            }else {
                setVisible(couponImage, false);
            }
            setText3(priceView, "¥" + item.getPrice());
            setText3(nameView,  item.getGoods_name() );

            // A service time of 30 reads as (30分钟).
            setText3(timeView, "(" + item.getService_time() + "分钟)");

        }
    }
}
