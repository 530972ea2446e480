/*
 * Records the user's work status on a guide page as code 1 or 2 and hands it to GuideActivity. A
 * tap on either status's icon or button sets statusCode and flips the two buttons' selected state.
 * The next button writes the code as a string under "state" in the activity's shared map and moves
 * to item 3. Guide4Fragment reads that key to choose its question and its minimum number of picks.
 */
package com.b446055391.wvn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.GuideActivity;
import com.b446055391.wvn.base.BaseLazyFragment;

/**
 * 选择工作状态的界面
 */
public class Guide3Fragment extends BaseLazyFragment {
    /**
     * 工作状态 1为在职 2为空闲
     */
    private int statusCode = 1;


    private Button freeButton,workButton,nextButton;
    @Override
    public void onLazyLoad() {

    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide3, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {
        freeButton=findView(R.id.btn_status_free);
        workButton=findView(R.id.btn_status_work);
        nextButton=findView(R.id.btn_next);

        setOnClickListener(findView(R.id.iv_status_free));
        setOnClickListener(findView(R.id.btn_status_free));

        setOnClickListener(findView(R.id.iv_status_work));
        setOnClickListener(findView(R.id.btn_status_work));

        setOnClickListener(nextButton);

        // The work option (code 1) starts selected to match statusCode's initial value, so next
        // without a tap submits 1.
        nextButton.setSelected(true);
        workButton.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_status_free:
            case R.id.iv_status_free:
                freeButton.setSelected(true);
                workButton.setSelected(false);
                statusCode = 2;
                break;
            case R.id.btn_status_work:
            case R.id.iv_status_work:
                statusCode = 1;
                workButton.setSelected(true);
                freeButton.setSelected(false);
                break;


            case R.id.btn_next:
                if (statusCode>-1) {
                    saveStatus();
                }
                else{
                    showToast("请选择工作状态");
                }
                break;
            default:
                break;
        }
    }



    /**
     * Stored as a string, "1" or "2"; Guide4Fragment compares it against "1".
     */
    private void saveStatus() {

        ((GuideActivity) activity).map.put("state",""+statusCode);
        ((GuideActivity) activity).setCurrentItem(3);

    }


}
