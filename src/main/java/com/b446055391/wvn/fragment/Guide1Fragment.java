/*
 * Lets the user pick one of two sex options on a guide page and passes the choice to
 * GuideActivity. Each option has several tappable views, and onClick routes all of them to one
 * branch that sets sexCode and swaps the two buttons' selected state. The next button stores
 * sexCode in the activity's shared map under "sex" and moves the guide to item 1, so later steps
 * read it from that map. The hosting activity must be a GuideActivity, because saveSex casts to
 * it.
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
 * 第一步填写信息的界面
 */
public class Guide1Fragment extends BaseLazyFragment {
    /**
     * 性别编码，默认为男
     */
    private String sexCode="3d7783b159f82a413aa651f8dd1ef36d";
    private Button boyButton,girlButton,nextButton;
    @Override
    public void onLazyLoad() {

    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide1, container, false);
            initView();
        }
        return rootView;
    }

    /**
     * The first option starts selected to match sexCode's initial value, so pressing next without
     * a tap submits that default.
     */
    private void initView() {
        boyButton=findView(R.id.btn_sex_boy);
        girlButton=findView(R.id.btn_sex_girl);
        nextButton=findView(R.id.btn_next);
        setOnClickListener(findView(R.id.iv_head_boy));
        setOnClickListener(findView(R.id.iv_sex_boy));
        setOnClickListener(findView(R.id.btn_sex_boy));

        setOnClickListener(findView(R.id.iv_head_girl));
        setOnClickListener(findView(R.id.btn_sex_girl));
        setOnClickListener(findView(R.id.iv_sex_girl));

        setOnClickListener(findView(R.id.btn_next));

        boyButton.setSelected(true);
        nextButton.setSelected(true);
        girlButton.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The head image, sex icon and button of one option all lead here, so any view of an
            // option gives the same result.
            case R.id.ll_sex_boy:
            case R.id.iv_head_boy:
            case R.id.iv_sex_boy:
            case R.id.btn_sex_boy:
                sexCode="3d7783b159f82a413aa651f8dd1ef36d";
                boyButton.setSelected(true);
                girlButton.setSelected(false);
                break;
            case R.id.ll_sex_girl:
            case R.id.btn_sex_girl:
            case R.id.iv_sex_girl:
            case R.id.iv_head_girl:
                sexCode="0627e312fccac6148c306de52dea991f";
                girlButton.setSelected(true);
                boyButton.setSelected(false);
                break;


            case R.id.btn_next:
                saveSex();

                break;
            default:
                break;
        }
    }

    /**
     * Writes into the map owned by the activity, then advances its pager; the stored value is the
     * code string as it stands.
     */
    private void saveSex() {

        ((GuideActivity)activity).map.put("sex",""+sexCode);
        ((GuideActivity) activity).setCurrentItem(1);

    }


}
