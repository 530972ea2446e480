/*
 * Counts down 60 seconds in one-second ticks on a TextView, keeping it disabled and showing the
 * saved label plus the remaining seconds, then re-enables it and restores the label.
 */
package com.b446055391.app.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class SmsCodeTimer extends CountDownTimer {
    private TextView textView;
    private String text;
    boolean isStop = false;

    public SmsCodeTimer(TextView view) {
        // 60000 ms in total with 1000 ms ticks; a tick at 42500 ms remaining shows label(42),
        // integer division dropping the fraction.
        super(60000, 1000);
        this.textView = view;
        textView.setEnabled(false);
        text = view.getText().toString();
    }

    public void reset(TextView view) {
        this.textView = view;
        textView.setEnabled(false);
        // Uses a fixed label instead of the view's own text.
        text = "获取验证码";
    }
    public void onTick(long millisUntilFinished) {
        if (millisUntilFinished > 0) {//计时过程
            try {
                this.textView.setText(text+"("+millisUntilFinished / 1000+")");
            }catch(Exception e){
                e.printStackTrace();
            }

        } else {
            this.onFinish();
        }
    }

    @Override
    public void onFinish() {//计时完毕时触发
        stop();
        try {
            this.textView.setEnabled(true);
            this.textView.setText(text);
            // After finishing the view reference is null; the catch absorbs the failure if finish
            // runs again.
            this.textView = null;
        }catch(Exception e){

        }
    }

    public void stop() {
        cancel();
        // isStop turns true both on a manual stop and on a natural finish.
        isStop = true;
    }

    public boolean isStop() {
        return isStop;
    }
}
