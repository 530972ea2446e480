package com.b446055391.wvn.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Count-down text: shows the tip followed by the time left, e.g. "还剩12分05秒", once a second,
 * and calls {@link TimeEndListener#onTimeEnd()} once when no time is left.
 */
public class TimeTextView extends TextView {
    private String tipStr = "";
    /**
     * {@link SystemClock#elapsedRealtime()} at which the count ends; 0 when none runs
     */
    private long endAt;
    private TimeEndListener listener;
    private boolean ticking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTime();
        }
    };

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTipStr(String tipStr) {
        this.tipStr = tipStr != null ? tipStr : "";
    }

    public void setListener(TimeEndListener listener) {
        this.listener = listener;
    }

    /**
     * 开始倒计时, 替换正在进行的倒计时
     *
     * @param seconds 剩余秒数; 不大于0时马上结束
     */
    public void setTimes(long seconds) {
        removeCallbacks(tick);
        endAt = SystemClock.elapsedRealtime() + seconds * 1000;
        // Run from the queue, so a listener set right after this call hears the end too.
        post(tick);
    }

    private void showTime() {
        removeCallbacks(tick);
        if (endAt == 0) {
            return;
        }
        long left = (endAt - SystemClock.elapsedRealtime() + 999) / 1000;
        if (left <= 0) {
            endAt = 0;
            if (listener != null) {
                listener.onTimeEnd();
            }
            return;
        }
        long hours = left / 3600;
        ticking = true;
        setText(tipStr + (hours > 0 ? hours + "小时" : "")
                + String.format("%02d分%02d秒", left % 3600 / 60, left % 60));
        ticking = false;
        postDelayed(tick, 1000);
    }

    /**
     * A text set from outside ends the running count, so a reused row keeps what its new bind set.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!ticking) {
            endAt = 0;
            removeCallbacks(tick);
        }
        super.setText(text, type);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public interface TimeEndListener {
        void onTimeEnd();
    }
}
