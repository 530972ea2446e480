/*
 * Binds a list of EnrollBean entries into rows showing job title, company, address and apply date.
 * The holder finds its views once when it is made, and each bind only copies the bean's text into
 * them.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.EnrollBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class EnrollItemAdapter extends BaseAdapter<EnrollBean> {

    public EnrollItemAdapter(Activity activity, List<EnrollBean> list) {
        super(activity, list);
    }

    @Override
    public BaseAdapter<EnrollBean>.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EnrollViewHolder(inflateView(R.layout.item_list_enroll, parent));
    }

    class EnrollViewHolder extends BaseAdapter<EnrollBean>.BaseViewHolder {

        TextView jobNameView;
        TextView companyView;
        TextView addressView;
        TextView timeView;
        TextView enrollStateView;

        @Override
        public void bindData(EnrollBean item, int position) {
            bindItem(item, position);
        }

        public EnrollViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);

            jobNameView = findView(R.id.tv_job_name, view);
            enrollStateView = findView(R.id.tv_enroll_state, view);
            companyView = findView(R.id.tv_company, view);
            timeView = findView(R.id.tv_time, view);
            addressView = findView(R.id.tv_addr, view);

            // Hidden once when the holder is made and never filled by bindItem; INVISIBLE keeps
            // its space so the other views keep their layout.
            enrollStateView.setVisibility(View.INVISIBLE);
        }

        /**
         * Each field is overwritten on every bind, so a reused holder shows none of its earlier
         * row's text.
         */
        public void bindItem(EnrollBean item, final int position) {

            addressView.setText(item.getAddress());
            timeView.setText(item.getApplyDate());
            companyView.setText(item.getEntName());
            jobNameView.setText(item.getRecTitle());
        }
    }
}
