/*
 * Shows the add-bank-card screen: inflates its layout, sets up the action bar and title; it
 * registers no listeners and makes no requests.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;

/**
 * 添加银行卡
 */
public class AddCardActivity extends BaseActionbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        initActionbar();
        setTitleText("添加银行卡");
    }

}
