/*
 * Renders DictPostBean names as selectable tags in item_post_button, with a check icon on selected
 * rows. The adapter holds the selection itself: one index in single-choice mode, or a list of
 * positions in multi-choice mode. bindData reads whichever one the singleChoice flag picks. Taps
 * are only reported to the SelectListener with their position. The selection changes only through
 * setIndex or setSelectedPositions, which this adapter never calls itself.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.listener.SelectListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class DictAdapter extends BaseAdapter {

    /**
     * The selected position in single-choice mode. The starting value of -1 matches no row, so
     * every tag starts unselected.
     */
    private int index = -1;
    private boolean singleChoice = true;
    /**
     * The selected positions in multi-choice mode. setSelectedPositions copies into this list, so
     * later changes to the caller's list do not affect it.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    private SelectListener listener;

    public DictAdapter(Activity activity, List datas) {
        super(activity, datas);
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public void setSelectedPositions(List<Integer> selectedPositions) {
        this.selectedPositions.clear();
        this.selectedPositions.addAll(selectedPositions);
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller that modifies it changes the
     * selection directly.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * 单选时切换选中项并刷新，多选时切换该位置的选中状态
     */
    public void setIndex(int index) {
        // Single choice redraws only when the index actually changes. For example, calling
        // setIndex(3) twice redraws once and leaves 3 selected.
        if (singleChoice) {
            if (this.index != index) {
                this.index = index;
                notifyDataSetChanged();
            }
        } else {
            if (selectedPositions.contains(index)) {
                // Boxing is required here because remove(int) would drop the element at that list
                // index instead. With [2,5], setIndex(5) gives [2], and setIndex(3) then gives
                // [2,3].
                selectedPositions.remove(Integer.valueOf(index));
            } else {
                selectedPositions.add(Integer.valueOf(index));
            }
        }
    }


    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DictViewHolder(inflateView(R.layout.item_post_button, parent));
    }

    class DictViewHolder extends BaseAdapter<DictPostBean>.BaseViewHolder {
        TextView tagView;
        ImageView selectIconView;

        @Override
        public void bindData(DictPostBean data, int position) {
            if (singleChoice) {
                if (index == position) {
                    setViewSelect(tagView, true);
                    selectIconView.setVisibility(View.VISIBLE);
                } else {
                    setNormal(tagView);
                    selectIconView.setVisibility(View.GONE);
                }
            } else {
                // A position counts as selected when it appears anywhere in the list.
                if (selectedPositions.indexOf(position) > -1) {
                    setViewSelect(tagView, true);
                    selectIconView.setVisibility(View.VISIBLE);
                } else {
                    setNormal(tagView);
                    selectIconView.setVisibility(View.GONE);
                }
            }
            setText3(tagView, data.getName());
            // Without a listener no handler is set on the tag.
            if (listener != null) {
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSelect(position);
                    }
                });
            }
        }

        public DictViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tagView = findView(R.id.bt_post_tag, itemView);
            selectIconView = findView(R.id.iv_post_select_tag, itemView);
        }
    }

}
