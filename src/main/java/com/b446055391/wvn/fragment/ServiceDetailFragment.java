package com.b446055391.wvn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseLazyFragment;

/**
 * 服务详情: the first page of a service's detail; it shows the text handed in as the argument
 * "content". The other pages (ServiceDetail2Fragment, ServiceDetail3Fragment) fill in nothing.
 */
public class ServiceDetailFragment extends BaseLazyFragment {
    private TextView contentText;

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_service_detail, container, false);
            contentText = findView(R.id.tv_content);
        }
        return rootView;
    }

    @Override
    public void onLazyLoad() {
        setData();
    }

    /**
     * 填充服务详情
     */
    public void setData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            setText4(contentText, arguments.getString("content", ""));
        }
    }
}
