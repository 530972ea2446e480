/*
 * Shows year, month, day, hour and minute number-picker columns in a dialog and hands the chosen
 * date to a DateSelectListener when OK is pressed. The constructor fills every column from the
 * given date, or the current time, with hour and minute hidden. show() decides whether the day
 * column appears. Changing year or month resets the day column's maximum, and getSelectedDate
 * reads only the visible columns, so what show() and setTimeVisible() hide decides what the
 * returned date holds.
 */
package com.b446055391.wvn.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.b446055391.wvn.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择框: 年, 月, 日 (可隐藏), 时与分只在 {@link #setTimeVisible(boolean)} 后显示.
 * 确定时把选中的日期交给 {@link DateSelectListener}.
 */
public class DatePickerDialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Pads single digits, so month 5 shows as "05"; a four-digit year is unchanged.
     */
    private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.CHINA, "%02d", value);
        }
    };

    private final Dialog dialog;
    private final NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
    private final View okButton;
    private DateSelectListener listener;

    /**
     * @param date 初始显示的日期, null 为现在
     */
    public DatePickerDialog(Context context, Date date) {
        View view = LayoutInflater.from(context).inflate(R.layout.ui_dialog_date_picker, null);
        yearPicker = initPicker(view, R.id.ui_picker_year, 1900, 2100);
        monthPicker = initPicker(view, R.id.ui_picker_month, 1, 12);
        dayPicker = initPicker(view, R.id.ui_picker_day, 1, 31);
        hourPicker = initPicker(view, R.id.ui_picker_hour, 0, 23);
        minutePicker = initPicker(view, R.id.ui_picker_minute, 0, 59);
        // Only year and month listen, since they are the columns whose change alters how many days
        // the month has.
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        okButton = view.findViewById(R.id.ui_picker_ok);
        okButton.setOnClickListener(this);
        view.findViewById(R.id.ui_picker_cancel).setOnClickListener(this);
        setTimeVisible(false);

        dialog = new Dialog(context, R.style.ui_dialog);
        dialog.setContentView(view);
        setDateTime(date != null ? date.getTime() : System.currentTimeMillis());
    }

    private static NumberPicker initPicker(View root, int id, int min, int max) {
        NumberPicker picker = root.findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setFormatter(TWO_DIGITS);
        // Keeps the picker's text field from taking focus, so values are scrolled rather than
        // typed and no keyboard opens.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    public void setDateSelectListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 把各列转到这个时间
     */
    public void setDateTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        // Widen the day range before setting the day. setValue does not notify the listener, and
        // with the old month's limit still in place, a day of 31 on a picker left at February 2023
        // would be clamped to 28.
        updateDayRange();
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    /**
     * 显示
     *
     * @param dayVisible false 时只选年月, 日取1号
     */
    public void show(boolean dayVisible) {
        dayPicker.setVisibility(dayVisible ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    protected void setTimeVisible(boolean visible) {
        hourPicker.setVisibility(visible ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 选中的日期; 隐藏的列不计入 (日为1号, 时分为0)
     */
    public Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes every field first, so seconds and milliseconds are always 0, as are hour
        // and minute while those columns are hidden.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1,
                dayPicker.getVisibility() == View.VISIBLE ? dayPicker.getValue() : 1);
        if (hourPicker.getVisibility() == View.VISIBLE) {
            calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            calendar.set(Calendar.MINUTE, minutePicker.getValue());
        }
        return calendar.getTime();
    }

    /**
     * 日的最大值跟随年月, 如 2024-02 为 29
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months run from 0, hence the minus one. Lowering the maximum pulls a larger
        // current day down to it, e.g. day 31 becomes 30 when April is picked.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateDayRange();
    }

    @Override
    public void onClick(View v) {
        // Both OK and cancel close the dialog; only OK, with a listener set, delivers the date.
        dialog.dismiss();
        if (v == okButton && listener != null) {
            listener.onDateSelected(getSelectedDate());
        }
    }

    public interface DateSelectListener {
        void onDateSelected(Date date);
    }
}
