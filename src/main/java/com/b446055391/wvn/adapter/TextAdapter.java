/*
 * Shows strings as selectable text rows with one highlighted row. setIndex records the chosen
 * position and redraws the list, and bindItem marks the matching row selected and hides the
 * divider under the last row. setGravity and setRoundBackground are read when a holder is created,
 * so they act only on rows built after the call.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class TextAdapter extends BaseAdapter<String> {

    /**
     * Selected position; -1 matches no row, so nothing is highlighted until setIndex is called.
     */
    private int index = -1;
    //左对齐
    private int gravity = Gravity.LEFT;
    //圆角背景
    private boolean roundBackground = false;

    public TextAdapter(Activity activity, List<String> list) {
        super(activity, list);
    }

    public void setIndex(int index) {
        // Redraws only when the index changes, so passing the current index again does nothing.
        if (this.index != index) {
            this.index = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(inflateView(R.layout.item_list_text, parent));
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setRoundBackground(boolean roundBackground) {
        this.roundBackground = roundBackground;
    }

    class TextViewHolder extends BaseViewHolder {
        TextView nameView;
        View itemLayout, divider;

        public TextViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            nameView = findView(R.id.tv_item_name, itemView);
            nameView.setGravity(gravity);
            itemLayout = findView(R.id.rl_text_item, itemView);
            divider = findView(R.id.line, itemView);
            itemLayout.setBackgroundResource(roundBackground ? R.drawable.bg_select_10 : R.drawable.bg_select);
        }


        @Override
        public void bindItem(String item, final int position) {
            nameView.setText(item);
            itemLayout.setSelected(position == index);
            // With 3 items, position 2 is the last and its divider turns INVISIBLE, which keeps
            // its space, while rows 0 and 1 show it.
            divider.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
