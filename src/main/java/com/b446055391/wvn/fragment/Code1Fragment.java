/*
 * Shows the first page (index 0) of the share QR code screen. The hosting InviteCodeActivity fills
 * it through setPageView, given this fragment's image view and root view. The fragment listens on
 * the EventBus and redraws when the string "shareCode" arrives.
 */
package com.b446055391.wvn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.InviteCodeActivity;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description：分享二维码 1
 */

public class Code1Fragment extends BaseLazyFragment {

    private ImageView shareCodeImage;

    /**
     * The host is cast to InviteCodeActivity, so this fragment only works inside that activity.
     */
    @Override
    public void onLazyLoad() {
        ((InviteCodeActivity)activity).setPageView(shareCodeImage,rootView,0);
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View building and EventBus registration happen once, while rootView is null; onDestroy
        // unregisters.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_code1, container, false);
            AutoUtils.auto(rootView);
            EventBus.getDefault().register(this);
            initView();
        }
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String refreshWorks) {

        // Only "shareCode" triggers a redraw; any other string event is ignored.
        if ("shareCode".equals(refreshWorks)) {
            onLazyLoad();
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        shareCodeImage = findView(R.id.iv_share_code1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }
}
