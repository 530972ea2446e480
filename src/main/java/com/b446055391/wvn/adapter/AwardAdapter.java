/*
 * Shows award items with their price, name and icon, and reports taps on each row's button to a
 * ResultCallback as the adapter position. Each holder looks up its views once, and bindData
 * refills them and re-attaches the click handler on every reuse.
 */
package com.b446055391.wvn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.AwardBean;
import com.b446055391.wvn.listener.ResultCallback;
import com.zhy.autolayout.utils.AutoUtils;

public class AwardAdapter extends BaseAdapter {


    /**
     * Receives the position of the award whose button was tapped.
     */
    private ResultCallback listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected AwardAdapter() {
        super(null,null);
    }

    public BaseAdapter<AwardBean>.BaseViewHolder createHolder(ViewGroup parent , int viewType) {
        return new AwardViewHolder(inflateView(R.layout.item_award,parent));
    }


    class AwardViewHolder extends BaseAdapter<AwardBean>.BaseViewHolder {

        Button buyButton;
        TextView priceView, nameView;
        ImageView awardImage;

        public AwardViewHolder(View rootView) {
            super(rootView);
            AutoUtils.autoSize(rootView);
            buyButton = findView(R.id.bt_yuyue, rootView);
            priceView = findView(R.id.tv_price, rootView);
            nameView = findView(R.id.tv_name, rootView);
            awardImage = findView(R.id.iv_award, rootView);
        }

        @Override
        public void bind(Object item, int position) {
            bindData((AwardBean) item, position);
        }

        /**
         * The null check runs inside onClick, so the listener is read when the button is tapped
         * and can be assigned even after the rows have been bound.
         */
        public void bindData(final AwardBean bean, final int position) {
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onResult(position);
                }
            });

            // The price gets a ¥ prefix; a price of 99 shows as "¥99".
            setText3(priceView,"¥" + bean.getPrice());
            setText3(nameView,bean.getName());
            // Loads the award icon through the base adapter's image loader.
            loadImage(awardImage,bean.getIco());
        }

    }
}
