/*
 * Makes the project's DatePickerDialog pick a date and a time: the constructor turns on the time
 * fields and forwards each confirmed selection to the caller's MyOnDateSetListener.
 */
package com.b446055391.wvn.utils;

import android.content.Context;

import com.b446055391.wvn.view.dialogs.DatePickerDialog;

import java.util.Date;

/**
 * 日期加时分的选择框, 确定时回调 {@link MyOnDateSetListener#onDateSet(Date)}
 */
public class DateTimeDialog extends DatePickerDialog {

    /**
     * @param date 初始时间, null 为现在
     */
    public DateTimeDialog(Context context, Date date, final MyOnDateSetListener listener) {
        super(context, date);
        setTimeVisible(true);
        setDateSelectListener(new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                listener.onDateSet(date);
            }
        });
    }

    /**
     * 转到从现在起若干分钟后的时间
     */
    public void setDate(long minutesFromNow) {
        // Minutes become milliseconds (one minute is 60,000 ms), so setDate(30) aims half an hour
        // ahead and a negative value goes back in time.
        setDateTime(System.currentTimeMillis() + minutesFromNow * 60 * 1000);
    }

    /**
     * 显示时关闭, 关闭时显示
     */
    public void hideOrShow() {
        if (isShowing()) {
            dismiss();
        } else {
            show(true);
        }
    }

    public interface MyOnDateSetListener {
        void onDateSet(Date date);
    }
}
