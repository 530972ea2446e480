/*
 * Runs a sixty-second countdown that ticks each second. It disables a TextView and shows its label
 * with the remaining seconds, then re-enables it and restores the label on finish. stop cancels
 * the timer and marks it stopped; onFinish calls stop and drops the view.
 */
package com.b446055391.wvn.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时，可主动调用stop()方法停止倒计时
 * 
 */

public class CountDownCode extends CountDownTimer {

	private TextView btn;
	private String text;
	boolean isStop = false;

	public CountDownCode(TextView btn) {
		super(1000 * 60, 1000);
		this.btn = btn;
		btn.setEnabled(false);
		text = btn.getText().toString();
	}
	public void setButton(TextView btn) {
		this.btn = btn;
		btn.setEnabled(false);
		// Unlike the constructor, this resets the label to fixed text instead of reading it from
		// the view.
		text = "获取验证码";
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (millisUntilFinished > 0) {
			try {
				// Integer division truncates, so 59,999 ms shows "(59)".
				btn.setText(text + "(" + (millisUntilFinished) / 1000 + ")");
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		} else {
			onFinish();
		}
	}

	@Override
	public void onFinish() {
		stop();
		try {
			btn.setEnabled(true);
			btn.setText(text);
			// Clears the view reference so the finished timer no longer holds it.
			btn = null;
		} catch ( Exception e ) {

		}
	}

	/**
	 * 停止倒计时（主动调用）
	 */
	public void stop() {
		this.cancel();
		isStop = true;
	}

	/**
	 * 是否停止
	 * @return true or false
	 */
	public boolean isStop() {
		return isStop;
	}
}
