/*
 * Shows keyword strings as buttons and highlights the selected ones. In single-select mode only
 * the position stored in index is highlighted; otherwise every position in selectedPositions is. A
 * click never changes the selection itself and only reports its position to the SelectListener.
 * The owner can then call setIndex, which redraws the list and reports the new index to the same
 * listener.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.listener.SelectListener;
import com.b446055391.wvn.base.BaseAdapter;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class KeywordsAdapter extends BaseAdapter<String> {

    private int index = -1;
    private List<Integer> selectedPositions = new ArrayList<>();
    private boolean singleSelect = true;

    private SelectListener listener;

    public KeywordsAdapter(Activity context, List<String> data) {
        super(context, data);
    }

    public void setIndex(int index){
        // Setting the current index again does nothing. For example, setIndex(2) called twice
        // redraws once and notifies the listener once. The listener is called after
        // notifyDataSetChanged has been requested.
        if(this.index != index){
            this.index = index;
            this.notifyDataSetChanged();
            if(listener !=  null)
                listener.onSelect(index);
        }
    }

    public void setSingleSelect(boolean b){
        // Only a flag switch: no redraw is triggered here, so the caller must refresh the adapter
        // for the new mode to show.
        singleSelect = b;
    }

    public void setSelectedPositions(List<Integer> positions){
        // The given list is stored as is and nothing is redrawn, so later changes to it appear
        // only when rows are rebound.
        selectedPositions = positions;
    }

    public void setOnKeywordSelectListener(SelectListener d){
        this.listener = d;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflateView(R.layout.item_classify_button, parent);
        return new KeywordViewHolder(view);
    }

    class KeywordViewHolder extends BaseViewHolder {
        TextView keywordButton;

        public KeywordViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            keywordButton = findView(R.id.bt_yuyue, itemView);
        }

        @Override
        public void bindData(String o, int position) {
            bind(o, position);
        }

        public void bind(String text, final int position){
            if(singleSelect) {
                // With the initial index of -1, no position matches, so every button starts
                // unselected.
                if (index == position) {
                    setViewSelect(keywordButton, true);
                } else {
                    setViewSelect(keywordButton);
                }
            }else{
                // indexOf returns -1 when the position is absent, so this tests membership;
                // position is boxed to an Integer for the lookup.
                if (selectedPositions.indexOf(position) > -1){
                    setViewSelect(keywordButton, true);
                }else{
                    setViewSelect(keywordButton);
                }
            }
            setText3(keywordButton, text);

            // A fresh handler is attached on every bind, so a recycled button always reports the
            // position it currently shows.
            keywordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onSelect(position);
                }
            });
        }
    }
}
