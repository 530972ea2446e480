/*
 * Shows a day's clock records as a vertical timeline. Each row shows the clock time, user id,
 * account id, and an up or down icon with a label chosen by clock type. The connecting lines are
 * hidden above the first row and below the last, and only the last row can show an edit control.
 * Taps report the row position to the caller: the go button through goListener.onResult and the
 * edit control through editListener.onResultCancel. Both listeners must be set before rows are
 * bound, because bind attaches click handlers only when they are non-null at that moment.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.ClockBean;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.app.utils.TextSpanUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ClockUpDownItemAdapter extends BaseAdapter<ClockBean> {
    /**
     * Receives the bound row's position when its go button is tapped.
     */
    private ResultCallback goListener;
    /**
     * Receives the last row's position through onResultCancel when the edit control is tapped.
     */
    private ResultCallback editListener;
    private int index = 0;
    /**
     * Starts true; when false, the last row's edit control stays hidden whatever the clock time.
     */
    private boolean editable = true;

    public ClockUpDownItemAdapter(Activity context, List<ClockBean> list) {
        super(context, list);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setGoListener(ResultCallback goListener) {
        this.goListener = goListener;
    }

    public void setEditListener(ResultCallback editListener) {
        this.editListener = editListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ClockItemViewHolder(inflateView(R.layout.item_clock_up_down, parent));
    }

    class ClockItemViewHolder extends BaseAdapter<ClockBean>.BaseViewHolder {
        Button goButton;
        TextView planTimeView;
        TextView clockTimeView;
        TextView checkNameView;
        TextView checkTagView;
        TextView editTimeView;
        ImageView upIcon;
        ImageView downIcon;
        View topLine;
        View bottomLine;

        public ClockItemViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            goButton = findView(R.id.bt_state_go, view);
            planTimeView = findView(R.id.tv_plan_time, view);
            clockTimeView = findView(R.id.tv_clock_time, view);
            checkNameView = findView(R.id.tv_check_name, view);
            checkTagView = findView(R.id.tv_check_tag, view);
            editTimeView = findView(R.id.tv_clock_edit_time, view);
            upIcon = findView(R.id.img_up, view);
            downIcon = findView(R.id.img_down, view);
            topLine = findView(R.id.line_top, view);
            bottomLine = findView(R.id.line_bottom, view);
        }

        public void bind(ClockBean clock, final int position) {
            // The handler captures the position given at bind time, so a click reports that
            // position until the row is bound again.
            if (goListener != null) {
                goButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goListener.onResult(position);
                    }
                });
            }
            // The clock time is run through TextSpanUtils.trimOrEmpty before the label prefix is
            // joined to it.
            setText3(clockTimeView, "打卡时间：" + TextSpanUtils.trimOrEmpty(clock.getClockTime()));
            // Concatenating with an empty string turns the numeric ids into text for setText3.
            setText3(checkNameView, "" + clock.getUserId());
            setText3(checkTagView, "" + clock.getAccountId());
            // Type 1 shows the up icon with the clock-in label and type 2 shows the down icon with
            // the clock-out label; any other type changes neither the icons nor the label.
            if (clock.getClockType() == 1) {
                downIcon.setVisibility(View.GONE);
                upIcon.setVisibility(View.VISIBLE);
                setText3(planTimeView, "上班打卡");
            } else if (clock.getClockType() == 2) {
                upIcon.setVisibility(View.GONE);
                downIcon.setVisibility(View.VISIBLE);
                topLine.setVisibility(View.VISIBLE);
                setText3(planTimeView, "下班打卡");
            }

            // This runs after the type branch, so the first row always hides its top line and
            // every other row shows it. INVISIBLE keeps the line's space so the icons stay
            // aligned.
            topLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            // Only the last entry can have its clock time edited
            if (position == getItemCount() - 1) {
                bottomLine.setVisibility(View.INVISIBLE);
                // The edit control appears only when editing is enabled and the clock time is not
                // the not-clocked placeholder text.
                editTimeView.setVisibility(!editable || "未打卡".equals(clock.getClockTime()) ? View.GONE : View.VISIBLE);
                if (editListener != null) {
                    editTimeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editListener.onResultCancel(position);
                        }
                    });
                }
            } else {
                bottomLine.setVisibility(View.VISIBLE);
                // Every row except the last hides the edit control, so a reused holder does not
                // keep it from an earlier last-row binding.
                editTimeView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindData(ClockBean obj, int position) {
            bind(obj, position);
        }
    }
}
