/*
 * Lays out area names as buttons and highlights the button at index. A SelectListener, if one is
 * set before the rows are bound, receives the tapped position. The host then calls setIndex, which
 * refreshes all rows so the highlight moves to the new choice.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.AreaBean;
import com.b446055391.wvn.listener.SelectListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AreaAdapter extends BaseAdapter {


    private SelectListener listener;
    /**
     * Position of the highlighted area; -1 highlights nothing.
     */
    private int index = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AreaAdapter(Activity activity, List list) {
        super(activity,list);

    }


    /**
     * Refreshes every row only when the index changes.
     */
    public void setIndex(int index) {
        if (this.index != index){
            this.index = index;
            notifyDataSetChanged();
        }
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public BaseAdapter<AreaBean>.BaseViewHolder createHolder(ViewGroup parent , int viewType) {
        return new AreaViewHolder(inflateView(R.layout.item_classify_button,parent));
    }


    class AreaViewHolder extends BaseAdapter<AreaBean>.BaseViewHolder {

        TextView nameButton;
        public AreaViewHolder(View rootView) {
            super(rootView);
            AutoUtils.autoSize(rootView);
            nameButton = findView(R.id.bt_yuyue, rootView);
        }

        @Override
        public void bind(Object item, int position) {
            bindData((AreaBean) item, position);
        }

        /**
         * The chosen button uses the two-argument setViewSelect with true, and every other row
         * uses the one-argument overload, so a recycled holder does not keep an old highlight.
         */
        public void bindData(final AreaBean bean, final int position) {
            if(index == position){
                setViewSelect(nameButton,true);
            }else {
                setViewSelect(nameButton);
            }
            setText3(nameButton,bean.getName());

            // The tap handler is attached only if a listener exists at bind time, so setListener
            // has to be called before the rows are bound for taps to be reported.
            if(listener != null){
                nameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSelect(position);
                    }
                });
            }
        }

    }
}
