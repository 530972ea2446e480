/*
 * Lets the user pick a birth date, shows it, and on next stores it in the host GuideActivity's map
 * before moving the pager to the third page. birthday stays empty until a date no later than now
 * is picked, and the next button's selected state follows it; the click handler, not the button
 * state, is what blocks moving on without a date.
 */
package com.b446055391.wvn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.GuideActivity;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.b446055391.wvn.view.dialogs.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * 第二步选择出生日期的界面
 */
public class Guide2Fragment extends BaseLazyFragment {
    /**
     * 出生日期 yyyy-MM-dd, 未选择时为空
     */
    private String birthday = "";

    private TextView birthdayText;
    private Button nextButton;
    private DatePickerDialog birthdayPicker;

    /**
     * Empty: the view is built once in inflateContentView, so nothing is loaded lazily.
     */
    @Override
    public void onLazyLoad() {

    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        // rootView is reused, so initView and its click listeners run only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide2, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {
        birthdayText = findView(R.id.tv_birthday);
        nextButton = findView(R.id.btn_next);
        setOnClickListener(birthdayText);
        setOnClickListener(nextButton);
        // Selection only changes the look; the button still clicks, so onClick checks birthday
        // itself.
        nextButton.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_birthday:
                showBirthdayPicker();
                break;
            case R.id.btn_next:
                if (isEmpty(birthday)) {
                    showToast("请选择出生日期");
                } else {
                    saveBirthday();
                }
                break;
            default:
                break;
        }
    }

    private void showBirthdayPicker() {
        // Built once and reused on later taps.
        if (birthdayPicker == null) {
            // 默认从二十年前开始选
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -20);
            birthdayPicker = new DatePickerDialog(activity, calendar.getTime());
            birthdayPicker.setDateSelectListener(new DatePickerDialog.DateSelectListener() {
                @Override
                public void onDateSelected(Date date) {
                    // A future date is refused, leaving birthday, the text and the button
                    // unchanged.
                    if (date.after(new Date())) {
                        showToast("出生日期不能晚于今天");
                        return;
                    }
                    // Uses the dialog's own dateFormat, so the stored text follows that format.
                    birthday = birthdayPicker.dateFormat.format(date);
                    birthdayText.setText(birthday);
                    nextButton.setSelected(true);
                }
            });
        }
        birthdayPicker.show(true);
    }

    /**
     * 存入 GuideActivity 的 "birthday", 再翻到第三页
     */
    private void saveBirthday() {
        ((GuideActivity) activity).map.put("birthday", birthday);
        ((GuideActivity) activity).setCurrentItem(2);
    }
}
