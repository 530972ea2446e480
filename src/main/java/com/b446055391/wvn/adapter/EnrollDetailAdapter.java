/*
 * Binds a list of ApplyDetailItemBean entries into rows showing date, time, status name and status
 * tag, with a status icon and a top and a bottom line drawn per row. The first row swaps to a
 * second status icon and hides its top line, and the last row hides its bottom line, so both ends
 * depend on the row's position and on getItemCount. A ResultCallback given through setListener
 * gets the row position when the row's go button is tapped.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.ApplyDetailItemBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class EnrollDetailAdapter extends BaseAdapter<ApplyDetailItemBean> {

    public EnrollDetailAdapter(Activity activity, List<ApplyDetailItemBean> list) {
        super(activity, list);
    }

    private int index = 0;

    /**
     * Read when a row is bound, not when it is tapped, so setListener must be called before rows
     * are bound for their go buttons to get a handler.
     */
    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public BaseAdapter<ApplyDetailItemBean>.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(inflateView(R.layout.item_enroll_detail, parent));
    }

    class DetailViewHolder extends BaseAdapter<ApplyDetailItemBean>.BaseViewHolder {
        TextView checkNameView;
        TextView checkTagView;
        TextView timeView;
        TextView dateView;
        ImageView statusIcon;
        ImageView statusIcon2;
        View topLine;
        View bottomLine;

        Button goButton;

        @Override
        public void bindData(ApplyDetailItemBean item, int position) {
            bindDetail(item, position);
        }

        public DetailViewHolder(View view) {
            super(view);

            AutoUtils.autoSize(view);

            goButton = findView(R.id.bt_state_go, view);

            timeView = findView(R.id.tv_time, view);
            dateView = findView(R.id.tv_date, view);

            checkNameView = findView(R.id.tv_check_name, view);
            checkTagView = findView(R.id.tv_check_tag, view);

            statusIcon = findView(R.id.img_status, view);
            statusIcon2 = findView(R.id.img_status2, view);

            topLine = findView(R.id.line_top, view);
            bottomLine = findView(R.id.line_bottom, view);

        }

        public void bindDetail(ApplyDetailItemBean item, final int position) {

            // A new click handler is made on each bind so it captures this bind's position, since
            // a holder is reused for other rows as the list scrolls.
            if (null != listener) {
                goButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onResult(position);
                    }
                });
            }

            setText3(dateView, item.getDate());
            setText3(timeView, item.getTime());

            setText3(checkNameView, item.getCheckStatusName());
            setText3(checkTagView, item.getStatusTag());

            setText3(dateView, item.getDate());

            // For a one-item list, position 0 is both first and last, so the top line and the
            // bottom line are both hidden. INVISIBLE keeps the space each line takes, so the icons
            // stay in place.
            if (position == 0) {
                statusIcon.setVisibility(View.GONE);
                statusIcon2.setVisibility(View.VISIBLE);

                topLine.setVisibility(View.INVISIBLE);
            } else {
                statusIcon2.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                topLine.setVisibility(View.VISIBLE);
            }

            // With three items only position 2 matches, since getItemCount() - 1 is 2.
            if (position == getItemCount() - 1) {
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }

            // the go button is only offered for check statuses 4, 5 and 8
            if (item.getCheckStatus() == 4
                    || item.getCheckStatus() == 5
                    || item.getCheckStatus() == 8) {
                goButton.setVisibility(View.VISIBLE);
            } else {
                goButton.setVisibility(View.GONE);
            }


        }

    }
}
