/*
 * Lists the goods that can be added to an order, showing each one's price, name and service
 * duration, and marks one row as chosen. The host registers a ResultCallback, which receives the
 * adapter position when a row's button is tapped, and calls setIndex to move the selection. During
 * binding each position is compared with index to pick the button's selected look and its label.
 * The selection lives only in index, so rows change their look only after setIndex triggers a full
 * refresh.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.AddOrderBean;
import com.b446055391.wvn.listener.ResultCallback;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AddOrderAdapter extends BaseAdapter {


    private ResultCallback listener;
    /**
     * Adapter position of the chosen row. The value -1 means nothing is chosen, because no row
     * position can equal it.
     */
    private int index = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AddOrderAdapter(Activity activity, List list) {
        super(activity,list);

    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Refreshes only when the index actually changes, so repeated calls with the same value redraw
     * nothing.
     */
    public void setIndex(int index) {
        if (this.index != index){
            this.index = index;
            notifyDataSetChanged();
        }
    }

    public BaseAdapter<AddOrderBean.GoodsListBean>.BaseViewHolder createHolder(ViewGroup parent , int viewType) {
        return new GoodsViewHolder(inflateView(R.layout.item_add_order_child,parent));
    }


    class GoodsViewHolder extends BaseAdapter<AddOrderBean.GoodsListBean>.BaseViewHolder {

        Button buyButton;
        TextView priceView, nameView, timeView;
        ImageView couponImage;

        public GoodsViewHolder(View rootView) {
            super(rootView);
            AutoUtils.autoSize(rootView);
            buyButton = findView(R.id.bt_yuyue, rootView);
            priceView = findView(R.id.tv_price, rootView);
            nameView = findView(R.id.tv_name, rootView);
            timeView = findView(R.id.tv_time, rootView);
            couponImage = findView(R.id.img_coupon, rootView);
        }

        @Override
        public void bind(Object item, int position) {
            bindData((AddOrderBean.GoodsListBean) item, position);
        }

        /**
         * The chosen row's button reads "已选" and every other row's reads "选择". The click listener
         * is replaced on each bind, so it reports the position this holder currently shows rather
         * than the position it was first created for.
         */
        public void bindData(final AddOrderBean.GoodsListBean bean, final int position) {
            if(position == index){
                setViewSelect(buyButton,true);
                setText3(buyButton,"已选");
            }else {
                setViewSelect(buyButton);
                setText3(buyButton,"选择");
            }
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onResult(position);
                }
            });

            // The price gets a ¥ prefix, and the duration is wrapped in parentheses; a service
            // time of 30 shows as "(30分钟)".
            setText3(priceView,"¥" + bean.getPrice());
            setText3(nameView,bean.getGoods_name());
            setText3(timeView,"(" + bean.getService_time() + "分钟)");
        }

    }
}
