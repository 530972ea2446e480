/*
 * Shows the selectable durations of one goods item as a list and puts a check image on the chosen
 * entry. A tap on a row's container passes the adapter position to a CountListener. The host sends
 * its choice back through setIndex, which redraws every row so that only the row at index looks
 * selected. Despite its name, setItemLongClickListener stores the listener for ordinary taps.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.AddOrderBean;
import com.b446055391.wvn.listener.CountListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AddOrderSelectTimeAdapter extends BaseAdapter {


    private CountListener listener;
    /**
     * Position of the selected duration; -1 means none is selected.
     */
    private int index = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AddOrderSelectTimeAdapter(Activity activity, List list) {
        super(activity,list);
    }

    public void setItemLongClickListener(CountListener listener) {
        this.listener = listener;
    }

    /**
     * Only a changed index triggers notifyDataSetChanged; setting the same value again is a no-op.
     */
    public void setIndex(int index) {
        if (this.index != index){
            this.index = index;
            notifyDataSetChanged();
        }
    }

    public BaseAdapter<AddOrderBean.GoodsListBean.TimePriceBean>.BaseViewHolder createHolder(ViewGroup parent , int viewType) {
        return new TimeViewHolder(inflateView(R.layout.item1,parent));
    }


    class TimeViewHolder extends BaseAdapter<AddOrderBean.GoodsListBean.TimePriceBean>.BaseViewHolder {

        TextView tv;
        ImageView img;
        RelativeLayout container;

        public TimeViewHolder(View rootView) {
            super(rootView);
            AutoUtils.autoSize(rootView);
            tv = findView(R.id.data_text);
            img = findView(R.id.data_img);
            container = findView(R.id.data_ly);
        }

        @Override
        public void bind(Object item, int position) {
            bindData((AddOrderBean.GoodsListBean.TimePriceBean) item, position);
        }

        /**
         * Selection is shown in two ways: the container's selected state and the visibility of the
         * check image. INVISIBLE, unlike GONE, keeps the image's space in the layout, so a row's
         * size does not change when it is selected.
         */
        public void bindData(final AddOrderBean.GoodsListBean.TimePriceBean bean, final int position) {
            if(index == position){
                container.setSelected(true);
                img.setVisibility(View.VISIBLE);
            }else {
                container.setSelected(false);
                img.setVisibility(View.INVISIBLE);
            }
            // A time of 45 shows as "45分钟".
            setText3(tv,bean.getTime() + "分钟");
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCount(position);
                }
            });
        }

    }
}
