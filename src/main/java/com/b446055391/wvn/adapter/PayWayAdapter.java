/*
 * Adapter for a payment-method list whose rows inflate item_list_payway and are scaled by
 * AutoUtils; its bind step sets nothing, so each row shows the layout as inflated.
 */
package com.b446055391.wvn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.PayWayBean;
import com.zhy.autolayout.utils.AutoUtils;

public class PayWayAdapter extends BaseAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseAdapter<PayWayBean>.BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PayWayViewHolder(inflateView(R.layout.item_list_payway, parent));
    }


    /**
     * The only constructor passes null for both the activity and the list, and being protected it
     * can be called only from this package or a subclass.
     */
    protected PayWayAdapter() {
        super(null, null);
    }

    class PayWayViewHolder extends BaseAdapter<PayWayBean>.BaseViewHolder {

        @Override
        public void bindData(PayWayBean t, int position) {
            bindItem(t, position);
        }

        public PayWayViewHolder(View itemview) {
            super(itemview);
            AutoUtils.autoSize(itemview);
        }

        public void bindItem(PayWayBean groupBean, int position) {
        }
    }
}
